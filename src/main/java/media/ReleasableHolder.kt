/*
 * The holder exposes its resource, and whoever finishes with it calls release().
 */
package media

/** Holds a resource that must be released when done. */
interface ReleasableHolder {
    val resource: Releasable

    interface Releasable {
        fun release()
    }
}
