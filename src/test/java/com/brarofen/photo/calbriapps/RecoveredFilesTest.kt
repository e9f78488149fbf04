/*
 * Drives the recovered-files screen end to end: each test writes files into the four recovered
 * folders, opens the screen from home's card, and then uses the pager's tabs, the adapter's
 * selection, the sort sheet and the share and delete buttons. Each tab is a child fragment of
 * RecoveredData, found by the tag f plus its page index. The tab's RecyclerView adapter is read
 * directly to see the listed names. The app keeps a click debounce and a once-per-process load
 * flag in globals, so openRecovered resets both before each launch, and leave pops the screen
 * after each test.
 */
package com.brarofen.photo.calbriapps

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.recovery.ui2.FileListAdapter
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import com.brarofen.photo.calbriapps.ui.recovered.viewpager.RecoveredData
import com.google.android.material.tabs.TabLayout
import java.io.File
import logging.AppLogger
import androidx.navigation.fragment.findNavController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import viewbinding.TextsBinding

@RunWith(RobolectricTestRunner::class)
class RecoveredFilesTest {
    /**
     * Folder names under Download/RecoveredData, in the order of the pager's tabs.
     */
    private val folders = listOf("Images", "Videos", "Audios", "Documents")
    /**
     * Each list is in name order, and sizes grow with the index, so name order and size order
     * agree.
     */
    private val names = mapOf(
        "Images" to listOf("i1.jpg", "i2.png", "i3.jpg"), "Videos" to listOf("v1.mp4", "v2.mp4"),
        "Audios" to listOf("a1.mp3", "a2.mp3", "a3.mp3"), "Documents" to listOf("d1.pdf", "d2.txt", "d3.doc"),
    )
    private lateinit var activity: MainActivity
    private lateinit var screen: RecoveredData

    /**
     * One recovered folder on the harness storage, used to check what is left on disk after a
     * delete.
     */
    private fun folder(dir: String) = File(AppHarness.storage, "Download/RecoveredData/$dir")

    /** Files of growing size in each recovered folder, then home's "recovered files" card. */
    private fun openRecovered(sortType: String) {
        // A new process: the click debounce and the once-per-process load of the recovered lists.
        app.util.lastClickTime = 0
        RecoveryUtils.scanStarted = false
        // Download under the storage root, as on a device (the share URIs' root).
        ShadowEnvironment.setExternalStoragePublicDirectory(AppHarness.storage.toPath())
        AppHarness.returningUser(granted = true)
        // The sort key is stored before launch so the first load already uses it; commit writes it
        // synchronously, before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("DataRecovery ", 0).edit()
            .putString("SORT_TYPE", sortType).commit()
        // Sizes are 100, 110 and 120 bytes by index, so i1.jpg is the smallest and i3.jpg the
        // largest.
        folders.forEach { dir -> names[dir]!!.forEachIndexed { i, n -> AppHarness.file("Download/RecoveredData/$dir/$n", 100 + i * 10) } }
        activity = AppHarness.launch()
        val home = AppHarness.currentFragment(activity) as HomeFragment
        // The binding field is read by reflection to reach the card's noteText view.
        val card = HomeFragment::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(home) as TextsBinding
        card.noteText.performClick()
        // Waits for the navigation and the folder load before the current fragment is read.
        AppHarness.settle(3000)
        screen = AppHarness.currentFragment(activity) as RecoveredData
    }

    /** Leaves the screen, so its tabs stop observing the app-wide share/delete signals. */
    @After
    fun leave() {
        // isInitialized covers a test that fails before the screen opens, and isAdded covers a
        // screen already left through Back.
        if (::screen.isInitialized && screen.isAdded) screen.findNavController().popBackStack()
        AppHarness.settle(500)
    }

    private fun list(page: Int): RecyclerView {
        // ViewPager2's FragmentStateAdapter adds its pages through the screen's child fragment
        // manager with tags f0, f1 and so on, so a page is only found after it is selected and has
        // had time to attach.
        screen.requireView().findViewById<ViewPager2>(R.id.recoveredViewPager).currentItem = page
        AppHarness.settle(1000)
        return screen.childFragmentManager.findFragmentByTag("f$page")!!.requireView().findViewById(R.id.recoveryRv)
    }

    private fun shown(rv: RecyclerView) = (rv.adapter as FileListAdapter).items.map { it.fileName }

    private fun selectFirstTwo(rv: RecyclerView) {
        // The long press enters selection mode and selects row 0, and the plain click then adds
        // row 1.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        AppHarness.settle(500)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        AppHarness.settle(500)
    }

