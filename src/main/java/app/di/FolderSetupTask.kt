/*
 * Prepares the app on start. It creates a RecoveredData folder under the public Downloads
 * directory, with one subfolder per recovery category name. It then initializes Firebase and
 * stores the analytics instance in AppAnalytics; Firebase is initialized before that instance is
 * fetched.
 */
package app.di

import android.os.Environment
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.MainActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import app.util.AppAnalytics

class FolderSetupTask(private val activity: MainActivity) {
    fun setup() {
        val downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val recoveredDataFolder = File(downloadsDir, "RecoveredData")

        if (!recoveredDataFolder.exists()) {
            recoveredDataFolder.mkdirs()
        }

        RecoveryUtils.categoryNames.forEach { category ->
            val categoryFolder = File(recoveredDataFolder, category)
            if (!categoryFolder.exists()) {
                categoryFolder.mkdirs()
            }
        }
        FirebaseApp.initializeApp(activity)

        // The lazy wrapper is read at once, so the provider with id 0 runs immediately rather than
        // on first use.
        val analytics = lazy(ActivityProvider<FirebaseAnalytics>(activity, 0)).value
        AppAnalytics.firebaseAnalytics = analytics
    }
}
