/*
 * Creates one Hilt ApplicationComponentManager over the supplier and passes its generated
 * component on untyped, leaving callers to cast it.
 */
package component

import dagger.hilt.android.internal.managers.ApplicationComponentManager
import supplier.ComponentSupplier

/** Holds the application component, built once on first use. */
class ComponentManager(supplier: ComponentSupplier) {
    private val manager = ApplicationComponentManager(supplier)

    fun component(): Any = manager.generatedComponent()
}
