/*
 * Turns a lambda into a BundleFactory and narrows the return type to T.
 */
package player

import android.os.Bundle

/** A BundleFactory that gives one type T. */
class BundleCreator<T : BundleStorable>(private val create: (Bundle) -> T) : BundleFactory {
    override fun fromBundle(source: Bundle): T = create(source)
}
