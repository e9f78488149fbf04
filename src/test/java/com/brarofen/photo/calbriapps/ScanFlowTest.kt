/*
 * Runs the whole scan flow through the UI. Home's image card, or navigateWithScreenName, opens the
 * scanning screen; its retry button starts the scan, and the app moves on to the results screen,
 * whose pager holds the gallery page and the found page. The test keeps its own ActivityController
 * so each test's activity is destroyed afterwards, and it resets the process-wide RecoveryUtils
 * flags first. Taps advance Robolectric's clock past the app's click debounce, and pages are
 * looked up by type through nested fragment managers. Later tests use the found page's adapter to
 * select, sort and recover files.
 */
package com.brarofen.photo.calbriapps

import android.app.Dialog
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.recovery.ui.ImagesListFragment
import app.recovery.ui.ImagesResultFragment
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress
import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class ScanFlowTest {
    @Before
    fun freshUser() {
        // Process-wide flags outlive one test's app: a new user has scanned nothing yet.
        RecoveryUtils.imagesRecovered = false; RecoveryUtils.videosRecovered = false
        RecoveryUtils.audiosRecovered = false; RecoveryUtils.filesRecovered = false
        RecoveryUtils.imagesPicked = false; RecoveryUtils.videosPicked = false
        RecoveryUtils.audiosPicked = false; RecoveryUtils.documentsPicked = false
        RecoveryUtils.isImageRecoveryRunning = false; RecoveryUtils.isVideoRecoveryRunning = false
        RecoveryUtils.isAudioRecoveryRunning = false; RecoveryUtils.isFileRecoveryRunning = false
        // Zero lets the first tap of this test pass the debounce.
        app.util.lastClickTime = 0L
        AppHarness.returningUser(granted = true)
    }

    /**
     * Null until launch, so closeScreen does nothing when no activity was started.
     */
    private var controller: org.robolectric.android.controller.ActivityController<MainActivity>? = null

    /** As AppHarness.launch, keeping the controller so the screen is closed after the test. */
    private fun launch(): MainActivity {
        org.robolectric.shadows.ShadowEnvironment.addExternalDir(AppHarness.storage.path)
        controller = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup()
        AppHarness.settle(4000)
        return controller!!.get()
    }

    // The app's shared LiveData flags would otherwise still reach the pages of an earlier test's screen.
    @After
    fun closeScreen() {
        controller?.pause()?.stop()?.destroy()
    }

    /** Taps like a user: later than the shared 400 ms debounce of the app's click listeners. */
    private fun tap(view: View) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(500))
        view.performClick()
    }

    /** Home's image card opens the scanning screen. */
    private fun openImageScan(activity: MainActivity): ScanningProgress {
        tap(AppHarness.currentFragment(activity)!!.requireView().findViewById(2131362230))
        assertTrue(AppHarness.await { AppHarness.currentFragment(activity) is ScanningProgress })
        return AppHarness.currentFragment(activity) as ScanningProgress
    }

    /**
     * Searches the activity's fragments, their children and their grandchildren, since the pager
     * pages sit two levels down; first() fails if no fragment of type T is attached.
     */
    private inline fun <reified T> page(activity: MainActivity): T =
        (activity.supportFragmentManager.fragments +
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .flatMap { listOf(it) + it.childFragmentManager.fragments })
            .filterIsInstance<T>().first()

    private fun names(adapter: unnamed.FileListAdapter) = adapter.items.map { it.fileName }

    /** Scans images from home and waits for the results screen on its scan-results tab. */
    private fun scanToResults(activity: MainActivity, counts: MutableList<String> = ArrayList()): RecoveryResultMain {
        // Each poll below records the status text, so counts keeps every value shown while the
        // scan ran, and the scan gets up to 30 seconds to reach the results screen.
        val scan = openImageScan(activity)
        tap(scan.binding.retryButton)
        assertTrue(AppHarness.await(30000) {
            counts.add(scan.binding.statusText.text.toString())
            AppHarness.currentFragment(activity) is RecoveryResultMain
        })
        return AppHarness.currentFragment(activity) as RecoveryResultMain
    }

    @Test
    fun imageScanFromHomeEndsOnResultsWithGalleryAndFoundPages() {
        // Three images are on disk and a.jpg is also in MediaStore; the pdf is not an image, so
        // the gallery page should list a.jpg and the found page b.png and d.jpg.
        val shown = AppHarness.file("DCIM/a.jpg", 2048)
        AppHarness.file(".hidden/b.png", 3072)
        AppHarness.file("Pictures/d.jpg", 2560)
        AppHarness.file("Documents/c.pdf", 4096)
        AppHarness.mediaIndex(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to shown)
        val activity = launch()
        val counts = ArrayList<String>()
        val main = scanToResults(activity, counts)
        // The found count only rose, up to the two images the gallery does not list.
        val seen = counts.distinct().map { it.toInt() }
        assertEquals(2, seen.last())
        assertEquals(seen.sorted(), seen)

        // The results screen received the image flow's screen name as an argument.
        assertEquals("fromImagesRecovery", main.requireArguments().getString("screenName"))
        assertEquals(main.getString(R.string.recovered_images_scanning), main.binding.titleView.text.toString())
        fun tabTitle(i: Int) = main.binding.tabLayout.getTabAt(i)!!.customView!!
            .findViewById<TextView>(R.id.tab_item_container_text).text.toString()
        assertEquals(main.getString(R.string.tab_gallery_files), tabTitle(0))
        assertEquals(main.getString(R.string.tab_found_files), tabTitle(1))

        // Page 0: the images the device's gallery lists.
        val gallery = page<ImagesListFragment>(activity)
        assertTrue(AppHarness.await { names(gallery.adapter) == listOf("a.jpg") })
        // Page 1: the images the scan found that the gallery does not list (hidden folders too), with their count.
        main.binding.tabLayout.getTabAt(1)!!.select()
        AppHarness.settle(500)
        val found = page<ImagesResultFragment>(activity)
        assertTrue(AppHarness.await { names(found.adapter).sorted() == listOf("b.png", "d.jpg") })
        assertTrue(AppHarness.await { found.binding.shimmerLayout.visibility == View.GONE })
        AppHarness.settle(1000)
        assertEquals("2", found.binding.subtitleText.text.toString())

        // A preview opened from the gallery page and left again: the results view, made anew,
        // listens to the shared flag as often as before.
        val listeners = RecoveryUtils.showHideSortBtnRecoveryResultScreen.subscriptionCount.value
        // The preview is reached directly through the nav controller, with the path, the name and
        // the gallery flag as arguments.
        main.findNavController().navigate(R.id.imagePreview, bundleOf("itemPath" to shown.path, "itemName" to shown.name, "fromGallery" to true))
        AppHarness.settle(1000)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(AppHarness.await { AppHarness.currentFragment(activity) is RecoveryResultMain })
        AppHarness.settle(500)
        assertEquals(listeners, RecoveryUtils.showHideSortBtnRecoveryResultScreen.subscriptionCount.value)
    }

    @Test
    fun videoAudioAndDocumentScansEachListTheirFilesOnTheFoundPage() {
        AppHarness.file("Movies/v.mp4", 2048)
        AppHarness.file("Music/s.mp3", 2048)
        AppHarness.file(".hidden/d.pdf", 2048)
        val activity = launch()
        // Opens one scan type from home, runs it to results, reads the found page's names and goes
        // Back, so the next call starts from home again.
        fun <T : Fragment> scanFromHome(key: String, pageClass: Class<T>, adapter: (T) -> unnamed.FileListAdapter): List<String> {
            assertTrue(AppHarness.await { AppHarness.currentFragment(activity) is HomeFragment })
            (AppHarness.currentFragment(activity) as HomeFragment).navigateWithScreenName(key)
            assertTrue(AppHarness.await { AppHarness.currentFragment(activity) is ScanningProgress })
            val scan = AppHarness.currentFragment(activity) as ScanningProgress
            tap(scan.binding.retryButton)
            assertTrue(AppHarness.await(30000) { AppHarness.currentFragment(activity) is RecoveryResultMain })
            val main = AppHarness.currentFragment(activity) as RecoveryResultMain
            main.binding.tabLayout.getTabAt(1)!!.select()
            AppHarness.settle(2000)
            // last() is taken so that an older page of the same class does not win.
            val found = (activity.supportFragmentManager.fragments + main.childFragmentManager.fragments)
                .filterIsInstance(pageClass).last()
            val listed = names(adapter(found))
            activity.onBackPressedDispatcher.onBackPressed()
            return listed
        }
        assertEquals(listOf("v.mp4"), scanFromHome("fromVideosRecovery", app.recovery.result2.VideosResultFragment::class.java) { it.adapter })
        assertEquals(listOf("s.mp3"), scanFromHome("fromAudiosRecovery", app.gallery.audio.AudiosResultFragment::class.java) { it.adapter })
        // The pdf sits in a hidden folder and is still found.
        assertEquals(listOf("d.pdf"), scanFromHome("fromFilesRecovery", app.recovery.result.ScanResultFragment::class.java) { it.adapter })
    }

    @Test
    fun stoppingAScanAsksFirstAndOnlyConfirmStopsIt() {
        repeat(30) { AppHarness.file("DCIM/p$it.jpg", 2048) }
        val activity = launch()
        val scan = openImageScan(activity)
        tap(scan.binding.retryButton)
        // The status reads SCANNING right after the tap, before any waiting.
        assertEquals(RecoveryUtils.SCANNING_STATUS, scan.viewModel.scanStatus.value)

        // Pressing the button again while scanning asks first; "cancel" keeps the scan going.
        tap(scan.binding.retryButton)
        val ask = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(ask.isShowing)
        tap(ask.findViewById(2131362361))
        assertFalse(ask.isShowing)
        assertEquals(RecoveryUtils.SCANNING_STATUS, scan.viewModel.scanStatus.value)

        // Asked again (Back asks the same), "stop" cancels the scan and the screen shows it stopped.
        activity.onBackPressedDispatcher.onBackPressed()
        val again = ShadowDialog.getLatestDialog() as Dialog
        // Back builds a new dialog rather than showing the first one again.
        assertTrue(again !== ask && again.isShowing)
        Thread.sleep(300) // the scan job has started on its IO thread
        tap(again.findViewById(2131362568))
        assertFalse(again.isShowing)
        // After stop, the status is CANCELLED, and the retry button shows a new label and is
        // disabled.
        assertEquals(RecoveryUtils.CANCELLED_STATUS, scan.viewModel.scanStatus.value)
        assertEquals(scan.getString(2131952020), scan.binding.retryButton.text.toString())
        assertFalse(scan.binding.retryButton.isEnabled)
        AppHarness.settle(3000)
        // The screen stays on the scanning progress instead of moving on to results.
        assertTrue(AppHarness.currentFragment(activity) is ScanningProgress)
    }

    @Test
    fun selectingAndSortingOnTheFoundPage() {
        // Traced: times of 1.0e12 for a, 1.5e12 for c and 2.0e12 for b give a, c, b oldest first,
        // and name descending gives c, b, a.
        AppHarness.file("DCIM/b.jpg", 3072, modified = 2_000_000_000_000)
        AppHarness.file("DCIM/a.jpg", 2048, modified = 1_000_000_000_000)
        AppHarness.file(".hidden/c.png", 4096, modified = 1_500_000_000_000)
        val activity = launch()
        val main = scanToResults(activity)
        main.binding.tabLayout.getTabAt(1)!!.select()
        AppHarness.settle(500)
        val found = page<ImagesResultFragment>(activity)
        // Default order: oldest first.
        assertTrue(AppHarness.await { names(found.adapter) == listOf("a.jpg", "c.png", "b.jpg") })
        AppHarness.settle(1000)

        val list = found.binding.recyclerView
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView bind its rows,
        // so a view holder exists at that position.
        fun row(i: Int): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.findViewHolderForAdapterPosition(i)!!.itemView
        }
        fun selected() = found.adapter.getSelectedItems().map { it.fileName }
        // A long press starts selection mode; taps then add rows.
        assertTrue(row(2).performLongClick())
        assertTrue(found.adapter.selectionMode)
        assertEquals(listOf("b.jpg"), selected())
        assertEquals(main.getString(2131951971), main.binding.recoverButton.text.toString())
        tap(row(0))
        assertEquals(listOf("a.jpg", "b.jpg"), selected())
        // The caption ends with the selected count in parentheses.
        assertTrue(found.binding.captionText.text.endsWith("(2)"))
        // Select all, then unselect all through the checkbox; unselecting leaves selection mode.
        found.binding.checkBox.performClick()
        assertEquals(listOf("a.jpg", "c.png", "b.jpg"), selected())
        assertEquals(found.getString(2131952038), found.binding.titleText.text.toString())
        found.binding.checkBox.performClick()
        assertEquals(emptyList<String>(), selected())
        assertFalse(found.adapter.selectionMode)
        assertEquals(main.getString(2131951989), main.binding.recoverButton.text.toString())

        // Sort by name, descending, from the results screen's sort dialog: the page reloads in that order.
        tap(main.binding.sortIcon)
        val sort = main.bindingSheet!!
        tap(sort.noteText)
        tap(sort.captionText)
        tap(sort.confirmText)
        // The choice is saved under SORT_TYPE, and the found page reloads as c.png, b.jpg, a.jpg.
        assertEquals(RecoveryUtils.SORT_NAME_DESC, logging.AppLogger.sharedPreferences.getString("SORT_TYPE", null))
        assertTrue(AppHarness.await { names(found.adapter) == listOf("c.png", "b.jpg", "a.jpg") })
    }

    @Test
    fun recoverButtonCopiesTheSelectionAndThenOffersTheNextSteps() {
        val lost = AppHarness.file(".hidden/r.png", 3072).readBytes()
        val activity = launch()
        val main = scanToResults(activity)
        main.binding.tabLayout.getTabAt(1)!!.select()
        AppHarness.settle(500)
        val found = page<ImagesResultFragment>(activity)
        assertTrue(AppHarness.await { names(found.adapter) == listOf("r.png") })
        AppHarness.settle(1000)
        // The checkbox selects the only row.
        found.binding.checkBox.performClick()
        tap(main.binding.recoverButton)
        // The progress dialog appears once recovery has started.
        assertTrue(AppHarness.await { found.progressDialog != null })
        // This is the same Download/RecoveredData/Images folder the recovery tests read, taken
        // here from the public Downloads directory.
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RecoveredData/Images")
        assertTrue(AppHarness.await { folder.listFiles().orEmpty().size == 1 })
        // The single copy holds exactly the bytes of the lost file.
        assertTrue(folder.listFiles()!![0].readBytes().contentEquals(lost))
        // After the progress dialog, the selection is cleared and the options dialog offers what next.
        assertTrue(AppHarness.await { found.optionsDialog?.isShowing == true })
        assertFalse(found.adapter.selectionMode)
    }
}
