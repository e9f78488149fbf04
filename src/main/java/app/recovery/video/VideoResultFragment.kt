package app.recovery.video

/** The video result screen under the name ActionRunnable imports. */
typealias VideoResultFragment = app.recovery.result.FilesListFragment
