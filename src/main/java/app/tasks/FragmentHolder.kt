package app.tasks

/** Holds the sink that events posted through TaskRunnable kind 0 go to. */
open class FragmentHolder(@JvmField var sink: EventSink? = null)
