/*
 * Declares an empty event-time marker and a mutable holder for the last load-error data type and
 * the current player.
 */
package analytics

import playback.PlayerImpl

/** When an analytics event happened. */
interface EventTime

/** Collects playback metrics: the data type of the last load error and the player. */
open class MetricsListener {
    @JvmField
    var loadErrorDataType = 0
    @JvmField
    var player: PlayerImpl? = null
}
