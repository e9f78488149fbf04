package scanui

typealias ScannedFilesFragment = ScanResultsFragment
