package scanprogress

/** The component ScanningProgress gets from its fragment component manager. */
typealias ScanProgressComponent = di.FragmentComponentImpl
