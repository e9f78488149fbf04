package videos

// The result screens under the names ActionClickListener imports.
typealias VideosListFragment = app.recovery.result2.VideosListFragment
typealias VideosResultFragment = app.recovery.result2.VideosResultFragment
