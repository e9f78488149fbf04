/*
 * A single method through which a caller pushes the field's focus state.
 */
package app.dispatch

/** A search field whose state is refreshed later (ActionRunnable kind 5, ClickListener). */
interface SearchField {
    fun updateState(focused: Boolean)
}
