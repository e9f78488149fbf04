/*
 * Rebuilds objects from a list of Bundles through a BundleCreator, one for one; an empty list
 * gives an empty list.
 */
package bundles

import android.os.Bundle
import player.BundleCreator
import player.BundleStorable

object BundleLists {
    /** Rebuilds each bundle with factory, keeping the order. */
    fun <T : BundleStorable> fromBundles(factory: BundleCreator<T>, bundles: List<Bundle>): List<T> =
        bundles.map { factory.fromBundle(it) }
}
