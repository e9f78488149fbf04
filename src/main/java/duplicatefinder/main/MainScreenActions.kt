/*
 * Holds the duplicate-finder main screen's actions as function objects, each running against the
 * DuplicateFinderMain it wraps. One action navigates up. Four actions, one per media type, load
 * that type's stored scan results the first time they run, then navigate with a key that names the
 * type. Shared flags in RecoveryUtils record which types are loaded, so a later call of the same
 * action only navigates. The last action hands back the wrapped screen.
 */
package duplicatefinder.main

import app.util.AppHelpers
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.duplicates_finder.main_screen.DuplicateFinderMain

class MainScreenActions(val main: DuplicateFinderMain) : () -> Unit {
    override fun invoke(): Unit = main.run {
        // Navigates up only while the duplicate-finder main screen is current. Otherwise it
        // does nothing.
        if (AppHelpers.isCurrentDestination(this, R.id.fragment61)) {
            AppHelpers.findNavController(this)?.navigateUp()
        }

    }
}

class MainScreenActionsImage(val main: DuplicateFinderMain) : () -> Unit {
    override fun invoke(): Unit = main.run {
        // The flag is set before the load starts, so a second call skips loading even if the first
        // load is still running. Loading happens again only if something resets the flag.
        if (!RecoveryUtils.imagesLoaded) {
            RecoveryUtils.imagesLoaded = true
            viewModel.loadScanResults("images")
        }
        // This runs on every call, whether or not results were loaded just now.
        navigateDelayed("fromDuplicateImagesFinder")
    }
}

class MainScreenActionsVideo(val main: DuplicateFinderMain) : () -> Unit {
    override fun invoke(): Unit = main.run {
        if (!RecoveryUtils.videosLoaded) {
            RecoveryUtils.videosLoaded = true
            viewModel.loadScanResults("videos")
        }
        navigateDelayed("fromDuplicateVideosFinder")
    }
}

class MainScreenActionsAudio(val main: DuplicateFinderMain) : () -> Unit {
    override fun invoke(): Unit = main.run {
        if (!RecoveryUtils.audiosLoaded) {
            RecoveryUtils.audiosLoaded = true
            viewModel.loadScanResults("audios")
        }
        navigateDelayed("fromDuplicateAudiosFinder")
    }
}

class MainScreenActionsFile(val main: DuplicateFinderMain) : () -> Unit {
    override fun invoke(): Unit = main.run {
        if (!RecoveryUtils.filesLoaded) {
            RecoveryUtils.filesLoaded = true
            viewModel.loadScanResults("files")
        }
        navigateDelayed("fromDuplicateFilesFinder")
    }
}

/**
 * Gives callers the wrapped screen unchanged.
 */
class MainScreenActionsItSelf(val main: DuplicateFinderMain) : () -> DuplicateFinderMain {
    override fun invoke(): DuplicateFinderMain = main
}
