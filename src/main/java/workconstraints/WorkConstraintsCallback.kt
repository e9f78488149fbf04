/*
 * Receives the ids of work specs whose constraints have become met or unmet.
 */
package workconstraints

/** Told which work specs now have all their constraints met, or not. */
interface WorkConstraintsCallback {
    fun onConstraintsMet(workSpecIds: List<String>)
    fun onConstraintsNotMet(workSpecIds: List<String>)
}
