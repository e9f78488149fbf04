package app.work

import java.util.concurrent.Executor

/** Holds the executor its queued work runs on (ActionRunnable kind 18). */
open class WorkRunner(@JvmField val executor: Executor)
