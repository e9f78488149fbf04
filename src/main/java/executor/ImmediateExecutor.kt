/*
 * Synchronous: execute returns only after the command finishes, and any exception it throws
 * reaches the caller.
 */
package executor

import java.util.concurrent.Executor

/** Runs each command at once on the calling thread; kind is kept for the callers. */
class ImmediateExecutor(val kind: Int) : Executor {
    override fun execute(command: Runnable) {
        command.run()
    }
}
