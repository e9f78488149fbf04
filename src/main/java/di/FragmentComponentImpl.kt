/*
 * One object implements the fragment component together with every fragment injector interface. A
 * fragment can therefore cast its component to whichever injector it needs, and all of them share
 * the same singleton and activity components.
 */
package di

import android.app.Activity
import androidx.fragment.app.Fragment
import app.di.ActivityCImpl
import app.di.SingletonComponentImpl
import app.di.ViewModelCBuilder
import app.gallery.audio.GalleryFragmentInjector
import dagger.hilt.android.components.FragmentComponent
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.internal.GeneratedComponent
import home.HomeFragmentInjector
import resultpager.RecoveryResultMainInjector

/** The component of one fragment: the fragments reach the singleton graph through it. */
class FragmentComponentImpl(
    val singletonComponent: SingletonComponentImpl,
    val activityCImpl: ActivityCImpl,
    val fragment: Fragment,
) : FragmentComponent, GeneratedComponent, DefaultViewModelFactories.FragmentEntryPoint,
    HomeFragmentInjector, RecoveryResultMainInjector, GalleryFragmentInjector,
    app.recovery.ui.RecoveryResultFragment_GeneratedInjector, app.recovery.result.DataScanningComponentProvider {

    /**
     * Builds a new factory on each call, from the activity's shared view-model keys and a new
     * ViewModelCBuilder over the singleton component. Key sets match across fragments of one
     * activity.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            ActivityCImpl.viewModelKeys, ViewModelCBuilder(singletonComponent)
        )
}
