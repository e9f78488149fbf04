package app.media

import app.model.FileAttributes
import app.recovery.lambdas.RecoveryListCallback
import kotlin.jvm.internal.Ref

/**
 * Sends "false" with an empty list, then counts the file as done.
 */
suspend fun progressStep(listCallback: RecoveryListCallback, fileCount: Ref.IntRef)
{
    val fileList = arrayListOf<FileAttributes>()
    listCallback("false", fileList)
    fileCount.element++
}
