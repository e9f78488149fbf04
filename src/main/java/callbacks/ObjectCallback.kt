/*
 * Declares a single function that maps one nullable value to another.
 */
package callbacks

/** Turns one value into another (MultiTypeCallback.apply). */
interface ObjectCallback {
    fun apply(value: Any?): Any?
}
