/*
 * Drives the main screen. Before the activity gets its context, it picks a UI language and wraps
 * the context with it. onCreate then installs a splash screen, sets the layout and runs folder
 * setup on a background coroutine. With storage permission granted, it starts four recovery scans
 * through the view model, then registers a network callback that onDestroy unregisters.
 */
package com.brarofen.photo.calbriapps

import text.StringUtils
import app.dispatch.MultiTypeCallback
import locale.LocaleHelper
import network.ConnectivityCallback
import androidx.lifecycle.ViewModelLazy
import app.splash.SplashScreenController
import splash.SplashScreenHelper
import core.BaseActivity
import app.di.ActivityProvider
import app.di.FolderSetupTask
import app.model.FolderData
import logging.AppLogger
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {
    /**
     * Created lazily on first access to value; by the ViewModelLazy constructor order the three
     * providers supply the store, the factory and the creation extras.
     */
    val viewModel = ViewModelLazy(
        DataScanningViewModel::class,
        ActivityProvider(this, 2),
        ActivityProvider(this, 1),
        ActivityProvider(this, 3)
    )

    companion object {
        @JvmField
        var isReady: Boolean = false
        // Assigned in onCreate once the layout is set.
        @JvmField
        var instance: MainActivity? = null
        @JvmField
        var forceUpdateRequired: Boolean = false
    }

    var primaryFragment: Fragment? = null
    var secondaryFragment: Fragment? = null
    lateinit var connectivityManager: ConnectivityManager
    /**
     * Kept in a field so registerNetworkCallback and unregisterNetworkCallback receive the same
     * object.
     */
    private val networkCallback = ConnectivityCallback(this, 1)


    override fun attachBaseContext(newBase: Context?) {
        var context: Context? = newBase
        if (newBase != null) {
            val localeHelper = LocaleHelper.instance
            // The "null" default marks that no language was saved, so a missing LANG key leads to
            // the system-language lookup.
            val savedLanguage = (AppLogger.sharedPreferences.getString("LANG", "null").toString())
            var language = ""
            if (savedLanguage == "null") {
                val systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage()
                val languages = RecoveryUtils.languages
                val iterator = languages.iterator()
                var match: FolderData? = null

                // Stops at the first language whose code equals the system language, or when the
                // list runs out with match still null; e.g. system "fr" absent from the list
                // leaves language as the text "null".
                while (true) {
                    if (iterator.hasNext()) {
                        val item = iterator.next()
                        if (item.languageCode != systemLanguage) {
                            continue
                        }
                        match = item
                    }
                    language = match?.languageCode.toString()
                    break
                }
            } else language = savedLanguage
            // Only a real code is saved back to LANG; the text "null" or a blank value falls back
            // to "en" without saving, so the lookup runs again next launch.
            if (language.length > 0 && language != "null" && !StringUtils.isBlank(language)) {
                AppLogger.sharedPreferences.edit().putString("LANG", language).apply()
            } else {
                language = "en"
            }
            context = localeHelper.wrapContext(newBase, language)
        }
        // A null newBase reaches super unchanged, with no locale wrapping.
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Install the splash screen, using the API 31+ implementation where available
        val splash = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashScreenController(this)
        } else {
            SplashScreenHelper(this)
        }
        splash.install()
        super.onCreate(savedInstanceState)
        splash.setKeepCondition(MultiTypeCallback(15))

        setContentView(R.layout.activity_main)
        instance = this

        // This scope is never cancelled, so setup keeps running on the IO pool even after the
        // activity is destroyed.
        CoroutineScope(Dispatchers.IO).launch { FolderSetupTask(this@MainActivity).setup() }

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHostFragment.navController

                            // Scanning needs storage permission; earlier results are cleared first
                            // so the four folder scans start from empty.
                            if(RecoveryUtils.hasStoragePermission(this)) {
                                AppLogger.log(this, "GETTINGRECOVEREDIMAGESDEBUIG__MainActivity")
                                //CLEARING PREVIOUS DATA
                                viewModel.value.clearResults()
                                viewModel.value.startScanning(RecoveryUtils.getRecoveryFolder("Images"))
                                viewModel.value.startScanning(RecoveryUtils.getRecoveryFolder("Videos"))
                                viewModel.value.startScanning(RecoveryUtils.getRecoveryFolder("Documents"))
                                viewModel.value.startScanning(RecoveryUtils.getRecoveryFolder("Audios"))
                            }

                            // Assigned only here; onDestroy checks isInitialized so it never
                            // touches an unset lateinit.
                            connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

                            val networkRequestBuilder = NetworkRequest.Builder()
                                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                            // Only networks that both offer internet and have passed validation
                            // match this request.
                            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                            // Register the network request with a callback
                            connectivityManager.registerNetworkCallback(
                                networkRequestBuilder.build(),
                                networkCallback
                            )
    }

    override fun onDestroy() {
        // Each onCreate registers the callback, so it is released with the activity.
        if (::connectivityManager.isInitialized) connectivityManager.unregisterNetworkCallback(networkCallback)
        super.onDestroy()
    }
}
