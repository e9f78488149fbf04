package images

// The result screens under the names ActionClickListener imports.
typealias ImagesListFragment = app.recovery.ui.ImagesListFragment
typealias ImagesResultFragment = app.recovery.ui.ImagesResultFragment
