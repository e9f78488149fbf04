/*
 * FACTORY passes parsing to MultiTypeCallback kind 8 and casts the result to MediaGroup, so any
 * other returned type throws ClassCastException.
 */
package media

import app.dispatch.MultiTypeCallback
import player.BundleCreator
import player.BundleStorable

/** A labelled group of media formats. */
class MediaGroup(val label: String, val items: Array<MediaFormatInfo>) : BundleStorable {
    companion object {
        const val KEY_ITEMS = "0"
        const val KEY_LABEL = "1"

        @JvmField
        val FACTORY = BundleCreator { MultiTypeCallback(8).fromBundle(it) as MediaGroup }
    }
}
