package app.selection

/** selection.OnSelectionListener under the package the audio and video tabs import. */
typealias OnSelectionListener = selection.OnSelectionListener
