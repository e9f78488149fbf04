/*
 * Small callable wrappers, each bound to a listener callback, that send one fixed status and a
 * file list when invoked. The two top-level functions send the same "true" and "stopped" reports
 * without a wrapper object.
 */
package app.media

import app.model.FileAttributes

// Reports of the recovery and delete jobs through the list callback: "true" once every file was
// handled, "stopped" with the files handled so far, "false" with an empty list.

internal class NoItemsSelectedTask(private val callback: (String, Any?) -> Unit) {
    /**
     * A new empty list is built on every call.
     */
    operator fun invoke() = callback("false", ArrayList<FileAttributes>())
}

internal class NothingToRecoverTask(private val callback: (String, Any?) -> Unit) {
    /**
     * Sends exactly what NoItemsSelectedTask sends, so the listener cannot tell these two cases
     * apart.
     */
    operator fun invoke() = callback("false", ArrayList<FileAttributes>())
}

internal class RecoveryStoppedTask(private val callback: (String, Any?) -> Unit, private val recovered: ArrayList<FileAttributes>) {
    operator fun invoke() = callback("stopped", recovered)
}

internal class RecoveryCompletedTask(private val callback: (String, Any?) -> Unit, private val recovered: ArrayList<FileAttributes>) {
    operator fun invoke() = callback("true", recovered)
}

internal fun reportFinalResult(listCallback: (String, Any?) -> Unit, files: ArrayList<*>) = listCallback("true", files)

internal fun reportStopped(listCallback: (String, Any?) -> Unit, files: ArrayList<*>) = listCallback("stopped", files)
