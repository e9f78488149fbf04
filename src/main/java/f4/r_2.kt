/*
 * A single-method interface that accepts any object, including null.
 */
package f4

/** Receives a subscriber (MultiActionTask kind 9). */
interface r_2 {
    fun a(subscriber: Any?)
}
