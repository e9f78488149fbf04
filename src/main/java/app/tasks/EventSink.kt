/*
 * Declares one callback that takes an integer event code and a Serializable value.
 */
package app.tasks

import java.io.Serializable

/** Receives an event code with its value (TaskRunnable kind 0). */
interface EventSink {
    fun onEvent(code: Int, value: Serializable)
}
