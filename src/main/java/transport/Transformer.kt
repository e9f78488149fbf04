/*
 * A single-method contract that maps one nullable value to another.
 */
package transport

/** Turns an event into the bytes sent. */
interface Transformer {
    fun apply(value: Any?): Any?
}
