/*
 * Provider that builds the object chosen by id: the native ad helper for 0, the scan data holder
 * for 1 and the media scan view model for 2; any other id throws AssertionError.
 */
package app.di

import app.data.ScanDataHolder
import app.media.MediaScanViewModel
import app.nativead.NativeAdHelper
import com.brarofen.photo.calbriapps.MyApplication

class ProviderFactory<T : Any>(
    val componentImpl: SingletonComponentImpl,
    val id: Int
) : javax.inject.Provider<T> {
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        // Every call constructs a new instance and caches nothing, and the holder for id 1 asks
        // the scanning provider again on each call.
        return when (id) {
            0 -> {
                val application = componentImpl.applicationContextModule.applicationContext as MyApplication
                dagger.internal.Preconditions.checkNotNullFromProvides(application)
                NativeAdHelper(application) as T
            }
            1 -> {
                ScanDataHolder(componentImpl.dataScanningProvider.get()) as T
            }
            2 -> {
                val application = componentImpl.applicationContextModule.applicationContext as MyApplication
                dagger.internal.Preconditions.checkNotNullFromProvides(application)
                MediaScanViewModel(application) as T
            }
            else -> throw AssertionError(id)
        }
    }
}
