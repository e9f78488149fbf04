/*
 * Holds one shared empty list typed List<Nothing>, which fits an empty list of any element type.
 */
package collect

object ArrayImmutableList {
    /** The shared empty list. */
    val EMPTY: List<Nothing> = emptyList()
}
