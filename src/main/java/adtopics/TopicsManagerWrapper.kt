/*
 * Adapts the callback-based platform TopicsManager to the suspending g_2.b: it builds a
 * GetTopicsRequest from the TopicsRequest fields and then suspends until the callback wrapping the
 * continuation resumes it.
 */
package adtopics

import A0.g_2
import android.adservices.topics.GetTopicsRequest
import android.adservices.topics.GetTopicsResponse
import android.adservices.topics.TopicsManager
import executor.ImmediateExecutor
import kotlinx.coroutines.suspendCancellableCoroutine
import outcome.MeasurementResultCallback

/**
 * Topics API on the platform manager. kind 1 (ad services 5 and later) passes
 * shouldRecordObservation on; kind 0 leaves it at the platform's default.
 */
class TopicsManagerWrapper(private val manager: TopicsManager, val kind: Int) : g_2() {
    override suspend fun b(request: TopicsRequest): GetTopicsResponse {
        val builder = GetTopicsRequest.Builder().setAdsSdkName(request.adsSdkName)
        // Only kind 1 sets the observation flag, so with kind 0 request.shouldRecordObservation is
        // ignored and the builder's default applies.
        if (kind == 1) {
            builder.setShouldRecordObservation(request.shouldRecordObservation)
        }
        // The coroutine stays suspended until MeasurementResultCallback resumes cont.
        return suspendCancellableCoroutine { cont ->
            manager.getTopics(builder.build(), ImmediateExecutor(1), MeasurementResultCallback(cont))
        }
    }
}
