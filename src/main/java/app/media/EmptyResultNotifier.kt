/*
 * Reports an empty result by calling the callback with "false" and a fresh empty list.
 */
package app.media

import app.model.FileAttributes

class EmptyResultNotifier(
    private val callback: (String, ArrayList<FileAttributes>) -> Unit
) {
    suspend fun notifyEmpty() {
        val emptyList = arrayListOf<FileAttributes>()
        callback("false", emptyList)
    }
}
