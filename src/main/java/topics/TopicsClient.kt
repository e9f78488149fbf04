/*
 * Wraps a g_2 service so that each request returns a ListenableFuture. The companion factory
 * builds the service from the platform TopicsManager, based on the SDK level and a_2.a.a(). When
 * neither case matches, it yields no client.
 */
package topics

import A0.g_2
import adtopics.TopicsManagerWrapper
import adtopics.TopicsRequest
import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import app.util.AppHelpers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import v0.a_2

class TopicsClient(val service: g_2) {
    fun fetchTopics(request: TopicsRequest) = AppHelpers.asListenableFuture(
        CoroutineScope(Dispatchers.Main).async {
            service.b(request)
        }
    )

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsClient? {
            val service: g_2? = when {
                // On API 30 or higher, a_2.a.a() of 5 or more builds TopicsManagerWrapper with 1,
                // and a result of exactly 4 builds it with 0. Every other case gives null, and
                // create then returns no client.
                Build.VERSION.SDK_INT >= 30 && a_2.a.a() >= 5 -> {
                    val topics: TopicsManager = context.getSystemService(TopicsManager::class.java)
                    TopicsManagerWrapper(topics, 1)
                }
                Build.VERSION.SDK_INT >= 30 && a_2.a.a() == 4 -> {
                    val topics: TopicsManager = context.getSystemService(TopicsManager::class.java)
                    TopicsManagerWrapper(topics, 0)
                }
                else -> null
            }
            return service?.let(::TopicsClient)
        }
    }
}
