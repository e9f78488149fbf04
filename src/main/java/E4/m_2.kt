/*
 * Declares one nullable, untyped, read-only property that implementers supply and callers must
 * cast themselves.
 */
package E4

/** Holds the analytics collector i (TaskRunnable kind 4). */
interface m_2 {
    val i: Any?
}
