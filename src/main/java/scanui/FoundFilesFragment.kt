package scanui

typealias FoundFilesFragment = ScanResultsFragment
