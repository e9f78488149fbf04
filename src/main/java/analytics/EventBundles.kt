package analytics

typealias EventBundles = app.util2.Helpers
