package dialogs

typealias DialogUtils = app.util2.Helpers
