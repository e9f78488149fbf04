/*
 * Gives fragments lazily created, thread-safe access to a fragment component and routes view-model
 * creation through it. generatedComponent builds one FragmentComponentManager on first use under a
 * lock and reuses it afterwards. defaultViewModelProviderFactory wraps the fragment's default
 * factory, so view models come from that component.
 */
package app.recovery.lambdas

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager

/**
 * Common base of the recovery list screens, the Hilt fragment base they share: `by viewModels()`
 * gets the graph's view models through the fragment component. [kind] numbers the screen the same
 * way as its [RecoveryListCallback] kind (0 audios, 1 documents, 2 images, 3 videos, 11 recovered
 * images).
 */
abstract class BaseFragment(val kind: Int = 0) : Fragment(), GeneratedComponentManager<Any> {
    /**
     * Volatile makes the manager written inside the lock visible to threads that read it outside
     * the lock.
     */
    @Volatile
    private var componentManager: FragmentComponentManager? = null
    private val componentManagerLock = Any()

    override fun generatedComponent(): Any {
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = FragmentComponentManager(this)
                }
            }
        }
        // Non-null here: the block above assigns it when missing, and nothing clears it.
        return componentManager!!.generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)
}
