/*
 * Exercises the recovery view model's copy and delete paths against files on the harness storage.
 * startRecovery copies the selected files into a per-type folder under the recovered-data root and
 * reports a status string and the list it restored through its callback, and stopRecovering cuts
 * that loop short. recoverFiles deletes recovered files, and removeMatchingScanned then drops them
 * from the scanned list. Each test sets up a returning user with storage granted, writes its
 * files, and only then launches the app and takes its view model, so the files are on disk when
 * the app starts.
 */
package com.brarofen.photo.calbriapps

import app.model.FileAttributes
import app.util.RecoveryUtils
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecoverDeleteTest {
    /**
     * Name, path, length and modified time are read from disk at the moment of the call; by
     * java.io.File rules a missing file gives length 0 and time 0.
     */
    private fun attributes(file: File) = FileAttributes(file.name, file.path, file.length(), file.lastModified())

    /** A file in Download/RecoveredData/<folder>, where the app keeps what it recovered. */
    private fun recovered(folder: String, name: String, bytes: Int) =
        File(RecoveryUtils.getRecoveryFolder(folder), name).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes) { it.toByte() }) }

    /**
     * Casts the callback's untyped list and sorts the names, so checks do not depend on the order
     * files were copied or listed.
     */
    @Suppress("UNCHECKED_CAST")
    private fun names(value: Any?) = (value as List<FileAttributes>).map { it.fileName }.sorted()

    @Test
    fun stoppingARecoveryMidwayReportsStopped() {
        AppHarness.returningUser(granted = true)
        // Three sources of 101, 102 and 103 bytes in a hidden .lost folder.
        val sources = (1..3).map { AppHarness.file(".lost/s$it.mp4", 100 + it) }
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        var status: String? = null
        var restored: Any? = null
        viewModel.startRecovery(ArrayList(sources.map(::attributes)), "videos") { s, list -> status = s; restored = list }
        // The dialog's cancel: the copy loop stops before its next file.
        viewModel.stopRecovering()
        assertTrue(AppHarness.await { status != null })
        // Waits before the folder is read, so the listing below is taken after the stop has been
        // reported.
        AppHarness.settle(300)
        assertEquals("stopped", status)
        val copies = File(RecoveryUtils.getRecoveryFolder("Videos")).list().orEmpty().sorted()
        // Stopped right after it started, at most two of the three copies may exist; which ones
        // depends on timing.
        assertTrue(copies.size < 3)
        // The restored list reported by the callback must be exactly the files on disk, each with
        // the Recovered_ prefix, so a stop never leaves an unreported copy.
        assertEquals(names(restored).map { "Recovered_$it" }, copies)
    }

    @Test
    fun recoveryNamesCopiesSkipsFailuresAndReportsOnce() {
        AppHarness.returningUser(granted = true)
        val odd = AppHarness.file(".lost/scan.bin", 10)
        val upper = AppHarness.file(".lost/IMG.JPG", 11)
        val marked = AppHarness.file(".lost/a:b?.jpg", 12)
        val gone = File(AppHarness.storage, ".lost/gone.jpg")
        val blocked = AppHarness.file(".lost/bad.jpg", 13)
        // The target of bad.jpg is a folder that cannot be replaced, so that one copy fails.
        recovered("Images", "Recovered_bad.jpg/inside", 1)
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        val reports = ArrayList<Pair<String, Any?>>()
        // gone.jpg is never written, so this entry names a path with no file behind it.
        val selected = arrayListOf(attributes(odd), attributes(upper), attributes(marked),
            FileAttributes("gone.jpg", gone.path, 5, 0), attributes(blocked))
        viewModel.startRecovery(selected, "images") { s, list -> reports.add(s to list) }
        assertTrue(AppHarness.await { reports.isNotEmpty() })
        AppHarness.settle(500)
        // The whole batch gives one report, even though two of the five entries fail.
        assertEquals(1, reports.size)
        assertEquals("true", reports[0].first)
        // Only the three good copies are reported: gone.jpg has no source and bad.jpg has a
        // blocked target.
        assertEquals(listOf("IMG.JPG", "a:b?.jpg", "scan.bin"), names(reports[0].second))
        // The recovery count equals the five entries selected, not the three that succeeded.
        assertEquals(5, viewModel.getRecoveryCount().value)
        // Traced: IMG.JPG becomes Recovered_IMG.jpg, a:b?.jpg becomes Recovered_a_b_.jpg, scan.bin
        // becomes Recovered_scan.jpg, and Recovered_bad.jpg is still the folder made before the
        // run.
        val folder = File(RecoveryUtils.getRecoveryFolder("Images"))
        // Names outside the known image endings get .jpg; characters not allowed in names become _.
        assertEquals(listOf("Recovered_IMG.jpg", "Recovered_a_b_.jpg", "Recovered_bad.jpg", "Recovered_scan.jpg"),
            folder.list()!!.sorted())
        // The renamed copy keeps all 12 bytes of its source.
        assertEquals(12L, File(folder, "Recovered_a_b_.jpg").length())
        // The failed file stays where it was.
        assertTrue(blocked.exists())
        // A source that was copied is deleted afterwards, so recovery acts as a move.
        assertFalse(odd.exists())
        // Nothing selected reports false with an empty list.
        reports.clear()
        viewModel.startRecovery(ArrayList(), "images") { s, list -> reports.add(s to list) }
        assertTrue(AppHarness.await { reports.isNotEmpty() })
        assertEquals("false", reports[0].first)
        assertEquals(emptyList<String>(), names(reports[0].second))
    }

    @Test
    fun deletingOneRecoveredFileRemovesItFromDiskAndList() {
        AppHarness.returningUser(granted = true)
        val gone = recovered("Images", "Recovered_a.jpg", 20)
        val kept = recovered("Images", "Recovered_b.jpg", 21)
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        // scannedImages stays null until the load of the recovered folders that runs at launch
        // fills it.
        assertTrue(AppHarness.await { viewModel.scannedImages.value != null })
        assertEquals(listOf("Recovered_a.jpg", "Recovered_b.jpg"), names(viewModel.scannedImages.value))
        var status: String? = null
        // As the recovered-files screens do: the deleted files leave the recovered list.
        viewModel.recoverFiles(arrayListOf(attributes(gone))) { s, deleted ->
            status = s
            @Suppress("UNCHECKED_CAST")
            viewModel.removeMatchingScanned(deleted as ArrayList<FileAttributes>, "images") {}
        }
        assertTrue(AppHarness.await { status != null })
        assertEquals("true", status)
        assertFalse(gone.exists())
        assertTrue(kept.exists())
        assertEquals(listOf("Recovered_b.jpg"), names(viewModel.scannedImages.value))
        // The scanner keeps its own count of deleted files, apart from the list the view model
        // shows.
        assertEquals(1, (viewModel.dependencyHolder.repository.scanner.deletedCount.value))
    }
}
