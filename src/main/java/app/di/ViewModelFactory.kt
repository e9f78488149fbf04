/*
 * Provider for the view model component that builds the view model chosen by id. Id 0 gives the
 * data scanning view model, 1 the language view model and 2 the splash screen view model; any
 * other id throws AssertionError. Each call builds a new instance.
 */
package app.di

import app.data.ScanDataHolder
import app.domain.DataScanningUseCase
import com.brarofen.photo.calbriapps.MyApplication
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.LanguageViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.SplashScreenViewModel

class ViewModelFactory<T : Any>(
    val componentImpl: SingletonComponentImpl,
    val viewModelCImpl: ViewModelCImpl,
    val id: Int
) : javax.inject.Provider<T> {
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        return when (id) {
            0 -> {
                val application = componentImpl.applicationContextModule.applicationContext as MyApplication
                dagger.internal.Preconditions.checkNotNullFromProvides(application)
                val scanningRepository = viewModelCImpl.singletonComponent.scanningRepositoryProvider.get()
                // The use case is filled field by field rather than through a constructor. The
                // repository and its results, progress and status values are all taken from the
                // same repository before the view model receives the use case.
                val useCase = DataScanningUseCase()
                useCase.repository = scanningRepository
                useCase.scanResults = scanningRepository.scanResults
                useCase.scanProgress = scanningRepository.scanProgress
                useCase.scanStatus = scanningRepository.scanStatus
                DataScanningViewModel(application, useCase) as T
            }
            // Needs no application or other dependency.
            1 -> LanguageViewModel() as T
            2 -> {
                val application = componentImpl.applicationContextModule.applicationContext as MyApplication
                dagger.internal.Preconditions.checkNotNullFromProvides(application)
                SplashScreenViewModel(application) as T
            }
            else -> throw AssertionError(id)
        }
    }
}
