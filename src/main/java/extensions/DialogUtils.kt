package extensions

typealias DialogUtils = app.util2.Helpers
