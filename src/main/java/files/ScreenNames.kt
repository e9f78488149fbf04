package files

// The result screens under the names ActionClickListener imports.
typealias FilesListFragment = app.recovery.result.RecoveryResultFragment
typealias FilesResultFragment = app.recovery.result.ScanResultFragment
