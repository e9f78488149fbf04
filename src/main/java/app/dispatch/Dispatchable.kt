package app.dispatch

/** Marks the merged callback classes of this package. */
interface Dispatchable
