/*
 * Declares one nullable, untyped, read-only property that implementers must supply.
 */
package Q4

/** Holds the media source listener m (TaskRunnable kind 4). */
interface g_2 {
    val m: Any?
}
