/*
 * Receives a status string and a list, then asks the view model of the screen picked by kind to
 * drop the listed items, handing it a per-screen callback. Only the statuses "true" and "stopped"
 * lead to that call, and the two paths differ only in the code given to the callback's
 * constructor. Kinds 0 to 7 call removeRecoveredAndUpdateCounts, kind 8 calls removeMatchingFiles
 * with duplicate records, and kinds 9 and up call removeMatchingScanned. Each branch casts the
 * stored fragment to one screen type, so kind and fragment must be paired when the callback is
 * built.
 */
package app.recovery.lambdas

import androidx.fragment.app.Fragment

import app.duplicates.ui.LoadingStateObserver
import app.recovery.ui2.ResultHandler
import app.recovery.ui2.ScanResultsFragment
import scanui.ResultObserver as FilesResultObserver
import scanui.ScanResultsFragment as FilesResultsFragment
import app.recovery.images.RecoveredImagesFragment
import app.recovery.images.ResultObserver
import app.recovery.ui3.ScreenActionLambda
import app.recovery.ui3.RecoveredVideosFragment
import recovery.files.ui.RecoveryResultHandler
import app.recovery.collectors.ImagesRecoveryCallback
import dorvetor.VideosRecoveryResultHandler
import app.gallery.audio.AudiosResultFragment
import app.gallery.audio.ScanResultObserver
import app.recovery.result.FragmentObserver
import app.recovery.result.ScanResultFragment
import app.recovery.ui.RecoveryDialogHandler
import app.recovery.ui.ImagesResultFragment
import app.recovery.result2.RecoveryStateCallback
import app.recovery.result2.VideosResultFragment
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery

import app.model.DuplicateAttributes
import app.model.FileAttributes
import java.util.ArrayList
import app.gallery.audio.GalleryFragment

/**
 * Passes the list to the owning screen's view model when the status is "true" or "stopped";
 * [kind] selects the screen.
 */
