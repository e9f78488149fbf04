package model

/** A unit of work with the constraints it needs before it may run. */
class WorkSpec(@JvmField val id: String, @JvmField val constraints: Constraints) {

    /** requiredNetworkType: 1 none, 2 connected, 3 unmetered, 4 not roaming, 5 metered, 6 temporarily unmetered. */
    class Constraints(
        @JvmField val requiredNetworkType: Int = 1,
        @JvmField val charging: Boolean = false,
        @JvmField val batteryNotLow: Boolean = false,
        @JvmField val storageNotLow: Boolean = false,
    )
}
