/*
 * Builds the component chain Hilt expects: the singleton component creates activity-retained
 * components, which create activity components, which in turn create fragment components and the
 * view model factory. Singleton-scoped objects sit in DoubleCheck providers on
 * SingletonComponentImpl, and every lower component keeps a reference back to it, so all
 * components resolve the same instances. Builders collect their inputs through chained setters,
 * and those inputs must be supplied before build is called.
 */
package app.di

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import app.data.ScanDataHolder
import app.media.MediaScanViewModel
import app.nativead.NativeAdHelper
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.LanguageViewModel
import com.brarofen.photo.calbriapps.ui.viewmodels.SplashScreenViewModel
import core.ApplicationComponent
import dagger.hilt.android.ActivityRetainedLifecycle
import dagger.hilt.android.ViewModelLifecycle
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.components.ActivityRetainedComponent
import dagger.hilt.android.internal.builders.ActivityComponentBuilder
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.FragmentComponentBuilder
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint
import dagger.hilt.internal.GeneratedComponent
import dagger.internal.DoubleCheck
import di.FragmentComponentImpl
import javax.inject.Provider

/** Gives the graph the application context. */
class ApplicationContextModule(val applicationContext: Context)

/**
 * The application's object graph. The scan repository and its MediaScanViewModel are single
 * instances, so every screen's view model shares the same scan data.
 */
class SingletonComponentImpl(val applicationContextModule: ApplicationContextModule) :
    ApplicationComponent, GeneratedComponent,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
    FragmentGetContextFix.FragmentGetContextFixEntryPoint {

    /** No module disables Hilt's fragment getContext fix. */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /**
     * This provider is not wrapped in DoubleCheck, so nothing here caches its result; whether
     * get() returns a new NativeAdHelper each time depends on ProviderFactory.
     */
    val nativeHelperProvider: Provider<NativeAdHelper> = ProviderFactory(this, 0)
    /**
     * DoubleCheck.provider memoises the first get() thread-safely, which makes the
     * MediaScanViewModel a single instance for the whole graph and so for every screen.
     */
    val dataScanningProvider: Provider<MediaScanViewModel> = DoubleCheck.provider(ProviderFactory<MediaScanViewModel>(this, 2))
    /**
     * This provider is memoised the same way, so every consumer of this graph shares one
     * ScanDataHolder and, through it, one scanner.
     */
    val scanningRepositoryProvider: Provider<ScanDataHolder> = DoubleCheck.provider(ProviderFactory<ScanDataHolder>(this, 1))

    /**
     * Each call gives a builder that makes a new ActivityRetainedCImpl; nothing is cached here, so
     * two calls yield two distinct retained components.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder =
        ActivityRetainedComponentBuilder { ActivityRetainedCImpl(this) }
}

/** Lives as long as the activity across configuration changes. */
class ActivityRetainedCImpl(val singletonComponent: SingletonComponentImpl) :
    ActivityRetainedComponent, GeneratedComponent,
    ActivityComponentManager.ActivityComponentBuilderEntryPoint,
    HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    /**
     * One lifecycle is created with each retained component, so every caller of
     * getActivityRetainedLifecycle on this instance shares the same state.
     */
    private val lifecycle = RetainedLifecycleImpl()

    override fun getActivityRetainedLifecycle(): ActivityRetainedLifecycle = lifecycle

    /**
     * Each call returns a fresh builder; activity must be set before build, or the !! in build
     * throws NullPointerException.
     */
    override fun activityComponentBuilder(): ActivityComponentBuilder = object : ActivityComponentBuilder {
        private var activity: Activity? = null
        override fun activity(activity: Activity): ActivityComponentBuilder = apply { this.activity = activity }
        override fun build(): ActivityComponent = ActivityCImpl(singletonComponent, this@ActivityRetainedCImpl, activity!!)
    }
}

/** The activity's component: builds fragment components and the Hilt view model factory. */
class ActivityCImpl(
    val singletonComponent: SingletonComponentImpl,
    val activityRetainedCImpl: ActivityRetainedCImpl,
    val activity: Activity,
) : ActivityComponent, GeneratedComponent,
    FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    DefaultViewModelFactories.ActivityEntryPoint {

    /**
     * Each call builds a new InternalFactoryFactory from the fixed key set and a new
     * ViewModelCBuilder; only classes named in viewModelKeys go to the Hilt view model factory.
     */
    override fun getHiltInternalFactoryFactory(): DefaultViewModelFactories.InternalFactoryFactory =
        DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
            viewModelKeys, ViewModelCBuilder(singletonComponent)
        )

    /**
     * This follows the activity builder's pattern: fragment must be supplied before build, or the
     * !! throws NullPointerException.
     */
    override fun fragmentComponentBuilder(): FragmentComponentBuilder = object : FragmentComponentBuilder {
        private var fragment: Fragment? = null
        override fun fragment(fragment: Fragment): FragmentComponentBuilder = apply { this.fragment = fragment }
        // FragmentComponentImpl gets both the singleton component and this activity component, so
        // fragments resolve singletons through the same graph.
        override fun build() = FragmentComponentImpl(singletonComponent, this@ActivityCImpl, fragment!!)
    }

    /**
     * The keys are built from Class.name, so they match the map in ViewModelCImpl only while both
     * list the same classes; a new view model must be added in both places.
     */
    companion object {
        /** The view models the graph builds (keys of ViewModelCImpl.getHiltViewModelMap). */
        val viewModelKeys: Set<String> = setOf(
            DataScanningViewModel::class.java.name,
            LanguageViewModel::class.java.name,
            SplashScreenViewModel::class.java.name,
        )
    }
}

/** Builds the component of one view model. */
class ViewModelCBuilder(val singletonComponent: SingletonComponentImpl) : ViewModelComponentBuilder {
    private var savedStateHandle: SavedStateHandle? = null
    private var viewModelLifecycle: ViewModelLifecycle? = null

    /**
     * Both setters return the builder itself, so calls can be chained before build.
     */
    override fun savedStateHandle(handle: SavedStateHandle): ViewModelComponentBuilder =
        apply { savedStateHandle = handle }

    override fun viewModelLifecycle(viewModelLifecycle: ViewModelLifecycle): ViewModelComponentBuilder =
        apply { this.viewModelLifecycle = viewModelLifecycle }

    /**
     * Each build makes a new ViewModelCImpl, so every view model gets its own component while
     * sharing the singleton graph.
     */
    override fun build() = ViewModelCImpl(singletonComponent)
}
