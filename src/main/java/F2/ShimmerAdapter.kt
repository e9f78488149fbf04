package F2

// The shimmer placeholder adapter under the name DocumentsRecovery imports.
typealias ShimmerAdapter = app.shimmer.ShimmerAdapter
