/*
 * Robolectric tests for the image, video, audio and document preview screens and their recover,
 * share, delete and paywall actions. Each test writes real files under AppHarness.storage, starts
 * the app as a returning user and navigates straight to a preview destination. The bundle uses the
 * keys the result lists pass, plus one flag (fromScanScreen, fromAlreadyRecovered or
 * fromDuplicateContent) that chooses which actions the screen offers. Recover and delete tests go
 * through the activity's view model: they first make sure the file is in the matching list, then
 * act, then wait for the disk change, the return to HomeFragment and the file's removal from that
 * list. Recovered copies are written to Download/RecoveredData/<Category>/Recovered_<name>.
 */
package com.brarofen.photo.calbriapps

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.model.FileAttributes
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.ui.file_preview.AudioPreview
import com.brarofen.photo.calbriapps.ui.file_preview.DocumentsPreview
import com.brarofen.photo.calbriapps.ui.file_preview.ImagePreview
import com.brarofen.photo.calbriapps.ui.file_preview.PaywallScreen
import com.brarofen.photo.calbriapps.ui.file_preview.VideoPreview
import com.brarofen.photo.calbriapps.ui.home.HomeFragment
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PreviewTest {
    /**
     * Set by start; every helper and assertion reads it after that.
     */
    private lateinit var activity: MainActivity

    /**
     * With Download placed inside storage, copies written to RecoveredData sit beside the source
     * files under AppHarness.storage.
     */
    @Before
    fun downloadsInsideStorage() {
        // As on a device, the public Download folder lies inside external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(AppHarness.storage.toPath())
    }

    /** A returning user with storage access starts the app. */
    private fun start() {
        // A new process: no click yet, and FileProvider has not read this test's storage root.
        app.util.lastClickTime = 0L
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // This must run before launch so the activity starts past onboarding and the permission
        // screen.
        AppHarness.returningUser(granted = true)
        activity = AppHarness.launch()
    }

    /** Opens the preview destination with the arguments the result lists pass. */
    private fun show(destination: Int, file: File, vararg flags: Pair<String, Any?>): Fragment {
        // itemSize is the byte length and itemDate is milliseconds since the epoch. The flags are
        // spread in last, so they add their keys to the base four.
        val args = bundleOf("itemPath" to file.path, "itemName" to file.name, "itemSize" to file.length(),
            "itemDate" to file.lastModified(), *flags)
        // The current fragment's nav controller performs the move. settle(1000) lets the
        // transition finish, so currentFragment returns the preview.
        AppHarness.currentFragment(activity)!!.findNavController().navigate(destination, args)
        AppHarness.settle(1000)
        return AppHarness.currentFragment(activity)!!
    }

    /**
     * Used by tests that need no view-model setup between launch and navigation.
     */
    private fun open(destination: Int, file: File, vararg flags: Pair<String, Any?>): Fragment {
        start()
        return show(destination, file, *flags)
    }

    @Suppress("UNCHECKED_CAST")
    private fun paths(list: Any?) = (list as List<FileAttributes>?).orEmpty().map { it.filePath }

    /**
     * Each click settles afterwards, so the handler's posted work has run before the next
     * assertion.
     */
    private fun Fragment.click(id: Int) { requireView().findViewById<android.view.View>(id).performClick(); AppHarness.settle(500) }
    private fun Fragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    /** The app's recovered folder (Download/RecoveredData). */
    private val recovered get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RecoveredData")

    /**
     * This writes a real 8×8 PNG, so image loading yields a bitmap. The default root is storage,
     * and passing recovered stands for a file already recovered. mkdirs creates any missing
     * folders first.
     */
    private fun photo(path: String, root: File = AppHarness.storage) = File(root, path).apply {
        parentFile!!.mkdirs()
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun photoPreviewShowsTheImage() {
        val file = photo("Images/Recovered_cat.png", recovered)
        val screen = open(R.id.imagePreview, file, "fromAlreadyRecovered" to true)
        assertTrue("on $screen", screen is ImagePreview)
        assertEquals(file.name, screen.text(R.id.tvImageName))
        val image = screen.requireView().findViewById<ImageView>(R.id.image)
        // Image loading finishes after the fragment appears, so the check waits instead of reading
        // once.
        assertTrue(AppHarness.await { image.drawable is BitmapDrawable })
    }

    @Test
    fun videoPreviewShowsAndPlaysTheVideo() {
        val file = AppHarness.file("Movies/.trash/clip.mp4", 300)
        // videoTime travels as a plain string flag alongside the scan-origin flag.
        val screen = open(R.id.videoPreview, file, "fromScanScreen" to true, "videoTime" to "00:07")
        assertTrue("on $screen", screen is VideoPreview)
        assertEquals("clip.mp4", screen.text(R.id.nameText))
        val player = screen.requireView().findViewById<VideoView>(R.id.videoView)
        // The VideoView is given a file Uri of the original path, not a content Uri.
        assertEquals(android.net.Uri.fromFile(file).toString(), shadowOf(player).videoURIString)
        screen.click(R.id.playButton)
        assertTrue(player.isPlaying)
    }

    @Test
    fun audioPreviewShowsAndPlaysTheAudio() {
        val file = AppHarness.file("Music/.lost/song.mp3", 200)
        val screen = open(R.id.audioPreview, file, "fromScanScreen" to true)
        assertTrue("on $screen", screen is AudioPreview)
        // The audio preview shows the file name in the view with id player_duration.
        assertEquals("song.mp3", screen.text(R.id.player_duration))
        val player = screen.requireView().findViewById<VideoView>(R.id.player_video)
        assertEquals(android.net.Uri.fromFile(file).toString(), shadowOf(player).videoURIString)
        screen.click(R.id.player_play)
        assertTrue(player.isPlaying)
    }

    @Test
    fun documentPreviewShowsTheDocumentAndOpensIt() {
        val file = AppHarness.file("Documents/notes.pdf", 2048)
        val screen = open(R.id.documentsPreview, file, "fromAlreadyRecovered" to true)
        assertTrue("on $screen", screen is DocumentsPreview)
        assertEquals(file.name, screen.text(R.id.nameText))
        // 2048 bytes are shown as "2 KB", which fits a size measured in units of 1024: 2048 / 1024
        // = 2.
        assertEquals("2 KB", screen.text(R.id.sizeText))
        screen.click(R.id.openButton)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The document opens through a content Uri. That is why start clears FileProvider's cache:
        // the provider must read this test's storage root.
        assertEquals("content", intent.data!!.scheme)
    }

    @Test
    fun shareFromAPreviewSendsTheFile() {
        val file = photo("Images/Recovered_dog.png", recovered)
        val screen = open(R.id.imagePreview, file, "fromAlreadyRecovered" to true)
        screen.click(R.id.ivShareIcon)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Share wraps an ACTION_SEND intent in a chooser, and the file's Uri travels in
        // EXTRA_STREAM.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        @Suppress("DEPRECATION")
        val stream = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(stream.toString(), stream.toString().endsWith(file.name))
    }

    @Test
    fun recoverFromAPreviewLeavesACopyInTheRecoveredFolder() {
        // The source file sits in a hidden folder under the storage root, outside the recovered
        // folder.
        val file = photo(".thumbnails/lost.png")
        val bytes = file.readBytes()
        start()
        val viewModel = AppHarness.viewModel(activity)
        // The image scan must complete so the file is in recoveredImages before the preview acts
        // on it.
        viewModel.resetCategory("images")
        assertTrue(AppHarness.await { viewModel.scanState.value == RecoveryUtils.COMPLETED_STATUS })
        val screen = show(R.id.imagePreview, file, "fromScanScreen" to true)
        screen.click(R.id.btnRecover)
        // The copy keeps the source name with a Recovered_ prefix, in the Images subfolder, and
        // must match the source byte for byte.
        val copy = File(recovered, "Images/Recovered_lost.png")
        assertTrue(AppHarness.await { copy.exists() && copy.readBytes().contentEquals(bytes) })
        // The preview closes by itself, and the scan's list no longer offers the file.
        assertTrue(AppHarness.await { AppHarness.currentFragment(activity) is HomeFragment })
        assertFalse(file.path in paths(viewModel.recoveredImages.value))
    }

    @Test
    fun documentRecoverAndShareFromTheScanGoToThePaywallForAnUnpaidUser() {
        val file = AppHarness.file(".lost/report.docx", 500)
        // A document opened from the scan, for a user who has not paid, sends recover and share to
        // PaywallScreen.
        val screen = open(R.id.documentsPreview, file, "fromScanScreen" to true)
        screen.click(R.id.recoverButton)
        assertTrue(AppHarness.currentFragment(activity) is PaywallScreen)
        // No copy was written, so the gate stops recover before any file work.
        assertFalse(File(recovered, "Documents/Recovered_report.docx").exists())
        // The paywall sells nothing; it only goes back. Share is held at the same gate.
        AppHarness.currentFragment(activity)!!.click(R.id.closeButton)
        val again = AppHarness.currentFragment(activity)!!
        assertTrue("on $again", again is DocumentsPreview)
        again.click(R.id.shareButton)
        assertTrue(AppHarness.currentFragment(activity) is PaywallScreen)
        // Share started no activity either; it only moved to the paywall.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun deleteFromAPreviewRemovesTheFile() {
        // The file already sits in the recovered folder. The test relies on the app's startup
        // listing it in scannedImages without an explicit scan call.
        val file = photo("Images/Recovered_old.png", recovered)
        start()
        val viewModel = AppHarness.viewModel(activity)
        assertTrue(AppHarness.await { file.path in paths(viewModel.scannedImages.value) })
        val screen = show(R.id.imagePreview, file, "fromAlreadyRecovered" to true)
        screen.click(R.id.btnDelete)
        // Delete asks first, and only btnConfirm on the latest dialog removes the file.
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnConfirm).performClick()
        assertTrue(AppHarness.await { !file.exists() })
        // The preview closes by itself, and the recovered list no longer shows the file.
        assertTrue(AppHarness.await { AppHarness.currentFragment(activity) is HomeFragment })
        assertFalse(file.path in paths(viewModel.scannedImages.value))
    }

    @Test
    fun audioPreviewRecoversSharesAndDeletesTheFile() {
        val lost = AppHarness.file("Music/.lost/voice.mp3", 300)
        val bytes = lost.readBytes()
        start()
        val viewModel = AppHarness.viewModel(activity)
        viewModel.resetCategory("audios")
        // The audio scan must complete so the lost file is in recoveredAudios before it is
        // recovered.
        assertTrue(AppHarness.await { viewModel.scanState.value == RecoveryUtils.COMPLETED_STATUS })
        // From the scan screen: recover, and the preview closes with the file off the scan list.
        show(R.id.audioPreview, lost, "fromScanScreen" to true).click(R.id.player_recover)
        // Audio copies go to the Audios subfolder with the same Recovered_ prefix.
        val copy = File(recovered, "Audios/Recovered_voice.mp3")
        assertTrue(AppHarness.await { copy.exists() && copy.readBytes().contentEquals(bytes) })
        assertTrue(AppHarness.await { AppHarness.currentFragment(activity) is HomeFragment })
        assertFalse(lost.path in paths(viewModel.recoveredAudios.value))
        // The duplicate finder offers share and delete too.
        assertTrue(show(R.id.audioPreview, copy, "fromDuplicateContent" to true).requireView().findViewById<android.view.View>(R.id.player_delete).isShown)
        activity.onBackPressedDispatcher.onBackPressed()
        // From the recovered tab: share sends the file, delete removes it from disk and the list.
        viewModel.startScanning(RecoveryUtils.getRecoveryFolder("Audios"))
        assertTrue(AppHarness.await { copy.path in paths(viewModel.scannedAudios.value) })
        val screen = show(R.id.audioPreview, copy, "fromAlreadyRecovered" to true)
        screen.click(R.id.player_share)
        @Suppress("DEPRECATION")
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.toString().endsWith(copy.name))
        screen.click(R.id.player_delete)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btnConfirm).performClick()
        // Deleting removes the copy from disk, then the preview closes and scannedAudios drops its
        // path.
        assertTrue(AppHarness.await { !copy.exists() })
        assertTrue(AppHarness.await { AppHarness.currentFragment(activity) is HomeFragment })
        assertFalse(copy.path in paths(viewModel.scannedAudios.value))
    }

    @Test
    fun backLeavesThePreview() {
        val file = AppHarness.file("Music/.lost/tune.mp3", 100)
        open(R.id.audioPreview, file, "fromAlreadyRecovered" to true)
        // Back from a preview returns to HomeFragment, where navigation started.
        activity.onBackPressedDispatcher.onBackPressed()
        AppHarness.settle(500)
        assertTrue(AppHarness.currentFragment(activity) is HomeFragment)
    }
}
