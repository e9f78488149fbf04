/*
 * The per-view-model component: getHiltViewModelMap pairs each of the three view model class names
 * with a ViewModelFactory that builds that view model from the singleton graph.
 */
package app.di

import androidx.lifecycle.ViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.LanguageViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.SplashScreenViewModel
import dagger.hilt.android.components.ViewModelComponent
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory
import dagger.hilt.internal.GeneratedComponent
import javax.inject.Provider

/** The component of one view model: maps each view model class name to its factory. */
class ViewModelCImpl(val singletonComponent: SingletonComponentImpl) :
    ViewModelComponent, GeneratedComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint {

    /**
     * A new map with new factories is built on every call; the keys use Class.name, the same form
     * used in ActivityCImpl.viewModelKeys.
     */
    override fun getHiltViewModelMap(): Map<String, Provider<ViewModel>> = mapOf(
        DataScanningViewModel::class.java.name to ViewModelFactory(singletonComponent, this, 0),
        LanguageViewModel::class.java.name to ViewModelFactory(singletonComponent, this, 1),
        SplashScreenViewModel::class.java.name to ViewModelFactory(singletonComponent, this, 2),
    )
}