    private fun click(id: Int) {
        screen.requireView().findViewById<View>(id).performClick()
        AppHarness.settle(500)
    }

    @Test
    fun eachTabListsItsRecoveredFolderInTheSavedSortOrder() {
        openRecovered(RecoveryUtils.SORT_SIZE_DESC)
        val tabs = screen.requireView().findViewById<TabLayout>(R.id.recoveredTabLayout)
        val titles = listOf(R.string.photos, R.string.videos, R.string.audios, R.string.title_documents)
        folders.forEachIndexed { page, dir ->
            assertEquals(activity.getString(titles[page]), tabs.getTabAt(page)!!.customView!!.findViewById<TextView>(R.id.titleTV).text)
            // Sorted by size descending, each tab shows its names reversed, for example i3.jpg,
            // i2.png, i1.jpg.
            assertEquals(dir, names[dir]!!.reversed(), shown(list(page)))
        }
    }

    @Test
    fun sortSheetSavesTheChoiceAndReordersTheTab() {
        openRecovered(RecoveryUtils.SORT_NAME_ASC)
        val rv = list(2)
        assertEquals(listOf("a1.mp3", "a2.mp3", "a3.mp3"), shown(rv))
        // On this screen btnScanAgain opens the sort sheet.
        click(R.id.btnScanAgain)
        val sheet = screen.sortSheet!!
        // The sheet opens with the saved choice marked, so for NAME_ASC both noteText and
        // valueText are selected.
        assertTrue(sheet.noteText.isSelected && sheet.valueText.isSelected)
        // captionText followed by confirm turns the saved NAME_ASC into NAME_DESC.
        sheet.captionText.performClick()
        sheet.confirmText.performClick()
        assertEquals(RecoveryUtils.SORT_NAME_DESC, AppLogger.sharedPreferences.getString("SORT_TYPE", null))
        assertTrue(AppHarness.await { shown(rv) == listOf("a3.mp3", "a2.mp3", "a1.mp3") })
    }

    @Test
    fun selectAllThenBackClearsTheSelectionBeforeLeaving() {
        openRecovered(RecoveryUtils.SORT_NAME_ASC)
        val adapter = list(1).adapter as FileListAdapter
        val card = screen.requireView().findViewById<View>(R.id.recoverCard)
        // On the videos tab, select-all marks both files and shows the recover card.
        click(R.id.selectAllButton)
        assertEquals(listOf("v1.mp4", "v2.mp4"), adapter.getSelectedItems().map { it.fileName })
        assertTrue(card.isShown)
        // The first Back only clears the selection and hides the card; the screen stays.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(500)
        assertTrue(adapter.getSelectedItems().isEmpty() && !card.isShown)
        assertTrue(AppHarness.currentFragment(activity) is RecoveredData)
        // With nothing selected, Back leaves for home.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(1000)
        assertTrue(AppHarness.currentFragment(activity) is HomeFragment)
    }

    @Test
    fun sharingTwoRecoveredFilesSendsOneIntentWithBoth() {
        openRecovered(RecoveryUtils.SORT_NAME_ASC)
        val rv = list(2)
        selectFirstTwo(rv)
        assertTrue(screen.requireView().findViewById<View>(R.id.recoverCard).isShown)
        // On this screen sortIcon shares the selection.
        click(R.id.sortIcon)
        val started = shadowOf(activity).nextStartedActivity
        // The share may arrive wrapped in a chooser; in that case the inner intent is taken from
        // EXTRA_INTENT.
        val send = if (started.action == Intent.ACTION_CHOOSER) started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! else started
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("a1.mp3", "a2.mp3"), uris.map { it.lastPathSegment })
        assertTrue(uris.all { it.scheme == "content" })
    }

    @Test
    fun deletingTwoRecoveredFilesRemovesThemFromDiskAndTab() {
        openRecovered(RecoveryUtils.SORT_NAME_ASC)
        val rv = list(3)
        selectFirstTwo(rv)
        // Delete first shows a dialog, and only its confirm button removes the files.
        click(R.id.deleteRecovered)
        val confirm = ShadowDialog.getLatestDialog()
        confirm.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(AppHarness.await { shown(rv) == listOf("d3.doc") })
        // On the documents tab in name order, d1.pdf and d2.txt are selected and deleted, and only
        // d3.doc remains, both in the folder and in the list.
        assertEquals(listOf("d3.doc"), folder("Documents").list()!!.toList())
        assertFalse(screen.requireView().findViewById<View>(R.id.recoverCard).isShown)
    }
}
