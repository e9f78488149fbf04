package A2

// Back and dismiss handlers under the names DocumentsRecovery imports.
typealias BackPressedCallback = app.recovered.viewpager.BackPressedCallback
typealias DismissDialogAction = app.recovered.viewpager.DismissDialogAction
