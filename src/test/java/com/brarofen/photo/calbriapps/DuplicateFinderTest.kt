/*
 * Robolectric tests of the duplicate finder. Each test writes image files whose equal lengths give
 * equal content, lists them in the fake media index, opens the finder from home, starts a scan and
 * checks the results screen. The tests cover the groups found, the select-all and keep-one-copy
 * rules, opening a copy's preview, and deleting copies from the list, the disk and the previews.
 */
package com.brarofen.photo.calbriapps

import android.provider.MediaStore
import androidx.navigation.fragment.findNavController
import app.model.DuplicateAttributes
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import java.io.File
import android.widget.TextView
import com.brarofen.photo.calbriapps.ui.file_preview.ImagePreview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DuplicateFinderTest {
    private lateinit var activity: MainActivity
    private lateinit var sameA: List<File>
    private lateinit var sameB: List<File>
    private lateinit var unique: List<File>

    /**
     * sameA and sameB form two groups, of two and of three identical files; the 400- and 600-byte
     * files match nothing and must stay out of the results.
     */
    @Before
    fun imagesOnStorage() {
        // A new process: nothing scanned or cached yet.
        RecoveryUtils.imagesLoaded = false
        RecoveryUtils.imagesPicked = false
        // Reset so that an earlier test's click time cannot carry over into this test's first
        // taps.
        app.util.lastClickTime = 0L
        AppHarness.returningUser(granted = true)
        // Files of equal length hold equal bytes (AppHarness.file).
        sameA = listOf(AppHarness.file("DCIM/Camera/a1.jpg", 300), AppHarness.file("Pictures/a2.jpg", 300))
        sameB = listOf(AppHarness.file("DCIM/b1.jpg", 500), AppHarness.file("Download/b2.jpg", 500),
            AppHarness.file("WhatsApp/b3.jpg", 500))
        unique = listOf(AppHarness.file("DCIM/u1.jpg", 400), AppHarness.file("Pictures/u2.jpg", 600))
        AppHarness.mediaIndex(*(sameA + sameB + unique).map { MediaStore.Images.Media.EXTERNAL_CONTENT_URI to it }.toTypedArray())
    }

    /** From the duplicate finder's main screen, the given card (images by default); waits for the results screen. */
    private fun scanImages(card: Int = R.id.duplicateImagesCard): DuplicateContent {
        activity = AppHarness.launch()
        // fragment61 is the destination that home's duplicate card opens; each call launches a new
        // activity before navigating there.
        AppHarness.currentFragment(activity)!!.findNavController().navigate(R.id.fragment61)
        AppHarness.settle(500)
        AppHarness.currentFragment(activity)!!.requireView().findViewById<android.view.View>(card).performClick()
        // Elvis binds tighter than >, so the count reads 0 until the results screen is current;
        // the scan has up to 15 seconds.
        assertTrue(AppHarness.await(15000) {
            (AppHarness.currentFragment(activity) as? DuplicateContent)?.adapter?.itemCount ?: 0 > 0
        })
        AppHarness.settle(1000)
        return AppHarness.currentFragment(activity) as DuplicateContent
    }

    /**
     * Drops the header rows (fileName "groupView") and returns one list of copies per duplicateID,
     * in list order.
     */
    private fun groups(items: List<DuplicateAttributes>) =
        items.filter { it.fileName != "groupView" }.groupBy { it.duplicateID }.values

    @Test
    fun scanEndsByItselfAndShowsExactlyTheTwoGroups() {
        val screen = scanImages()
        // One header per group, for sameA and sameB; the unique files never form one.
        assertEquals(2, screen.adapter.items.count { it.fileName == "groupView" })
        val found = groups(screen.adapter.items).map { g -> g.map { it.filePath }.toSet() }.toSet()
        assertEquals(setOf(sameA.map { it.path }.toSet(), sameB.map { it.path }.toSet()), found)
    }

    /** Taps the check icon of the row at [position]. */
    private fun DuplicateContent.tapCheck(position: Int) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
        // then fails the test.
        binding.dataRecyclerRv.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<android.view.View>(R.id.checkIcon).performClick()
        AppHarness.settle(100)
    }

    @Test
    fun selectingAllLeavesOneCopyPerGroupUnselected() {
        val screen = scanImages()
        // A selected copy is unselected first, so the check below shows that select-all brings it
        // back.
        val copy = screen.adapter.items.indexOfFirst { it.selected }
        screen.tapCheck(copy)
        assertFalse(screen.adapter.items[copy].selected)
        screen.binding.selectAll.performClick()
        groups(screen.adapter.items).forEach { g ->
            assertEquals(listOf(false) + List(g.size - 1) { true }, g.map { it.selected })
        }
        // One copy from sameA plus two from sameB gives 3.
        assertEquals("3", screen.binding.selectedCount.text.toString())
    }

    @Test
    fun theLastUnselectedCopyOfAGroupCannotBeSelected() {
        val screen = scanImages()
        val items = screen.adapter.items
        // The first copy row left unselected, the one its group keeps.
        val kept = items.indexOfFirst { it.fileName != "groupView" && !it.selected }
        screen.tapCheck(kept)
        assertFalse(items[kept].selected)
        assertEquals(activity.getString(R.string.keep_one_copy), ShadowToast.getTextOfLatestToast())
        // Once another copy of the group is unselected, this one may be selected.
        screen.tapCheck(kept + 1)
        screen.tapCheck(kept)
        assertTrue(items[kept].selected)
        assertFalse(items[kept + 1].selected)
    }

    @Test
    fun tappingACopyOpensItsPreviewWithItsPath() {
        val screen = scanImages()
        val position = screen.adapter.items.indexOfFirst { it.fileName != "groupView" }
        val path = screen.adapter.items[position].filePath
        screen.binding.dataRecyclerRv.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<android.view.View>(R.id.itemLayout).performClick()
        AppHarness.settle(1000)
        val preview = AppHarness.currentFragment(activity)
        assertTrue("on $preview", preview is ImagePreview)
        // The preview's tvInfo shows the copy's full path.
        assertEquals(path, preview!!.requireView().findViewById<TextView>(R.id.tvInfo).text.toString())
    }

    @Test
    fun deletingRemovesTheSelectedCopiesFromDiskAndList() {
        val screen = scanImages()
        screen.binding.selectAll.performClick()
        // Read before the delete, so the files can be checked afterwards.
        val selected = screen.adapter.getSelectedItems().map { File(it.filePath!!) }
        val kept = (sameA + sameB).filter { it !in selected }
        screen.binding.deleteBtn.performClick()
        AppHarness.settle(500)
        // The delete button only opens a confirmation dialog; the files go once its btnConfirm is
        // tapped.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnConfirm).performClick()
        assertTrue(AppHarness.await { selected.none { it.exists() } })
        assertTrue(AppHarness.await { screen.adapter.items.none { item -> selected.any { it.path == item.filePath } } })
        // Three copies, one from sameA and two from sameB, which leaves one copy per group plus
        // the unique files.
        assertEquals(3, selected.size)
        assertTrue(kept.all { it.exists() } && unique.all { it.exists() })
    }

    @Test
    fun imageVideoAndDocumentPreviewsDeleteTheCopyTheyShow() {
        val videos = listOf(AppHarness.file("Movies/v1.mp4", 700), AppHarness.file("DCIM/v2.mp4", 700))
        val documents = listOf(AppHarness.file("Documents/d1.pdf", 800), AppHarness.file("Download/d2.pdf", 800))
        // The index now lists each kind in its own MediaStore collection, so each card's scan
        // finds a single pair of images, videos or files.
        AppHarness.mediaIndex(*sameA.map { MediaStore.Images.Media.EXTERNAL_CONTENT_URI to it }.toTypedArray(),
            *videos.map { MediaStore.Video.Media.EXTERNAL_CONTENT_URI to it }.toTypedArray(),
            *documents.map { MediaStore.Files.getContentUri("external") to it }.toTypedArray())
        // Each entry gives the card to scan, the copy to open and the id of that preview's delete
        // control, which differs between previews; for videos it is VideoPreviewBinding's
        // deleteButton.
        listOf(Triple(R.id.duplicateImagesCard, sameA[1], R.id.btnDelete), Triple(R.id.duplicateVideosCard, videos[1], R.id.deleteButton),
            Triple(R.id.duplicateFilesCard, documents[1], R.id.cardView)).forEach { (card, copy, delete) ->
            val screen = scanImages(card)
            val position = screen.adapter.items.indexOfFirst { it.filePath == copy.path }
            screen.binding.dataRecyclerRv.findViewHolderForAdapterPosition(position)!!.itemView
                .findViewById<android.view.View>(R.id.itemLayout).performClick()
            AppHarness.settle(1000)
            val button = AppHarness.currentFragment(activity)!!.requireView().findViewById<android.view.View>(delete)
            // isShown also requires every ancestor to be visible.
            assertTrue(button.isShown)
            button.performClick()
            AppHarness.settle(500)
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnConfirm).performClick()
            // The check passes only when the file is gone and the app is back on the results
            // screen.
            assertTrue(AppHarness.await { !copy.exists() && AppHarness.currentFragment(activity) is DuplicateContent })
            assertTrue((AppHarness.currentFragment(activity) as DuplicateContent).adapter.items.none { it.filePath == copy.path })
            // Finishes this activity before the next card launches a new one.
            activity.finish()
        }
    }
}
