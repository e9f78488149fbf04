/*
 * An Executor that runs each command synchronously on the calling thread, so any exception a
 * command throws reaches the caller of execute.
 */
package app.executor

import java.util.concurrent.Executor

/** Runs each task at once on the calling thread (ActionRunnable kind 18). */
open class TaskExecutor : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
