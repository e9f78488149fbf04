package app.gallery.audio

typealias AudioResultsFragment = AudiosResultFragment
