/*
 * Keeps the given bundle as is; FACTORY builds an instance by wrapping the bundle directly.
 */
package media

import android.os.Bundle
import player.BundleCreator
import player.BundleStorable

/** The format of one media item, kept as its bundle. */
class MediaFormatInfo(val values: Bundle) : BundleStorable {
    companion object {
        @JvmField
        val FACTORY = BundleCreator { MediaFormatInfo(it) }
    }
}
