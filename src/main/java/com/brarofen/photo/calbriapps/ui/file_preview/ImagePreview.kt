/*
 * Shows a preview of one image file whose path, name, size, date and origin flags arrive as
 * navigation arguments. The origin flags decide which toolbar is visible and whether the info row
 * shows the date or the file path. The image loads with a zoom animation, and debounced clicks
 * share, recover, go back or delete. A back-press callback is added in onResume and removed in
 * onPause, so it only acts while the fragment is resumed.
 */
package com.brarofen.photo.calbriapps.ui.file_preview

import android.os.Bundle
import app.util.AppHelpers
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.preview.ImagePreviewAction
import app.util.RecoveryUtils
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import dagger.hilt.android.AndroidEntryPoint
import logging.AppLogger
import viewbinding.ImagePreviewBinding

@AndroidEntryPoint
class ImagePreview : Fragment() {
    /**
     * Assigned in onCreateView; any access before that throws.
     */
    private lateinit var binding: ImagePreviewBinding
    /**
     * Scoped to the activity, so other fragments that ask for it with the activity as owner get
     * the same instance.
     */
    val viewModel by viewModels<DataScanningViewModel>(ownerProducer = { requireActivity() })

    /**
     * A missing argument becomes the text "null", because toString on a null String? gives that.
     */
    var itemPath = ""
    var itemName = ""
    /**
     * Null only when the fragment has no arguments bundle; the size code then treats it as 0 and
     * shows "0 KB".
     */
    var itemSize: Long? = 0L
    var itemDate: Long? = 0L
    var fromScanScreen = false
    var fromAlreadyRecovered = false
    var fromDuplicateContent = false
    private lateinit var backPressedCallback: OnBackPressedCallback

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ImagePreviewBinding.inflate(layoutInflater)

        activity?.let { AppHelpers.hideKeyboard(it) }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        activity?.let { AppHelpers.hideKeyboard(it) }
    }

    override fun onResume() {
        super.onResume()

        // A fresh callback is made on each resume; onPause removes it, so callbacks never pile up
        // in the dispatcher.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().navigateUp()
            }
        }
        // Tying it to viewLifecycleOwner also drops it when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onPause() {
        // The guard keeps remove from throwing if the property was never assigned.
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        itemPath = arguments?.getString("itemPath").toString()
        itemName = arguments?.getString("itemName").toString()
        itemSize = arguments?.getLong("itemSize", 0L)
        itemDate = arguments?.getLong("itemDate", 0L)
        // Comparing with true turns a null from a missing bundle into false.
        fromScanScreen = arguments?.getBoolean("fromScanScreen", false) == true
        fromAlreadyRecovered = arguments?.getBoolean("fromAlreadyRecovered", false) == true
        arguments?.getBoolean("fromGallery", false)
        fromDuplicateContent = arguments?.getBoolean("fromDuplicateContent", false) == true

        arguments?.getString("transitionName")

        // The checks run in order, so if both flags are set, the scan-screen layout wins.
        if (fromScanScreen) {
            AppHelpers.show(binding.llTop)
            AppHelpers.hide(binding.llBottom)
        } else if (fromDuplicateContent) {
            // Share and delete stay: deleting here takes the file off the duplicate list.
            AppHelpers.show(binding.llBottom)
            AppHelpers.makeInvisible(binding.llTop)
        } else {
            AppHelpers.show(binding.llBottom)
            AppHelpers.hide(binding.llTop)
        }

        activity?.let {
            // Without an attached activity, neither the image nor the animation is started.
            AppHelpers.loadImage(binding.image, itemPath, it, false)
            val anim = AnimationUtils.loadAnimation(it, R.anim.zoom_in_up)
            binding.image.startAnimation(anim)
        }
        binding.tvImageName.text = itemName

        // From 1 MiB (1,048,576 bytes) the size shows in whole MB, truncated, so 5,000,000 gives 4 MB.
        // Past 1000 MB it divides by 1000 for GB, so 2,000,000,000 gives 1907 MB and "1.91 GB".
        // Smaller sizes show as whole KB, so 500,000 gives 488 KB.
        val displaySize = (itemSize ?: 0L).let {
            if (it >= 1024 * 1024) {
                val sizeInKb = (it.toDouble() / (1024 * 1024)).toInt()
                if (sizeInKb > 1000) String.format("%.2f GB", sizeInKb.toDouble() / 1000)
                else "$sizeInKb MB"
            } else {
                // Below 1 MiB the value is divided by 1024 and later truncated, so 1,500 bytes
                // gives 1.46 and shows "1 KB".
                val totalSizeInKB = it.toDouble() / 1024
                AppLogger.log(this, "totalSizeInKBDEBUG $totalSizeInKB")
                "${totalSizeInKB.toInt()} KB"
            }
        }
        binding.tvImageSize.text = displaySize

        // Duplicate entries show where the file lives, since the path tells copies apart; other
        // screens show the date.
        if (fromDuplicateContent) {
            binding.tvInfoTitle.text = getString(R.string.file_path)
            binding.tvInfo.text = itemPath
        } else {
            binding.tvInfoTitle.text = getString(R.string.date)
            binding.tvInfo.text = RecoveryUtils.formatDate(itemDate)
        }

        // Each click builds a new ImagePreviewItemActions bound to this fragment.
        RecoveryUtils.setDebouncedClickListener(binding.ivShareIcon) {
            ImagePreviewItemActions(this).shareItem(itemPath)
        }
        RecoveryUtils.setDebouncedClickListener(binding.btnRecover) { ImagePreviewAction(this, 0)() }

        RecoveryUtils.setDebouncedClickListener(binding.ivBack) {
            findNavController().navigateUp()
        }
        // Delete reuses the same path field as share.
        RecoveryUtils.setDebouncedClickListener(binding.btnDelete) {
            ImagePreviewItemActions(this).deleteItem(itemPath)
        }
    }

}
