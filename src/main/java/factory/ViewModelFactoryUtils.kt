/*
 * Hilt's fragment factory builds the view models it has bindings for and hands the rest to
 * delegate. A new wrapper is built on each call.
 */
package factory

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories

/** The Hilt view-model factory of a fragment around its default factory. */
object ViewModelFactoryUtils {
    fun wrapFactory(fragment: Fragment, delegate: ViewModelProvider.Factory): ViewModelProvider.Factory =
        DefaultViewModelFactories.getFragmentFactory(fragment, delegate)
}
