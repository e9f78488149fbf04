package images

// The result screens under the names ActionClickListener imports.
typealias ImagesListFragment = app.recovery.ui.RecoveryResultFragment
typealias ImagesResultFragment = app.recovery.ui.RecoveryResultFragment2
