/*
 * Declares one method that switches something on or off.
 */
package app.toggle

/** Something switched on or off by a posted runnable (ActionRunnable kind 16). */
interface StateToggle {
    fun toggle(on: Boolean)
}
