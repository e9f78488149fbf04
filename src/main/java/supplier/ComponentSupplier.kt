/*
 * Each get() call builds a new SingletonComponentImpl on an ApplicationContextModule for the
 * application, whatever the kind is.
 */
package supplier

import app.di.ApplicationContextModule
import app.di.SingletonComponentImpl
import com.brarofen.photo.calbriapps.MyApplication

/** Builds the application's singleton component (the only kind the app uses is 14). */
class ComponentSupplier(val application: MyApplication, val kind: Int) :
    dagger.hilt.android.internal.managers.ComponentSupplier {
    override fun get(): Any = SingletonComponentImpl(ApplicationContextModule(application))
}
