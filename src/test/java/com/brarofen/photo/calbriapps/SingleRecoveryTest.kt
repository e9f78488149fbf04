/*
 * Robolectric tests that run the same steps on the four per-type recovery screens, one pass per
 * entry of screens: listing, sorting, recovering to disk, rescanning, the options dialog and the
 * preview round trip. Files are planted through AppHarness before launch. open() has the
 * activity's view model rescan the screen's category and waits for COMPLETED_STATUS, so the screen
 * is reached with a finished scan, then navigates straight to the screen's destination. Lists are
 * read back from the FileListAdapter's items. AppHarness.await polls until the asynchronous list,
 * sort or file copy catches up, and strict assertions follow. Static flags in app.util and
 * RecoveryUtils are reset before each test because they outlive it.
 */
package com.brarofen.photo.calbriapps

import android.app.Dialog
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import com.brarofen.photo.calbriapps.ui.recovered.viewpager.RecoveredData
import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview
import com.brarofen.photo.calbriapps.ui.file_preview.DocumentsPreview
import com.brarofen.photo.calbriapps.ui.file_preview.ImagePreview
import com.brarofen.photo.calbriapps.ui.file_preview.VideoPreview
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import unnamed.FileListAdapter

@RunWith(RobolectricTestRunner::class)
class SingleRecoveryTest {
    /** One per-type screen: the destination id its own code checks, its scan category, folder and a file extension. */
    class Screen(val dest: Int, val category: String, val folder: String, val ext: String, val from: String)

    /**
     * Order matters: the preview test zips this list with its preview classes by position. For
     * documents, from is Files, so the rescan test expects fromFilesRecovery, while recovered
     * files go to the Documents folder.
     */
    private val screens = listOf(
        Screen(2131362230, "images", "Images", "jpg", "Images"),
        Screen(2131362660, "videos", "Videos", "mp4", "Videos"),
        Screen(2131361945, "audios", "Audios", "mp3", "Audios"),
        Screen(2131362060, "files", "Documents", "pdf", "Files"),
    )

    /** Three files of each type: b is the oldest, a the newest, c the largest. */
    private fun putFiles() = screens.forEach { s ->
        AppHarness.file("Lost/b.${s.ext}", 3000, 1_000_000_000_000)
        AppHarness.file("Lost/a.${s.ext}", 2000, 1_300_000_000_000)
        AppHarness.file("Lost/c.${s.ext}", 4000, 1_200_000_000_000)
    }

    /** Scans the screen's type, then opens the screen by its destination id. */
    private fun open(activity: MainActivity, s: Screen, scan: Boolean = true): Fragment {
        if (scan) {
            val viewModel = AppHarness.viewModel(activity)
            viewModel.resetCategory(s.category)
            // await reports whether the condition came true before it gave up, so a scan that
            // never completes fails here rather than at a later list check.
            assertTrue(AppHarness.await { viewModel.scanState.value == RecoveryUtils.COMPLETED_STATUS })
        }
        // Navigation goes through the first NavHostFragment found and skips the home screen's own
        // buttons.
        val host = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first()
        host.navController.navigate(s.dest)
        AppHarness.settle(500)
        return AppHarness.currentFragment(activity)!!
    }

    /**
     * Names come from the adapter's data, not the bound rows, so items off screen count too. The
     * cast fails if the list holds another adapter.
     */
    private fun listed(screen: Fragment) =
        (screen.requireView().findViewById<RecyclerView>(2131362443).adapter as FileListAdapter).items.map { it.fileName }

