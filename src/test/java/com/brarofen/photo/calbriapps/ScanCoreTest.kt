package com.brarofen.photo.calbriapps

import android.os.Environment
import app.model.FileAttributes
import app.util.RecoveryUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanCoreTest {
    @Test
    fun imageScanFindsImagesOnStorageIncludingHiddenFolders() {
        AppHarness.returningUser(granted = true)
        AppHarness.file("DCIM/a.jpg", 10)
        AppHarness.file(".hidden/b.png", 20)
        AppHarness.file("Documents/c.pdf", 30)
        AppHarness.file("DCIM/empty.jpg", 0)
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        viewModel.resetCategory("images")
        assertTrue(AppHarness.await { viewModel.scanState.value == RecoveryUtils.COMPLETED_STATUS })
        @Suppress("UNCHECKED_CAST")
        val found = (viewModel.recoveredImages.value as List<FileAttributes>).map { it.fileName }.sorted()
        assertEquals(listOf("a.jpg", "b.png"), found)
        assertEquals(2, viewModel.imageCount.value)
    }

    @Test
    fun sortOrdersByNameDateAndSizeBothWays() {
        AppHarness.returningUser(granted = true)
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        val b = FileAttributes("b.jpg", "/b", 30, 100)
        val a = FileAttributes("A.jpg", "/a", 20, 300)
        val c = FileAttributes("c.jpg", "/c", 10, 200)
        fun sorted(type: String) = arrayListOf(b, a, c).also { viewModel.sortByType(it, type) }.map { it.fileName }
        assertEquals(listOf("A.jpg", "b.jpg", "c.jpg"), sorted(RecoveryUtils.SORT_NAME_ASC))
        assertEquals(listOf("c.jpg", "b.jpg", "A.jpg"), sorted(RecoveryUtils.SORT_NAME_DESC))
        assertEquals(listOf("b.jpg", "c.jpg", "A.jpg"), sorted(RecoveryUtils.SORT_DATE_ASC))
        assertEquals(listOf("A.jpg", "c.jpg", "b.jpg"), sorted(RecoveryUtils.SORT_DATE_DESC))
        assertEquals(listOf("c.jpg", "A.jpg", "b.jpg"), sorted(RecoveryUtils.SORT_SIZE_ASC))
        assertEquals(listOf("b.jpg", "A.jpg", "c.jpg"), sorted(RecoveryUtils.SORT_SIZE_DESC))
    }

    @Test
    fun recoveringSelectedFilesCopiesThemIntoTheRecoveredFolder() {
        AppHarness.returningUser(granted = true)
        val sources = listOf("x1.jpg", "x2.jpg", "x3.jpg").mapIndexed { i, n -> AppHarness.file(".lost/$n", 50 + i) }
        val contents = sources.map { it.readBytes() }
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        var status: String? = null
        val selected = ArrayList(sources.map { FileAttributes(it.name, it.path, it.length(), it.lastModified()) })
        viewModel.startRecovery(selected, "images") { s, _ -> status = s }
        assertTrue(AppHarness.await { status != null })
        assertEquals("true", status)
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val folder = java.io.File(downloads, "RecoveredData/Images")
        val copies = folder.listFiles().orEmpty().sortedBy { it.length() }
        assertEquals(3, copies.size)
        copies.zip(contents).forEach { (copy, bytes) -> assertTrue(copy.readBytes().contentEquals(bytes)) }
    }

    @Test
    fun deletingOneFileRemovesItFromDisk() {
        AppHarness.returningUser(granted = true)
        val target = AppHarness.file("Download/RecoveredData/Images/Recovered_gone.jpg", 40)
        val viewModel = AppHarness.viewModel(AppHarness.launch())
        var result: Boolean? = null
        viewModel.processFile(target.path) { result = it }
        assertTrue(AppHarness.await { result != null })
        assertEquals(true, result)
        assertTrue(!target.exists())
    }
}
