package app.gallery.audio

typealias AudioResultsFragment = RecoveryResultFragment
