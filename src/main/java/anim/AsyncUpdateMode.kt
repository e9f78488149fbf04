package anim

/** Whether an animated drawable updates its frames off the main thread. */
enum class AsyncUpdateMode { AUTOMATIC, ENABLED, DISABLED }
