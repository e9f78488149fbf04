/*
 * Sends the callback a "false" flag with an empty list, then advances the shared counter by one.
 */
package app.media

import app.model.FileAttributes
import kotlin.jvm.internal.Ref
import app.recovery.lambdas.RecoveryListCallback

suspend fun progressStep(listCallback: (String, Any?) -> Unit, fileCount: Ref.IntRef)
{
    val fileList = arrayListOf<FileAttributes>()
    listCallback("false", fileList)
    fileCount.element++
}
