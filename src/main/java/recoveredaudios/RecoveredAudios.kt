package recoveredaudios

/** The recovered-audios tab and its adapter under the names the row listeners use. */
typealias ScanResultsFragment = app.recovery.ui2.ScanResultsFragment
typealias RecoveredFilesAdapter = app.recovery.ui2.FileListAdapter
