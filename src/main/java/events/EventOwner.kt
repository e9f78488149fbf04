package events

/** The owner whose lifecycle events are dispatched. */
interface EventOwner