    private fun click(view: View?) {
        // Settling before the click as well lets earlier posted work finish and moves the looper
        // clock on from the previous click, which the click debounce compares against.
        AppHarness.settle(500)
        view!!.performClick()
        AppHarness.settle(300)
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The flow each screen collects its list from, in the screen's own view model. */
    private fun listFlow(screen: Fragment) = when (screen) {
        is ImagesRecovery -> screen.viewModel.imageRestoreResult
        is VideosRecovery -> screen.viewModel.videoRestoreResult
        is AudioRecovery -> screen.viewModel.audioRestoreResult
        else -> (screen as DocumentsRecovery).viewModel.fileRestoreResult
    }

    /** The debounce time is app-wide static state; a new test's clock starts over. */
    @Before
    fun resetDebounce() { app.util.lastClickTime = 0L; RecoveryUtils.shouldShowOptions = false }

    @Test
    fun eachScreenListsItsFilesAndSortsThem() {
        AppHarness.returningUser(granted = true)
        putFiles()
        val activity = AppHarness.launch()
        screens.forEach { s ->
            activity.getSharedPreferences("DataRecovery ", 0).edit().remove("SORT_TYPE").commit()
            val screen = open(activity, s)
            // This wait only gives the list time to fill; the assertion below is the real check.
            AppHarness.await { listed(screen).size == 3 }
            // The default order matches the planted times, oldest first: b at 1.0e12, c at 1.2e12
            // and a at 1.3e12 give b, c, a. Ordering by size (3000, 4000, 2000) would give a, b, c
            // instead.
            assertEquals(listOf("b.${s.ext}", "c.${s.ext}", "a.${s.ext}"), listed(screen))
            assertTrue(AppHarness.await { screen.requireView().findViewById<TextView>(2131362625).text.toString() == "3" })
            // Opens the sort sheet; descending plus name, then apply, must reorder the list to c,
            // b, a.
            click(screen.requireView().findViewById(2131362538))
            val sheet = dialog()
            click(sheet.findViewById(R.id.descending))
            click(sheet.findViewById(R.id.sortByName))
            click(sheet.findViewById(R.id.applySort))
            AppHarness.await { listed(screen).firstOrNull() == "c.${s.ext}" }
            assertEquals(listOf("c.${s.ext}", "b.${s.ext}", "a.${s.ext}"), listed(screen))
            // The choice is saved as SORT_NAME_DESC under SORT_TYPE, which is why each pass clears
            // that key first.
            assertEquals(RecoveryUtils.SORT_NAME_DESC, activity.getSharedPreferences("DataRecovery ", 0).getString("SORT_TYPE", null))
        }
    }

    @Test
    fun eachScreenRecoversTheSelectedFilesIntoItsFolder() {
        AppHarness.returningUser(granted = true)
        putFiles()
        val activity = AppHarness.launch()
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        screens.forEach { s ->
            val screen = open(activity, s)
            AppHarness.await { listed(screen).size == 3 }
            // Extra settling lets the RecyclerView bind its rows, since
            // findViewHolderForAdapterPosition gives null for positions not laid out.
            AppHarness.settle(1000)
            val rows = screen.requireView().findViewById<RecyclerView>(2131362443)
            // Long press starts selection mode with b, a tap adds c; a is left.
            rows.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
            click(rows.findViewHolderForAdapterPosition(1)!!.itemView)
            // The title ends with the number of selected files in brackets, here (2).
            assertTrue(screen.requireView().findViewById<TextView>(2131362626).text.endsWith("(2)"))
            click(screen.requireView().findViewById(2131362435))
            val folder = File(downloads, "RecoveredData/${s.folder}")
            // Files are copied into Downloads/RecoveredData/<folder>. Waiting for two entries and
            // then settling lets both the copy and the list refresh finish.
            AppHarness.await { folder.list().orEmpty().size == 2 }
            AppHarness.settle(1500)
            AppHarness.await { listed(screen) == listOf("a.${s.ext}") }
            // Each copy gets the Recovered_ prefix, and the list keeps only the file that was not
            // selected.
            assertEquals(listOf("Recovered_b.${s.ext}", "Recovered_c.${s.ext}"), folder.list()!!.sorted())
            assertEquals(listOf("a.${s.ext}"), listed(screen))
            // The finished dialog's second option opens the recovered files.
            click(dialog().findViewById(R.id.secondOption))
            assertTrue(AppHarness.currentFragment(activity) is RecoveredData)
        }
    }

    @Test
    fun scanAgainGoesToTheScanningScreen() {
        AppHarness.returningUser(granted = true)
        val activity = AppHarness.launch()
        screens.forEach { s ->
            val screen = open(activity, s, scan = false)
            // The screen is opened without scanning, since only the navigation is checked; the
            // second click confirms the rescan prompt.
            click(screen.requireView().findViewById(2131362449))
            click(dialog().findViewById(2131362035))
            val scanning = AppHarness.currentFragment(activity) as ScanningProgress
            // ScanningProgress learns the calling screen from a boolean argument, for example
            // fromImagesRecovery.
            assertTrue(scanning.requireArguments().getBoolean("from${s.from}Recovery"))
        }
    }

    @Test
    fun theOptionsFlagOpensTheOptionsDialogAsTheScreenOpens() {
        AppHarness.returningUser(granted = true)
        val activity = AppHarness.launch()
        screens.forEach { s ->
            RecoveryUtils.shouldShowOptions = true
            open(activity, s, scan = false)
            assertTrue(dialog().isShowing && dialog().findViewById<View>(R.id.secondOption) != null)
            // Its dismiss listener, which lowers the flag, runs on the looper.
            dialog().dismiss()
            AppHarness.settle(100)
        }
    }

    @Test
    fun tapOpensThePreviewAndBackLeavesSelectionModeFirst() {
        AppHarness.returningUser(granted = true)
        putFiles()
        val activity = AppHarness.launch()
        val previews = listOf(ImagePreview::class, VideoPreview::class, AudioPreview::class, DocumentsPreview::class)
        // zip pairs each screen with its preview class by list position.
        screens.zip(previews).forEach { (s, preview) ->
            var screen = open(activity, s)
            AppHarness.await { listed(screen).size == 3 }
            AppHarness.settle(1000)
            // row reads the screen variable at each call, so once screen is reassigned below it
            // finds rows of the recreated view.
            fun row(i: Int) = screen.requireView().findViewById<RecyclerView>(2131362443).findViewHolderForAdapterPosition(i)!!.itemView
            click(row(0))
            // A plain tap outside selection mode opens the preview for that type.
            assertTrue(preview.isInstance(AppHarness.currentFragment(activity)))
            activity.onBackPressedDispatcher.onBackPressed()
            AppHarness.settle(1000)
            // Back rebuilds the list screen's view, so the current fragment is fetched again
            // before its rows are used.
            screen = AppHarness.currentFragment(activity)!!
            AppHarness.await { listed(screen).size == 3 }
            // The recreated view collects the list once; the old view's collector has ended.
            assertTrue(AppHarness.await { listFlow(screen).subscriptionCount.value == 1 })
            AppHarness.settle(1000)
            row(1).performLongClick()
            val adapter = screen.requireView().findViewById<RecyclerView>(2131362443).adapter as FileListAdapter
            assertTrue(adapter.selectionMode)
            activity.onBackPressedDispatcher.onBackPressed()
            AppHarness.settle(500)
            // The first back only leaves selection mode and keeps the same fragment; the second
            // back then reaches home.
            assertTrue(AppHarness.currentFragment(activity) === screen && !adapter.selectionMode)
            activity.onBackPressedDispatcher.onBackPressed()
            AppHarness.settle(500)
            assertTrue(AppHarness.currentFragment(activity) is HomeFragment)
        }
    }
}
