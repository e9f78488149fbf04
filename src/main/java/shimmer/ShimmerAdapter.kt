package shimmer

/** The shimmer placeholder adapter under the names the recovered-files tabs import. */
typealias ShimmerAdapter = app.shimmer.ShimmerAdapter
typealias ShimmerListAdapter = app.shimmer.ShimmerAdapter
