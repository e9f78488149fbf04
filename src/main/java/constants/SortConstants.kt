/*
 * Ties the fallback sort to the RecoveryUtils date-ascending constant, so the two stay in step.
 */
package constants

import app.util.RecoveryUtils

/** The sort order used while no SORT_TYPE preference is saved. */
object SortConstants {
    const val DEFAULT_SORT_TYPE = RecoveryUtils.SORT_DATE_ASC
}
