/*
 * Notifies the callback with a "false" flag and an empty list.
 */
package app.media

import app.model.FileAttributes
import app.recovery.lambdas.RecoveryListCallback

suspend fun reportCallbackTask(listCallback: (String, Any?) -> Unit)
{
    val list = arrayListOf<FileAttributes>()
    listCallback("false", list)
}
