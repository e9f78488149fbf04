/*
 * Precondition helpers: checkState throws IllegalStateException and checkArgument throws
 * IllegalArgumentException, each with the message, when the condition is false.
 */
package app.common

/** Checks preconditions. */
object Checks {
    @JvmStatic
    fun checkState(condition: Boolean, message: String) {
        check(condition) { message }
    }

    @JvmStatic
    fun checkArgument(condition: Boolean, message: String) {
        require(condition) { message }
    }
}
