/*
 * Shows the duplicate-finder home screen, with a back control and four category cards: images,
 * videos, audios and files. onCreateView inflates the layout and checks each required child by
 * hand before it builds the binding. onViewCreated then attaches debounced click handlers to the
 * back frame and to the cards, and each card handler receives this fragment. The public
 * navigateDelayed opens the scanning screen half a second later, turning its type string into the
 * boolean argument key that the scanning screen reads.
 */
package com.brarofen.photo.calbriapps.ui.duplicates_finder.main_screen

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import app.recovery.lambdas.BaseFragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import bindings.DuplicateFinderMainBinding
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.util.AppHelpers
import app.util.RecoveryUtils
import duplicatefinder.main.MainScreenActionsAudio
import duplicatefinder.main.MainScreenActionsFile
import duplicatefinder.main.MainScreenActionsImage
import duplicatefinder.main.MainScreenActionsVideo

@AndroidEntryPoint
class DuplicateFinderMain : BaseFragment() {
    /**
     * Set only at the end of a successful onCreateView, and onViewCreated reads it at once, so
     * touching it before the view exists throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: DuplicateFinderMainBinding

    /**
     * Scoped to this fragment by viewModels(), so the scanning screen's own viewModels() call gets
     * a separate instance.
     */
    val viewModel: DataScanningViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated on every onCreate and set as the enter transition, so the fade plays when this
        // fragment appears.
        TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.fade).apply {
                enterTransition = this
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent and not attached; the fragment manager attaches the returned
        // root itself.
        val view = layoutInflater.inflate(R.layout.duplicate_finder_main, null, false)
        // missingId always names the child about to be looked up, so an early return@run leaves
        // the first absent id for the error message; for example, if filesIcon is missing, the
        // exception names R.id.filesIcon.
        var missingId = R.id.homeTopImage
        // Every required child must be present, otherwise the missing id is reported below.
        run {
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.homeTopImage) == null) return@run
            missingId = R.id.backButton
            val backFrame = ViewBindings.findChildViewById<FrameLayout>(view, R.id.backButton) ?: return@run
            missingId = R.id.filesIcon
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.filesIcon) == null) return@run
            missingId = R.id.imagesIcon
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.imagesIcon) == null) return@run
            missingId = R.id.duplicateAudiosCard
            val audiosFrame = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.duplicateAudiosCard) ?: return@run
            missingId = R.id.duplicateFilesCard
            val filesFrame = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.duplicateFilesCard) ?: return@run
            missingId = R.id.duplicateImagesCard
            val imagesFrame = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.duplicateImagesCard) ?: return@run
            missingId = R.id.duplicateVideosCard
            val videosFrame = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.duplicateVideosCard) ?: return@run
            missingId = R.id.duplicateCategories
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.duplicateCategories) == null) return@run
            missingId = R.id.toolbar
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.toolbar) == null) return@run
            missingId = R.id.imagesTitle
            if (ViewBindings.findChildViewById<TextView>(view, R.id.imagesTitle) == null) return@run
            missingId = R.id.imagesSubtitle
            if (ViewBindings.findChildViewById<TextView>(view, R.id.imagesSubtitle) == null) return@run
            missingId = R.id.videosTitle
            if (ViewBindings.findChildViewById<TextView>(view, R.id.videosTitle) == null) return@run
            missingId = R.id.videosSubtitle
            if (ViewBindings.findChildViewById<TextView>(view, R.id.videosSubtitle) == null) return@run
            missingId = R.id.audiosTitle
            if (ViewBindings.findChildViewById<TextView>(view, R.id.audiosTitle) == null) return@run
            missingId = R.id.audiosSubtitle
            if (ViewBindings.findChildViewById<TextView>(view, R.id.audiosSubtitle) == null) return@run
            missingId = R.id.filesTitle
            if (ViewBindings.findChildViewById<TextView>(view, R.id.filesTitle) == null) return@run
            missingId = R.id.filesSubtitle
            if (ViewBindings.findChildViewById<TextView>(view, R.id.filesSubtitle) == null) return@run
            missingId = R.id.videosIcon
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.videosIcon) == null) return@run
            // Only the root, the back frame and the four cards go into the binding; the other
            // lookups only prove that those children exist. The cast requires the layout root to
            // be a ConstraintLayout.
            binding = DuplicateFinderMainBinding(
                view as ConstraintLayout, backFrame, audiosFrame, filesFrame, imagesFrame, videosFrame
            )
            // Returns from onCreateView directly, so the throw below is reached only through
            // return@run.
            return view
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {

            // Back pops this screen off the navigation stack.
            RecoveryUtils.setDebouncedClickListener(backFrame) {
                findNavController().navigateUp()
            }
            // Each card starts the duplicate scan of its type, then opens the scanning screen.
            RecoveryUtils.setDebouncedClickListener(imagesFrame, MainScreenActionsImage(this@DuplicateFinderMain))
            RecoveryUtils.setDebouncedClickListener(videosFrame, MainScreenActionsVideo(this@DuplicateFinderMain))
            RecoveryUtils.setDebouncedClickListener(audiosFrame, MainScreenActionsAudio(this@DuplicateFinderMain))
            RecoveryUtils.setDebouncedClickListener(filesFrame, MainScreenActionsFile(this@DuplicateFinderMain))
        }
    }

    fun navigateDelayed(type: String) {
        val fragment = this
        // The type string becomes the only key, mapped to true; for instance
        // "fromDuplicateImagesFinder" makes the scanning screen set isFromDuplicateImagesFinder
        // and show the image texts.
        val args = bundleOf(type to true)
        // Posted on the main looper 500 ms later and not tied to the fragment lifecycle, so the
        // closure holds the fragment until it runs and the check below decides whether navigation
        // still applies.
        Handler(Looper.getMainLooper()).postDelayed({
            // Skipped when the user has left this screen in the meantime.
            if (fragment.isAdded && AppHelpers.isCurrentDestination(fragment, R.id.fragment61)) {
                // Navigates by destination id and passes the one-key bundle as its arguments.
                fragment.findNavController().navigate(R.id.duplicatesFinderScanningScreen, args)
            }
        }, 500)
    }

}
