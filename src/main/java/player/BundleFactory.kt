/*
 * Implementations such as BundleCreator turn a bundle back into a BundleStorable.
 */
package player

import android.os.Bundle

/** Rebuilds an object from a Bundle. */
interface BundleFactory {
    fun fromBundle(source: Bundle): BundleStorable
}
