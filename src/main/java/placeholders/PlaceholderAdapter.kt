package placeholders

// The shimmer placeholder adapter under the name VideosRecovery imports.
typealias PlaceholderAdapter = app.shimmer.ShimmerAdapter
