package app.media

import app.model.FileAttributes
import kotlin.jvm.internal.Ref

// Reports of the recovery and delete jobs through the list callback: "true" once every file was
// handled, "stopped" with the files handled so far, "false" with an empty list.

internal class NoItemsSelectedTask(private val callback: (String, Any?) -> Unit) {
    operator fun invoke() = callback("false", ArrayList<FileAttributes>())
}

internal class NothingToRecoverTask(private val callback: (String, Any?) -> Unit) {
    operator fun invoke() = callback("false", ArrayList<FileAttributes>())
}

internal class RecoveryStoppedTask(private val callback: (String, Any?) -> Unit, private val recovered: ArrayList<FileAttributes>) {
    operator fun invoke() = callback("stopped", recovered)
}

internal class UpdateProgressTask(private val callback: (String, Any?) -> Unit, private val recovered: ArrayList<FileAttributes>) {
    operator fun invoke() = callback("true", recovered)
}

internal suspend fun RecoveryListFlowCollector(listCallback: (String, Any?) -> Unit) = reportCallbackTask(listCallback)

internal suspend fun ScanCountCoroutine(listCallback: (String, Any?) -> Unit, count: Ref.IntRef) = scanCountCoroutine(listCallback, count)

internal fun ReportFinalResult(listCallback: (String, Any?) -> Unit, files: ArrayList<*>) = listCallback("true", files)

internal fun NotifyFailedFiles(listCallback: (String, Any?) -> Unit, files: ArrayList<*>) = listCallback("stopped", files)

internal fun ReportResultTask(listCallback: (String, Any?) -> Unit, files: ArrayList<*>) = listCallback("true", files)

internal fun NotifyFailedFilesTask(listCallback: (String, Any?) -> Unit, files: ArrayList<*>) = listCallback("stopped", files)
