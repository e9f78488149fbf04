/*
 * A contract with no arguments and no result, so a() acts only through side effects.
 */
package i

/** A serial executor: a() runs the next queued task. */
interface k {
    fun a()
}
