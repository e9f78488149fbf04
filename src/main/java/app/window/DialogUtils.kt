package app.window

typealias DialogUtils = app.util2.Helpers
