package helpers

typealias DialogHelpers = app.util2.Helpers
