package files

// The result screens under the names ActionClickListener imports.
typealias FilesListFragment = app.recovery.result.FilesListFragment
typealias FilesResultFragment = app.recovery.result.ScanResultFragment
