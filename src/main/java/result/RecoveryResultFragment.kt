package result

// The documents gallery page under the name ClickListener uses.
typealias RecoveryResultFragment = app.recovery.result.FilesListFragment
