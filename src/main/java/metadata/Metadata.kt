package metadata

/** Timed metadata entries of a stream. */
class Metadata(val entries: List<Any?> = emptyList())
