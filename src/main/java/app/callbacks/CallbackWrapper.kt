/*
 * A function object that forwards every value unchanged to the wrapped function.
 */
package app.callbacks

/**
 * Hands its value on to [inner]; [kind] only tells the wrapping sites apart.
 */
class CallbackWrapper(private val inner: (Any?) -> Unit, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) = inner(value)
}
