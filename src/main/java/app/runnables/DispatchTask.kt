/*
 * Runs its WorkRunner when that runner is a Runnable, and otherwise does nothing.
 */
package app.runnables

import app.work.WorkRunner

/** The task a WorkRunner hands to its executor (ActionRunnable kind 18). */
class DispatchTask(val runner: WorkRunner, val kind: Int) : Runnable {
    override fun run() {
        (runner as? Runnable)?.run()
    }
}
