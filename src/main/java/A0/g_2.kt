/*
 * Declares an abstract suspending lookup that turns a topics request into the platform's topics
 * response.
 */
package A0

import adtopics.TopicsRequest
import android.adservices.topics.GetTopicsResponse

/** Topics API: b fetches the topics for a request. */
abstract class g_2 {
    abstract suspend fun b(request: TopicsRequest): GetTopicsResponse
}
