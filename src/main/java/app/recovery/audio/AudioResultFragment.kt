package app.recovery.audio

/** The audio result screen under the name ActionRunnable imports. */
typealias AudioResultFragment = app.recovery.result2.VideosListFragment
