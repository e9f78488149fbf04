/*
 * Tests the scanning view model below the UI. resetCategory starts a scan of one type, and the
 * test polls scanState until it reads COMPLETED_STATUS, then checks the found list, the gallery
 * list, the counts and that type's global recovered flag. Other tests cover stopping a scan
 * through the scanner's job and status, loading the recovered folders into the scanned lists,
 * sorting, recovering selected files, copying onto a full device and deleting one file.
 */
package com.brarofen.photo.calbriapps

import android.provider.MediaStore
import app.media.MediaScanViewModel
import app.model.FileAttributes
import app.util.RecoveryUtils
import app.util2.Helpers
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import java.io.File
import java.io.IOException
import kotlinx.coroutines.flow.StateFlow
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanCoreTest {
    /**
     * Runs both before and after every test, so the flags are false whichever test ran earlier in
     * the same process.
     */
    @Before
    @After
    fun forgetScannedTypes() {
        // The "already scanned" flags live in a global object; other tests expect a fresh start.
        RecoveryUtils.imagesRecovered = false
        RecoveryUtils.videosRecovered = false
        RecoveryUtils.audiosRecovered = false
        RecoveryUtils.filesRecovered = false
    }

    /** A file in Download/RecoveredData/<folder>, where the app keeps what it recovered. */
    private fun recovered(folder: String, name: String, bytes: Int) =
        File(RecoveryUtils.getRecoveryFolder(folder), name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes) { it.toByte() }) }

    /**
     * Returns null while the list is unfilled, so a wait can test for a size; otherwise returns
     * the sorted names.
     */
    @Suppress("UNCHECKED_CAST")
    private fun names(flow: StateFlow<Any?>) = (flow.value as List<FileAttributes>?)?.map { it.fileName }?.sorted()

    /**
     * resetCategory clears the type and starts its scan; if the scan never completes, the wait
     * fails with the type as its message.
     */
    private fun scan(viewModel: DataScanningViewModel, type: String) {
        viewModel.resetCategory(type)
        assertTrue(type, AppHarness.await { viewModel.scanState.value == RecoveryUtils.COMPLETED_STATUS })
    }

    @Test
    fun scanOfEachTypeFindsItsFilesIncludingHiddenFolders() {
        AppHarness.returningUser(granted = true)
        AppHarness.file("DCIM/a.jpg", 10)
        AppHarness.file(".hidden/b.png", 20)
        AppHarness.file("Android/media/com.whatsapp/WhatsApp/Media/.Shared/w.jpg", 5)
        // Only the .Shared folder of this media path counts: the file under WhatsApp Images is not
        // among the found images.
        AppHarness.file("Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Images/skipped.jpg", 5)
        // The scan leaves zero-byte files out.
        AppHarness.file("DCIM/empty.jpg", 0)
        AppHarness.file("Movies/v.mp4", 11)
        AppHarness.file(".thumbs/v2.mkv", 12)
        AppHarness.file("Music/s.mp3", 13)
        AppHarness.file(".cache/s2.wav", 14)
        AppHarness.file("Documents/c.pdf", 30)
        AppHarness.file(".docs/d.txt", 16)
        // The ending is unknown, so the document results leave this file out.
        AppHarness.file("Documents/notes.xyz", 17)
        // Files the gallery (MediaStore) already shows are not lost, so the scan leaves them out.
        AppHarness.mediaIndex(*mapOf(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to "DCIM/shown.jpg",
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI to "Movies/shown.mp4", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI to "Music/shown.mp3",
            MediaStore.Files.getContentUri("external") to "Documents/shown.pdf").map { it.key to AppHarness.file(it.value, 9) }.toTypedArray())
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        // Groups, for each scan key, its found list, count, gallery list, expected names and
        // global done flag, so that one loop can check all four types.
        class Type(val key: String, val list: StateFlow<Any?>, val count: StateFlow<Int>, val gallery: StateFlow<Any?>,
                   val found: List<String>, val done: () -> Boolean)
        val types = listOf(
            Type("images", viewModel.recoveredImages, viewModel.imageCount, viewModel.imageCache, listOf("a.jpg", "b.png", "w.jpg")) { RecoveryUtils.imagesRecovered },
            Type("videos", viewModel.recoveredVideos, viewModel.videoCount, viewModel.videoCache, listOf("v.mp4", "v2.mkv")) { RecoveryUtils.videosRecovered },
            Type("audios", viewModel.recoveredAudios, viewModel.audioCount, viewModel.audioCache, listOf("s.mp3", "s2.wav")) { RecoveryUtils.audiosRecovered },
            Type("files", viewModel.recoveredFiles, viewModel.fileCount, viewModel.fileCache, listOf("c.pdf", "d.txt")) { RecoveryUtils.filesRecovered },
        )
        for (type in types) {
            assertFalse(type.key, type.done())
            scan(viewModel, type.key)
            assertEquals(type.key, type.found, names(type.list))
            // The gallery list holds only that type's MediaStore entry, named shown plus the
            // ending of the first found file: shown.jpg for images, shown.mp4 for videos,
            // shown.pdf for files.
            assertEquals(type.key, listOf("shown." + type.found[0].substringAfter('.')), names(type.gallery))
            assertEquals(type.key, type.found.size, type.count.value)
            // totalCount equals this type's count alone (3, then 2, 2, 2), so it follows the
            // latest scan rather than adding types up.
            assertEquals(type.key, type.found.size, viewModel.totalCount.value)
            // After a scan, scanCount holds a String that starts with the storage root path.
            assertTrue(type.key, (viewModel.scanCount.value as String).startsWith(AppHarness.storage.path))
            // Home now opens this type's results instead of a new scan.
            assertTrue(type.key, type.done())
        }
        // A rescan of one type starts that type from empty and finds the same files once.
        scan(viewModel, "images")
        // The image count stays at 3, not 6, and the video count from the earlier scan is
        // untouched.
        assertEquals(listOf("a.jpg", "b.png", "w.jpg"), names(viewModel.recoveredImages))
        assertEquals(3, viewModel.imageCount.value)
        assertEquals(2, viewModel.videoCount.value)
        // After all types are cleared at once, the scanning screen's start button lists them again.
        viewModel.resetCategory("all")
        // Calls the static start on the scanner taken from dependencyHolder; it finds the same
        // three images.
        MediaScanViewModel.startImageScan(viewModel.dependencyHolder.repository.scanner)
        assertTrue(AppHarness.await { viewModel.scanState.value == RecoveryUtils.COMPLETED_STATUS })
        assertEquals(listOf("a.jpg", "b.png", "w.jpg"), names(viewModel.recoveredImages))
    }

    @Test
    fun stoppingAScanKeepsItFromCompleting() {
        AppHarness.returningUser(granted = true)
        AppHarness.file("DCIM/a.jpg", 10)
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        val scanner = viewModel.dependencyHolder.repository.scanner
        viewModel.resetCategory("images")
        // The scan can only complete on the main thread, which does not run until the stop below.
        val end = System.currentTimeMillis() + 5000
        // Polls for up to five seconds for the scan job to exist; if it never appears, the !!
        // below fails the test.
        while (scanner.scanJob == null && System.currentTimeMillis() < end) Thread.sleep(10)
        // What the stop dialog does: cancel the scan job and mark the scan cancelled.
        scanner.scanJob!!.cancel()
        // scanState reports whatever is written straight into the scanner's status flow.
        scanner.scanStatus.value = RecoveryUtils.CANCELLED_STATUS
        // The running flag is lowered when the job ends, so the scan can be started again.
        assertTrue(AppHarness.await { !RecoveryUtils.isImageRecoveryRunning })
        AppHarness.settle(500)
        // The cancelled scan leaves imagesRecovered false, and a new scan still finds a.jpg.
        assertEquals(RecoveryUtils.CANCELLED_STATUS, viewModel.scanState.value)
        assertFalse(RecoveryUtils.imagesRecovered)
        scan(viewModel, "images")
        assertEquals(listOf("a.jpg"), names(viewModel.recoveredImages))
    }

    @Test
    fun recoveredListsShowWhatIsInEachRecoveredFolder() {
        AppHarness.returningUser(granted = true)
        recovered("Images", "Recovered_a.jpg", 10)
        recovered("Images", "Recovered_b.png", 11)
        // The recovered list leaves out names that start with .trashed-, and leaves out the empty
        // file below as well.
        recovered("Images", ".trashed-1-Recovered_c.jpg", 12)
        recovered("Images", "Recovered_empty.jpg", 0)
        recovered("Videos", "Recovered_v.mp4", 13)
        recovered("Audios", "Recovered_s.mp3", 14)
        recovered("Documents", "Recovered_d.pdf", 15)
        // The app loads the recovered folders itself when it starts with storage access.
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        val lists = listOf(viewModel.scannedImages, viewModel.scannedVideos, viewModel.scannedAudios, viewModel.scannedFiles)
        // Each scanned list stays null until its folder has been loaded.
        assertTrue(AppHarness.await { lists.all { it.value != null } })
        assertEquals(listOf("Recovered_a.jpg", "Recovered_b.png"), names(viewModel.scannedImages))
        assertEquals(listOf("Recovered_v.mp4"), names(viewModel.scannedVideos))
        assertEquals(listOf("Recovered_s.mp3"), names(viewModel.scannedAudios))
        assertEquals(listOf("Recovered_d.pdf"), names(viewModel.scannedFiles))
        // Home's recovered-files card need not load them again.
        assertTrue(RecoveryUtils.scanStarted)
        // Loading again after clearing lists each file once.
        viewModel.clearResults()
        viewModel.startScanning(RecoveryUtils.getRecoveryFolder("Images"))
        assertTrue(AppHarness.await { names(viewModel.scannedImages)?.size == 2 })
        // The extra wait lets any second load finish, so a doubled entry would show up.
        AppHarness.settle(300)
        assertEquals(listOf("Recovered_a.jpg", "Recovered_b.png"), names(viewModel.scannedImages))
    }

    @Test
    fun sortOrdersByNameDateAndSizeBothWays() {
        AppHarness.returningUser(granted = true)
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        // Each key gives a different order: sizes are b 30, A 20, c 10 and times are b 100, c 200,
        // A 300.
        val b = FileAttributes("b.jpg", "/b", 30, 100)
        val a = FileAttributes("A.jpg", "/a", 20, 300)
        val c = FileAttributes("c.jpg", "/c", 10, 200)
        // sortByType reorders the list it is given, so a fresh list is built and read after each
        // call.
        fun sorted(type: String) = arrayListOf(b, a, c).also { viewModel.sortByType(it, type) }.map { it.fileName }
        assertEquals(listOf("A.jpg", "b.jpg", "c.jpg"), sorted(RecoveryUtils.SORT_NAME_ASC))
        assertEquals(listOf("c.jpg", "b.jpg", "A.jpg"), sorted(RecoveryUtils.SORT_NAME_DESC))
        // Date ascending traced: b at 100, c at 200, A at 300.
        assertEquals(listOf("b.jpg", "c.jpg", "A.jpg"), sorted(RecoveryUtils.SORT_DATE_ASC))
        assertEquals(listOf("A.jpg", "c.jpg", "b.jpg"), sorted(RecoveryUtils.SORT_DATE_DESC))
        // Size ascending traced: c 10, A 20, b 30.
        assertEquals(listOf("c.jpg", "A.jpg", "b.jpg"), sorted(RecoveryUtils.SORT_SIZE_ASC))
        assertEquals(listOf("b.jpg", "A.jpg", "c.jpg"), sorted(RecoveryUtils.SORT_SIZE_DESC))
        // An unknown sort key keeps the order.
        assertEquals(listOf("b.jpg", "A.jpg", "c.jpg"), sorted("unknown"))
    }

    @Test
    fun recoveringSelectedFilesCopiesThemIntoTheRecoveredFolder() {
        AppHarness.returningUser(granted = true)
        // Sizes run from 50 to 53 bytes, and keep.jpg is left unselected.
        val sources = listOf("x1.jpg", "x2.jpg", "x3.jpg", "keep.jpg").mapIndexed { i, n -> AppHarness.file(".lost/$n", 50 + i) }
        // The contents are read before recovery, since recovery deletes the sources.
        val contents = sources.associate { it.name to it.readBytes() }
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        scan(viewModel, "images")
        @Suppress("UNCHECKED_CAST")
        val selected = ArrayList((viewModel.recoveredImages.value as List<FileAttributes>).filter { it.fileName != "keep.jpg" })
        var status: String? = null
        var reports = 0
        // As the recovery screens do: the reported files leave the found list and its count.
        viewModel.startRecovery(selected, "images") { s, restored ->
            status = s
            reports++
            @Suppress("UNCHECKED_CAST")
            viewModel.removeRecoveredAndUpdateCounts(restored as ArrayList<FileAttributes>, "images") {}
        }
        assertTrue(AppHarness.await { status != null })
        AppHarness.settle(300)
        assertEquals("true", status)
        assertEquals(1, reports)
        // Three selected, three recovered; the callback's removal of them from the found list
        // brings imageCount and totalCount down to 1.
        assertEquals(3, viewModel.getRecoveryCount().value)
        val folder = File(RecoveryUtils.getRecoveryFolder("Images"))
        for (name in listOf("x1.jpg", "x2.jpg", "x3.jpg")) {
            assertTrue(name, File(folder, "Recovered_$name").readBytes().contentEquals(contents[name]))
            // Recovery moves the file: the lost copy is gone.
            assertFalse(name, File(AppHarness.storage, ".lost/$name").exists())
        }
        assertEquals(listOf("keep.jpg"), names(viewModel.recoveredImages))
        assertEquals(1, viewModel.imageCount.value)
        assertEquals(1, viewModel.totalCount.value)
        // The recovered list, loaded again as the screens do after a recovery, shows the copies.
        viewModel.clearResults()
        viewModel.startScanning(RecoveryUtils.getRecoveryFolder("Images"))
        assertTrue(AppHarness.await { names(viewModel.scannedImages)?.size == 3 })
        assertEquals(listOf("Recovered_x1.jpg", "Recovered_x2.jpg", "Recovered_x3.jpg"), names(viewModel.scannedImages))
    }

    @Test
    fun aCopyOntoAFullStorageFails() {
        // There is no returningUser setup, because copyFile is a static call that needs no app
        // state.
        val source = AppHarness.file("DCIM/a.jpg", 10)
        // /dev/full takes no byte, as a full storage.
        assertThrows(IOException::class.java) { MediaScanViewModel.copyFile(source, File("/dev/full")) }
    }

    @Test
    fun aNullParameterIsReportedAgainstItsCaller() {
        // The message must name the class that made the call, here the test class itself.
        val error = assertThrows(NullPointerException::class.java) { Helpers.throwIfNullParameter(0, "path") }
        assertTrue(error.message!!, error.message!!.contains(ScanCoreTest::class.java.name))
    }

    @Test
    fun deletingOneFileRemovesItFromDisk() {
        AppHarness.returningUser(granted = true)
        val target = recovered("Images", "Recovered_gone.jpg", 40)
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        var result: Boolean? = null
        // processFile deletes the file at the path and reports through the callback whether it
        // did.
        viewModel.processFile(target.path) { result = it }
        assertTrue(AppHarness.await { result != null })
        assertEquals(true, result)
        assertTrue(!target.exists())
        // A file that is no longer there reports false.
        result = null
        viewModel.processFile(target.path) { result = it }
        assertTrue(AppHarness.await { result != null })
        assertEquals(false, result)
    }
}
