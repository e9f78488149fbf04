/*
 * Wraps the platform InputContentInfo and forwards each call to it unchanged; getInputContentInfo
 * returns the wrapped object itself, typed as Any.
 */
package inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

/** Content an input method offers, on the platform's InputContentInfo. */
class InputContentInfoImpl(private val info: InputContentInfo) {
    fun requestPermission() = info.requestPermission()
    fun getInputContentInfo(): Any = info
    fun getDescription(): ClipDescription = info.description
    fun getContentUri(): Uri = info.contentUri
    fun getLinkUri(): Uri? = info.linkUri
}
