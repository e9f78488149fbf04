package generated

/** A Hilt fragment's component holder: generatedComponent() gives the fragment's component. */
typealias ItemLongClickListener = dagger.hilt.internal.GeneratedComponentManager<Any>