class RecoveryListCallback(
    private val owner: Fragment,
    private val kind: Int,
) : Function2<String, Any?, Unit> {
    override fun invoke(status: String, value: Any?) {
        // Every status, including ones that end up ignored, first requires value to be an
        // ArrayList; null or another type throws here before kind is looked at.
        val collection = value as ArrayList<*>
        // trueStatus is 1 when status equals "true" and null otherwise; only its nullness is
        // tested, so the branches below behave exactly as the status == "true" test in kind 8.
        val trueStatus = if (status == "true") 1 else null
        when (kind) {
            0 -> {
                // The local owner shadows the constructor property; a fragment that is not an
                // AudioRecovery throws ClassCastException here, and every branch below repeats
                // this cast with its own screen type.
                val owner = owner as AudioRecovery
                if (trueStatus != null) {
                    // Code 1 goes with "true" and code 2 with "stopped" for kinds 0 to 3; the
                    // callback is handed to the view model rather than run here.
                    val callback = AudioRecoveryObserver(owner, 1)
                    // The list cast is unchecked because generic types are erased, so elements
                    // that are not FileAttributes pass this line and fail only where they are read
                    // as such.
                    owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "audios", callback)
                    return
                }
                // Any status other than "true" or "stopped", for example "false", ends here with
                // no view model call and no callback.
                if (status != "stopped") return
                val callback = AudioRecoveryObserver(owner, 2)
                owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "audios", callback)
            }
            1 -> {
                val owner = owner as DocumentsRecovery
                if (trueStatus != null) {
                    val callback = RecoveryResultHandler(owner, 1)
                    // Documents use the category "files", the same string kind 5 passes.
                    owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "files", callback)
                    return
                }
                if (status != "stopped") return
                val callback = RecoveryResultHandler(owner, 2)
                owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "files", callback)
            }
            2 -> {
                val owner = owner as ImagesRecovery
                if (trueStatus != null) {
                    val callback = ImagesRecoveryCallback(owner, 1)
                    owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "images", callback)
                    return
                }
                if (status != "stopped") return
                val callback = ImagesRecoveryCallback(owner, 2)
                owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "images", callback)
            }
            3 -> {
                val owner = owner as VideosRecovery
                if (trueStatus != null) {
                    val callback = VideosRecoveryResultHandler(owner, 1)
                    owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "videos", callback)
                    return
                }
                if (status != "stopped") return
                val callback = VideosRecoveryResultHandler(owner, 2)
                owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "videos", callback)
            }
            4 -> {
                val owner = owner as AudiosResultFragment
                if (trueStatus != null) {
                    // Result-screen kinds 4 to 7 use codes 4 and 5 instead of 1 and 2, with the
                    // same "true" and "stopped" split.
                    val callback = ScanResultObserver(owner, 4)
                    owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "audios", callback)
                    return
                }
                if (status != "stopped") return
                val callback = ScanResultObserver(owner, 5)
                owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "audios", callback)
            }
            5 -> {
                val owner = owner as ScanResultFragment
                if (trueStatus != null) {
                    val callback = FragmentObserver(owner, 4)
                    owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "files", callback)
                    return
                }
                if (status != "stopped") return
                // The shape matches kind 4; only the fragment type, callback class and category
                // differ.
                val callback = FragmentObserver(owner, 5)
                owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "files", callback)
            }
            6 -> {
                val owner = owner as ImagesResultFragment
                if (trueStatus != null) {
                    val callback = RecoveryDialogHandler(owner, 4)
                    owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "images", callback)
                    return
                }
                if (status != "stopped") return
                val callback = RecoveryDialogHandler(owner, 5)
                owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "images", callback)
            }
            7 -> {
                val owner = owner as VideosResultFragment
                if (trueStatus != null) {
                    val callback = RecoveryStateCallback(owner, 4)
                    owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "videos", callback)
                    return
                }
                if (status != "stopped") return
                val callback = RecoveryStateCallback(owner, 5)
                owner.viewModel.removeRecoveredAndUpdateCounts(collection as ArrayList<FileAttributes>, "videos", callback)
            }
            8 -> {
                val owner = owner as DuplicateContent
                // The first set flag wins, checked in the order images, videos, audios, files; for
                // example, a screen with both the images and videos flags set uses "images". With
                // no flag set the category is empty and the removal still runs.
                val category = when {
                    owner.fromDuplicateImagesFinder -> "images"
                    owner.fromDuplicateVideosFinder -> "videos"
                    owner.fromDuplicateAudiosFinder -> "audios"
                    owner.fromDuplicateFilesFinder -> "files"
                    else -> ""
                }
                // Codes 0 and 1 pair with "true" and "stopped" here.
                if (status == "true") {
                    val callback = LoadingStateObserver(owner, 0)
                    // The list is cast to DuplicateAttributes, not FileAttributes, and goes to
                    // removeMatchingFiles.
                    owner.viewModel.removeMatchingFiles(collection as ArrayList<DuplicateAttributes>, category, callback)
                    return
                }
                if (status != "stopped") return
                val callback = LoadingStateObserver(owner, 1)
                owner.viewModel.removeMatchingFiles(collection as ArrayList<DuplicateAttributes>, category, callback)
            }
            // Kinds 9 and up remove from the recovered-folder listing rather than the found list.
            9 -> {
                val owner = owner as ScanResultsFragment
                if (trueStatus != null) {
                    // Codes 5 and 6 pair with "true" and "stopped" for kinds 9 and up.
                    val callback = ResultHandler(owner, 5)
                    owner.viewModel.removeMatchingScanned(collection as ArrayList<FileAttributes>, "audios", callback)
                    return
                }
                if (status != "stopped") return
                val callback = ResultHandler(owner, 6)
                owner.viewModel.removeMatchingScanned(collection as ArrayList<FileAttributes>, "audios", callback)
            }
            10 -> {
                val owner = owner as FilesResultsFragment
                if (trueStatus != null) {
                    val callback = FilesResultObserver(owner, 5)
                    // This screen reaches its model through getScanModel() rather than a viewModel
                    // property.
                    owner.getScanModel().removeMatchingScanned(collection as ArrayList<FileAttributes>, "files", callback)
                    return
                }
                if (status != "stopped") return
                val callback = FilesResultObserver(owner, 6)
                owner.getScanModel().removeMatchingScanned(collection as ArrayList<FileAttributes>, "files", callback)
            }
            11 -> {
                val owner = owner as RecoveredImagesFragment
                if (trueStatus != null) {
                    val callback = ResultObserver(owner, 5)
                    owner.viewModel.removeMatchingScanned(collection as ArrayList<FileAttributes>, "images", callback)
                    return
                }
                if (status != "stopped") return
                val callback = ResultObserver(owner, 6)
                owner.viewModel.removeMatchingScanned(collection as ArrayList<FileAttributes>, "images", callback)
            }
            else -> {
                // Every kind not matched above, including negatives and values over 11, lands here
                // and must come with a RecoveredVideosFragment.
                val owner = owner as RecoveredVideosFragment
                if (trueStatus != null) {
                    val callback = ScreenActionLambda(owner, 5)
                    // The model comes from getViewModel() here, and the category is "videos".
                    owner.getViewModel().removeMatchingScanned(collection as ArrayList<FileAttributes>, "videos", callback)
                    return
                }
                if (status != "stopped") return
                val callback = ScreenActionLambda(owner, 6)
                // A "stopped" status on this last branch uses code 6, like kinds 9 to 11.
                owner.getViewModel().removeMatchingScanned(collection as ArrayList<FileAttributes>, "videos", callback)
            }
        }
    }
}
