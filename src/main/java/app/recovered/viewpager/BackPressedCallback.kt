/*
 * Routes the system Back press to the screen that registered the callback. A callback built from a
 * lambda runs only that lambda. Otherwise the owner fragment is cast to the class its kind stands
 * for, and that screen's action runs. Results pager pages leave selection mode first; failing
 * that, they disable themselves and replay the press so the next callback handles it. The callback
 * is created enabled, so it intercepts Back as soon as it is added.
 */
package app.recovered.viewpager

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.duplicates.ui.DuplicateContentAction
import app.recovery.collectors.ImagesRecoveryAction
import app.recovery.lambdas.AudioRecoveryAction
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import dorvetor.VideosRecoveryAction
import recovery.files.ui.RecoveryActions
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent

/**
 * System Back handler shared by the screens; [kind] names the screen that registered it. Kinds
 * without a screen-specific branch go back one step in the navigation graph.
 */
class BackPressedCallback(private val owner: Fragment?, private val kind: Int) : OnBackPressedCallback(true) {
    /**
     * Set only by the secondary constructor. When non-null it takes priority over owner and kind.
     */
    private var action: (() -> Unit)? = null

    /** Runs [action] on Back instead of a kind branch. */
    constructor(action: () -> Unit) : this(null, -1) {
        this.action = action
    }

    override fun handleOnBackPressed() {
        // return it() leaves handleOnBackPressed right after the lambda, so no kind branch runs.
        action?.let { return it() }
        // A primary-constructor callback with a null owner still consumes Back but does nothing,
        // because it stays enabled.
        val fragment = owner ?: return
        // Each cast assumes the kind matches the owner's class; a mismatch throws
        // ClassCastException on the Back press.
        when (kind) {
            17 -> DuplicateContentAction(fragment as DuplicateContent, 0)()
            // Home: Back asks whether to exit.
            23 -> (fragment as com.brarofen.photo.calbriapps.ui.home.HomeFragment).showExitDialog()
            // Screen actions are built fresh for each press and invoked at once, with the screen
            // and a numeric selector.
            7 -> app.scanprogress.ScanButtonAction(fragment as com.brarofen.photo.calbriapps.ui.data_recovery.ScanningProgress, 1)()
            16 -> com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain.onBackClicked(fragment as com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain)
            2 -> AudioRecoveryAction(fragment as AudioRecovery, 2)()
            3 -> RecoveryActions(fragment as DocumentsRecovery, 2)()
            4 -> ImagesRecoveryAction(fragment as ImagesRecovery, 1)()
            5 -> VideosRecoveryAction(fragment as VideosRecovery, 2)()
            // Results pager pages: Back first leaves selection mode, otherwise the results screen
            // handles it.
            9 -> (fragment as app.gallery.audio.AudiosResultFragment).let { if (it.isInSelectionMode()) it.resetSelection() else passToHost(it) }
            10 -> (fragment as app.recovery.result.FilesListFragment).let { if (it.isSelectionMode()) it.clearSelection() else passToHost(it) }
            11 -> (fragment as app.recovery.result.ScanResultFragment).let { if (it.isSelectionMode()) it.clearSelection() else passToHost(it) }
            12 -> (fragment as app.recovery.ui.ImagesListFragment).let { if (it.isSelectMode()) it.clearSelection() else passToHost(it) }
            13 -> (fragment as app.recovery.ui.ImagesResultFragment).let { if (it.isSelectionMode()) it.resetSelection() else passToHost(it) }
            14 -> (fragment as app.recovery.result2.VideosListFragment).let { if (it.isSelectionMode()) it.resetSelection() else passToHost(it) }
            15 -> (fragment as app.recovery.result2.VideosResultFragment).let { if (it.isSelectionMode()) it.resetScanState() else passToHost(it) }
            else -> if (fragment.isAdded) fragment.findNavController().navigateUp()
        }
    }

    /** Disables this callback and hands Back on to the next one (the page's host screen). */
    private fun passToHost(fragment: Fragment) {
        // Disabling must come first: otherwise the dispatcher would pick this same callback again
        // and loop. The callback stays disabled afterwards, so later presses skip it until it is
        // enabled again or replaced.
        isEnabled = false
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
