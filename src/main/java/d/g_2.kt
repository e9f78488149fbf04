package d

/** The lifecycle observer that hands an activity's back-invoked dispatcher on (kind 0). */
typealias g_2 = activity.FragmentLifecycleObserver
