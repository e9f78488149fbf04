/*
 * Holds one entry's session id, timing, picture count, per-transition arrays and flags as a
 * BundleStorable, with one string key per field and a factory that rebuilds an entry from a
 * Bundle.
 */
package tracks

import android.net.Uri
import app.dispatch.MultiTypeCallback
import player.BundleCreator
import player.BundleStorable

/** One entry of a TrackList. */
class TrackEntry(
    val sessionId: Long,
    val clockStartTime: Int,
    val pictureCount: Int,
    val transitionTypes: IntArray,
    val fileNames: Array<Uri>,
    val transitionDurations: LongArray,
    val defaultDuration: Long,
    val renderHeight: Boolean,
) : BundleStorable {
    companion object {
        const val KEY_SESSION_ID = "0"
        const val KEY_CLOCK_START_TIME = "1"
        const val KEY_PICTURE_COUNT = "2"
        const val KEY_FILE_NAMES = "3"
        const val KEY_TRANSITION_TYPES = "4"
        const val KEY_TRANSITION_DURATIONS = "5"
        const val KEY_DEFAULT_DURATION = "6"
        const val KEY_RENDER_HEIGHT = "7"

        /**
         * FACTORY hands the Bundle to a new MultiTypeCallback built with 11 and casts the result,
         * so that call must return a TrackEntry.
         */
        @JvmField
        val FACTORY = BundleCreator { MultiTypeCallback(11).fromBundle(it) as TrackEntry }
    }
}
