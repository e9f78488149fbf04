/*
 * Groups TrackEntry values with a position, a duration and a repeat mode as a BundleStorable; its
 * keys start at "1".
 */
package tracks

import player.BundleStorable

/** Entries with a position, a duration and a repeat mode. */
class TrackList(val tracks: Array<TrackEntry>, val positionMs: Long, val durationMs: Long, val repeatMode: Int) : BundleStorable {
    companion object {
        const val KEY_TRACKS = "1"
        const val KEY_POSITION = "2"
        const val KEY_DURATION = "3"
        const val KEY_REPEAT_MODE = "4"
    }
}
