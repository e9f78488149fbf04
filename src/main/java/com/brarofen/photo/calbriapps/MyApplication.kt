package com.brarofen.photo.calbriapps

import core.ApplicationComponent
import logging.AppLogger
import android.app.Application
import supplier.ComponentSupplier
import component.ComponentManager
import listener.GeneratedComponentOwner
import app.util.AppAnalytics

class MyApplication : Application(),GeneratedComponentOwner {


    val appComponent = ComponentManager(ComponentSupplier(this, 14))


    var isInitialized = false

    fun initializeComponent() {
        // Guards against building the component twice if this is called again.
        if (!isInitialized) {
            isInitialized = true
            appComponent.component() as ApplicationComponent
        }
        // Application.onCreate is invoked here, so onCreate must not call super again.
        super.onCreate()
    }


    override fun component(): Any {
        return appComponent.component()
    }
    override fun onCreate() {
        initializeComponent()
        instance = this
        AppLogger.sharedPreferences = getSharedPreferences(
            "DataRecovery ",
            MODE_PRIVATE)
        // Ad events are logged from the first screens on, so the analytics global is set here.
        AppAnalytics.firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this)
        // Shows the app open ad when the app comes back to the foreground.
        app.ads.AppOpenAdManager(this)

    }


    companion object {
        @JvmField
        var instance: MyApplication? = null
    }
}
