package app.events

/** The event a collector sends to its listeners; kind tells which callback it is. */
class ListenerEvent(val kind: Int)
