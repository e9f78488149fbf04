/*
 * Gives the activity its own Hilt ActivityComponentManager and sends view-model creation through
 * Hilt's activity factory, which wraps the default one. Fragment components are reached through
 * this holder, so the activity must be attached before they are asked for.
 */
package core

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * Base of MainActivity: owns the activity component, so the fragments' components and the Hilt
 * view model factory can be reached from it.
 */
abstract class BaseActivity : AppCompatActivity(), GeneratedComponentManagerHolder {
    /**
     * The lazy delegate creates the manager on first request, when this activity can safely be
     * passed in, and reuses it afterwards.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }

    override fun componentManager(): GeneratedComponentManager<*> = componentManager

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /**
     * Evaluated on every read. Hilt's factory builds the view models it has bindings for and hands
     * other classes to the default factory.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)
}
