/*
 * The explicit import makes CreationExtras here the lifecycle library's class, not this package's.
 */
package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

/** b: the empty creation extras of the lifecycle library. */
object a_2 {
    @JvmField
    val b: CreationExtras = CreationExtras.Empty
}
