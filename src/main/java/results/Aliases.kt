package results

// The video pages under the names ClickListener uses.
typealias RecoveryResultFragment = app.recovery.result2.VideosListFragment
typealias RecoveryResultFragment2 = app.recovery.result2.VideosResultFragment
