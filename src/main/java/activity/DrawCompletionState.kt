package activity

import androidx.activity.FullyDrawnReporter

/** Whether the activity reported itself fully drawn (DecorViewDrawExecutor). */
class DrawCompletionState(private val reporter: FullyDrawnReporter) {
    val lock = Any()
    val fullyDrawn: Boolean get() = reporter.isFullyDrawnReported
}
