package gallery

// The audio results page under the name ClickListener uses.
typealias RecoveryResultFragment = app.gallery.audio.AudiosResultFragment
