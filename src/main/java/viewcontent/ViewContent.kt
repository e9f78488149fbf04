/*
 * Models content handed to an edit text and routes it there. A builder gathers the clip, source,
 * link and extras into a ContentInfo, and ViewContentCompat passes that to
 * ContentEditText.receiveContent.
 */
package viewcontent

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import widget.ContentEditText

/** Content handed to a view: the clip, where it came from, and its link and extras. */
class ContentInfo(val clip: ClipData, val source: Int, val linkUri: Uri?, val extras: Bundle?)

/** Builds a ContentInfo. */
interface ContentInfoBuilder {
    fun setLinkUri(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentInfo
}

/** Builder used before API 31. */
open class LegacyContentInfoBuilder : ContentInfoBuilder {
    /**
     * ContentInfoBuilder has no setter for clip or source, so callers assign these public fields
     * directly.
     */
    @JvmField
    var clip: ClipData? = null
    @JvmField
    var source = 0
    @JvmField
    var linkUri: Uri? = null
    @JvmField
    var extras: Bundle? = null

    override fun setLinkUri(uri: Uri?) {
        linkUri = uri
    }

    override fun setExtras(extras: Bundle?) {
        this.extras = extras
    }

    /**
     * Throws a NullPointerException when clip was never assigned; source stays 0 unless it was
     * set.
     */
    override fun build(): ContentInfo = ContentInfo(clip!!, source, linkUri, extras)
}

object ViewContentCompat {
    /** Gives the content to the view; what it does not take is returned (null when all was taken). */
    @JvmStatic
    fun performReceiveContent(view: ContentEditText, content: ContentInfo): ContentInfo? = view.receiveContent(content)
}
