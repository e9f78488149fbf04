/*
 * Test helpers that act as the device. They set up a returning user's preferences and storage
 * access, start MainActivity and advance its looper, find the current screen and the activity's
 * view model, and write files to emulated storage with a fake MediaStore index that lists them.
 * returningUser must run before launch, because start-up reads what it stores.
 */
package com.brarofen.photo.calbriapps

import android.Manifest
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** Starts the app as its launcher would and gives the tests its screen and shared view model. */
object AppHarness {
    /**
     * Robolectric's emulated external storage; every file the tests write lives under it.
     */
    val storage: File get() = Environment.getExternalStorageDirectory()

    /** A returning user: language chosen, onboarding seen, storage access granted or not. */
    fun returningUser(granted: Boolean) {
        // Registered both here and in launch, so the storage exists whichever of them runs first.
        ShadowEnvironment.addExternalDir(storage.path)
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("DataRecovery ", 0).edit()
            .putString("LANG", "en").putBoolean("ONBOARDING_SHOWN", true).commit()
        // All-files access is the app-op MANAGE_EXTERNAL_STORAGE (op 92), allowed or not.
        val appOps = app.getSystemService(AppOpsManager::class.java)
        shadowOf(appOps).setMode(92, app.applicationInfo.uid, app.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)
        // Runtime storage permissions are granted only together with access, so a user without
        // access has neither the app-op nor these permissions.
        if (granted) shadowOf(app).grantPermissions(
            Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
    }

    fun launch(): MainActivity {
        ShadowEnvironment.addExternalDir(storage.path)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Four seconds of looper time for start-up screens to run their posted work before the
        // activity is returned.
        settle(4000)
        return activity
    }

    fun settle(millis: Long) {
        // Steps 100 ms at a time, so work posted in one step runs in a later one. millis/100
        // truncates: 250 ms runs two steps (200 ms), and anything under 100 ms runs none.
        repeat((millis / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    /** Runs the main looper until the condition holds or the time is up (background work included). */
    fun await(millis: Long = 10000, condition: () -> Boolean): Boolean {
        // The limit is wall-clock time. Each round advances the looper clock by 50 ms and sleeps
        // 20 ms of real time so background threads can finish, and one last check runs after the
        // limit.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return condition()
    }

    /**
     * The nav host's primary navigation fragment is the current destination; the result is null
     * when the activity has no NavHostFragment yet.
     */
    fun currentFragment(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().firstOrNull()
            ?.childFragmentManager?.primaryNavigationFragment

    /**
     * Scoped to the activity, so it is the same instance that the activity's fragments get from an
     * activity-scoped provider.
     */
    fun viewModel(activity: MainActivity): DataScanningViewModel =
        ViewModelProvider(activity)[DataScanningViewModel::class.java]

    fun file(path: String, bytes: Int, modified: Long = 0): File =
        File(storage, path).apply {
            parentFile!!.mkdirs()
            // The bytes depend only on index and length, so files of equal length are identical. A
            // 300-byte file starts 44, 51, 58, since 7·i + 300 is truncated to a byte.
            writeBytes(ByteArray(bytes) { (it * 7 + bytes).toByte() })
            if (modified > 0) setLastModified(modified)
        }

    /** The device's media index (MediaStore) lists these files, each in its collection. */
    fun mediaIndex(vararg shown: Pair<Uri, File>) {
        // Each call replaces the whole index. The provider is registered under MediaStore's
        // authority, so the app's MediaStore queries reach it.
        MediaIndex.rows.clear()
        MediaIndex.rows += shown
        Robolectric.setupContentProvider(MediaIndex::class.java, MediaStore.AUTHORITY)
    }

    /** Answers queries per collection with the listed files; a delete by path forgets the file. */
    class MediaIndex : ContentProvider() {
        companion object { val rows = mutableListOf<Pair<Uri, File>>() }
        override fun onCreate() = true
        /**
         * Matches a collection by URI path only and ignores selection, arguments and order, so
         * every listed file of that collection comes back. A null projection gives only DATA,
         * unknown columns read 0, and DATE_MODIFIED is in seconds, as in MediaStore.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(projection ?: arrayOf(MediaStore.MediaColumns.DATA)).apply {
                rows.filter { it.first.path == uri.path }.forEach { (_, f) ->
                    addRow(columnNames.map { column ->
                        when (column) {
                            MediaStore.MediaColumns.DATA -> f.path
                            MediaStore.MediaColumns.DISPLAY_NAME -> f.name
                            MediaStore.MediaColumns.SIZE -> f.length()
                            MediaStore.MediaColumns.DATE_MODIFIED -> f.lastModified() / 1000
                            else -> 0L
                        }
                    })
                }
            }
        /**
         * Removes every row in any collection whose path equals the first argument and returns how
         * many there were; null or empty arguments delete nothing.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int =
            rows.count { it.second.path == args?.firstOrNull() }.also { rows.removeAll { it.second.path == args?.firstOrNull() } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
