/*
 * Lets a FragmentComponentImpl be read as holder.appHolder.app: holder is the component itself,
 * appHolder is its singleton component's ApplicationContextModule, and app is that module's
 * applicationContext.
 */
package appcomponent

import app.di.ApplicationContextModule
import di.FragmentComponentImpl

/** A fragment component seen as the holder of the application: holder.appHolder.app. */
typealias ComponentHolder = FragmentComponentImpl

val FragmentComponentImpl.holder: FragmentComponentImpl get() = this
val FragmentComponentImpl.appHolder: ApplicationContextModule get() = singletonComponent.applicationContextModule
val ApplicationContextModule.app get() = applicationContext
