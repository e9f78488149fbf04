package audios

// The result screens under the names ActionClickListener imports.
typealias AudiosListFragment = app.gallery.audio.GalleryFragment
typealias AudiosResultFragment = app.gallery.audio.AudiosResultFragment
