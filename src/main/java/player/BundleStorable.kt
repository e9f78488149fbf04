package player

/** An object that can be rebuilt from a Bundle by a BundleFactory. */
interface BundleStorable
