package adapters

/** The recovered-files adapter under the name the files tab imports. */
typealias FileListAdapter = app.recovery.ui2.FileListAdapter
