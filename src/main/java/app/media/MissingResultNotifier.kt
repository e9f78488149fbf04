/*
 * Reports a missing result by calling the callback with "false" and a fresh empty list.
 */
package app.media

import app.model.FileAttributes

class MissingResultNotifier(
    private val callback: (String, ArrayList<FileAttributes>) -> Unit
) {
    suspend fun notifyMissing() {
        val emptyList = arrayListOf<FileAttributes>()
        callback("false", emptyList)
    }
}
