/*
 * A minimal player model: PlayerImpl holds a replaceable MediaMetadata, which starts with a null
 * title, and PlayerListener receives metadata, cue and timed-metadata changes.
 */
package playback

import metadata.Metadata
import text.CueGroup

/** A media format; sampleMimeType is the type of its samples. */
class Format(@JvmField val sampleMimeType: String?)

/** Title and other details of the playing item. */
class MediaMetadata(val title: CharSequence? = null)

/** The player; mediaMetadata describes the current item. */
open class PlayerImpl {
    @JvmField
    var mediaMetadata: MediaMetadata = MediaMetadata()
}

/** Listens to the player on its behalf. */
class PlayerComponentListener(@JvmField val player: PlayerImpl)

/** Player events. */
interface PlayerListener {
    fun onMediaMetadataChanged(mediaMetadata: MediaMetadata)
    fun onCues(cueGroup: CueGroup)
    fun onMetadata(metadata: Metadata)
}
