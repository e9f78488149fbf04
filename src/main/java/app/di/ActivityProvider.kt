/*
 * Builds, on demand, one of four objects tied to MainActivity, chosen by id: the analytics
 * instance for 0, the default view model factory for 1, the view model store for 2, and creation
 * extras for any other id.
 */
package app.di

import com.brarofen.photo.calbriapps.MainActivity
import com.google.firebase.analytics.FirebaseAnalytics

class ActivityProvider<T : Any>(
    val activity: MainActivity,
    val id: Int
) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        return when (id) {
            0 -> {
                FirebaseAnalytics.getInstance(activity) as T
            }
            1 -> {
                activity.defaultViewModelProviderFactory as T
            }
            2 -> {
                activity.viewModelStore as T
            }
            else -> {
                activity.defaultViewModelCreationExtras as T
            }
        }
    }
}
