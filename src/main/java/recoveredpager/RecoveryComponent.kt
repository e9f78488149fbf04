package recoveredpager

/** The fragment component RecoveredData's Hilt base asks for (the app's fragment component). */
typealias RecoveryComponent = di.FragmentComponentImpl
