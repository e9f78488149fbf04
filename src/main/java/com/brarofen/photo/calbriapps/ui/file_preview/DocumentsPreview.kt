package com.brarofen.photo.calbriapps.ui.file_preview

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.b
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.brarofen.photo.calbriapps.BuildConfig
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

import dagger.hilt.android.AndroidEntryPoint

import java.io.File

import utils.CommonUtils.formatDate
import utils.CommonUtils.setDebouncedClickListener

import viewbinding.DocumentsPreviewBinding

@AndroidEntryPoint
class DocumentsPreview : Fragment() {

    private lateinit var binding: DocumentsPreviewBinding

    private var itemPath = ""
    private var itemName = ""
    private var itemSize: Long? = 0L
    private var itemDate: Long? = 0L
    private var fromScanScreen = false
    private var fromAlreadyRecovered = false
    private var fromDuplicateContent = false
    private lateinit var backPressedCallback: OnBackPressedCallback
    private val viewModel: DataScanningViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_up)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        binding = DocumentsPreviewBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * This pairs with the registration in onResume, so at most one callback from this fragment is
     * live. While paused, back presses go to other handlers.
     */
    override fun onPause() {
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        // A fresh callback is built on each resume because the one removed in onPause is
        // discarded. Tying it to viewLifecycleOwner also drops it when the view is destroyed.
        backPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                switchBackCall()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressedCallback,
        )

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        itemPath = arguments?.getString("itemPath").toString()
        itemName = arguments?.getString("itemName").toString()
        // These are null only when arguments is null. A missing key gives 0.
        itemSize = arguments?.getLong("itemSize", 0L)
        itemDate = arguments?.getLong("itemDate", 0L)
        fromScanScreen = arguments?.getBoolean("fromScanScreen", false) == true
        fromAlreadyRecovered =
            arguments?.getBoolean("fromAlreadyRecovered", false) == true
        fromDuplicateContent =
            arguments?.getBoolean("fromDuplicateContent", false) == true

        // If more than one flag is set, fromScanScreen wins over fromDuplicateContent, matching
        // the precedence in the button handlers and switchBackCall.
        if (fromScanScreen) {
            customtabs.Z(binding.infoLayout)
            customtabs.F(binding.frameLayout)
        } else if (fromDuplicateContent) {
            customtabs.F(binding.frameLayout)
            customtabs.E(binding.infoLayout)
            customtabs.F(binding.divider)
        } else {
            customtabs.Z(binding.frameLayout)
            customtabs.F(binding.infoLayout)
        }

        binding.nameText.text = itemName

        val size = itemSize ?: 0L
        // Whole values are truncated, not rounded, and the GB step divides MB by 1000: 500_000
        // bytes gives "488 KB", 1_500_000 gives "1 MB" (1.43), 2_000_000_000 gives 1907 MB and
        // then "1.91 GB".
        val sizeText = if (size > 1_000_000) {
            val sizeInMb = (size.toDouble() / (1024 * 1024)).toInt()
            if (sizeInMb > 1000) {
                val gb = sizeInMb.toDouble() / 1000
                "%.2f GB".format(gb)
            } else {
                "$sizeInMb MB"
            }
        } else {
            "${(size.toDouble() / 1024).toInt()} KB"
        }

        binding.sizeText.text = sizeText

        // In duplicates mode the date row shows the file path, under the "found at" label.
        if (fromDuplicateContent) {
            binding.labelText.text = getString(R.string.file_found_at_common)
            binding.dateText.text = itemPath
        } else {
            binding.labelText.text = getString(R.string.modified_common)
            binding.dateText.text = formatDate(itemDate)
        }

        when {
            // The suffix match is case-sensitive and needs no dot, so "REPORT.PDF" gets the
            // generic icon. Branch order does not matter, since "docx" does not end with "doc".
            itemName.endsWith(
                "pdf", ignoreCase = false
            ) -> {
                binding.iconImage.setImageResource(com.brarofen.photo.calbriapps.R.drawable.doc_pdf)
            }

            itemName.endsWith("doc", ignoreCase = false) -> {
                binding.iconImage.setImageResource(com.brarofen.photo.calbriapps.R.drawable.doc_word)
            }

            itemName.endsWith("docx", ignoreCase = false) -> {
                binding.iconImage.setImageResource(com.brarofen.photo.calbriapps.R.drawable.doc_word)
            }

            itemName.endsWith("ppt", ignoreCase = false) -> {
                binding.iconImage.setImageResource(com.brarofen.photo.calbriapps.R.drawable.doc_ppt)
            }

            itemName.endsWith("pptx", ignoreCase = false) -> {
                binding.iconImage.setImageResource(com.brarofen.photo.calbriapps.R.drawable.doc_ppt)
            }

            itemName.endsWith("xlsx", ignoreCase = false) -> {
                binding.iconImage.setImageResource(com.brarofen.photo.calbriapps.R.drawable.doc_xls)
            }

            itemName.endsWith("xls", ignoreCase = false) -> {
                binding.iconImage.setImageResource(com.brarofen.photo.calbriapps.R.drawable.doc_xls)
            }

            else -> {
                binding.iconImage.setImageResource(com.brarofen.photo.calbriapps.R.drawable.doc_others)
            }
        }


        binding.closeButton.setDebouncedClickListener {
            switchBackCall()
        }


        binding.cardView.setDebouncedClickListener {

        }



        binding.recoverButton.setDebouncedClickListener {
            // Recovering from the scan screen is gated by checkForRecoveryLimit. When it returns
            // false, the user goes to the paywall, not the save screen.
            if (fromScanScreen) {
                if (checkForRecoveryLimit()) {
                    findNavController().navigate(
                        R.id.saveFileFragment,

                        Bundle().apply {
                            putStringArrayList("fileList", arrayListOf(itemPath))
                        })
                } else {
                    findNavController().navigate(
                        R.id.paywallFragment2
                    )
                }
            } else {
                if (fromDuplicateContent) {
                    findNavController().navigate(
                        R.id.saveFileFragment,
                        Bundle().apply {
                            putStringArrayList("fileList", arrayListOf(itemPath))
                        }
                    )
                } else {
                    // Other sources pass the item path as "listName", with isImageList false.
                    findNavController().navigate(
                        R.id.recoverFilesFragment,
                        Bundle().apply {
                            putString("listName", itemPath)
                            putBoolean("isImageList", false)
                            putBoolean("fromAlreadyRecovered", fromAlreadyRecovered)
                        }
                    )
                }
            }
        }

        binding.shareButton.setDebouncedClickListener {
            if (fromDuplicateContent) {
                val fileToShare = File(itemPath)
                // The authority must match the FileProvider declared for this app. getUriForFile
                // throws IllegalArgumentException for a file outside the provider's configured
                // paths.
                val sharedUri = FileProvider.getUriForFile(
                    requireContext(),
                    BuildConfig.APPLICATION_ID + ".provider",
                    fileToShare
                )

                // Create the sharing intent
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    putExtra(Intent.EXTRA_STREAM, sharedUri)
                    putExtra(Intent.EXTRA_SUBJECT, "Files Shared")
                    putExtra(Intent.EXTRA_TEXT, "File from Recover Deleted Photos")
                    type = requireContext().contentResolver.getType(sharedUri)
                        ?: "*/*"
                    // This lets the receiving app read the content URI without its own storage
                    // permission.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                requireContext().startActivity(
                    Intent.createChooser(
                        shareIntent, "Share via"
                    )
                )
            } else {
                // Sharing from the scan screen goes through the same limit check and save screen
                // as recover.
                if (fromScanScreen) {
                    if (checkForRecoveryLimit()) {
                        findNavController().navigate(
                            R.id.saveFileFragment,
                            Bundle().apply {
                                putStringArrayList("fileList", arrayListOf(itemPath))
                            },
                        )
                    } else {
                        findNavController().navigate(
                            R.id.paywallFragment2
                        )
                    }
                } else {
                    findNavController().navigate(
                        R.id.shareFilesFragment,

                        Bundle().apply {
                            putString("listName", itemPath)
                            putBoolean("isImageList", false)
                            putBoolean("fromAlreadyRecovered", fromAlreadyRecovered)
                        },

                    )
                }
            }
        }

        binding.openButton.setDebouncedClickListener {
            // The catch covers getUriForFile failures and ActivityNotFoundException when no app
            // can view the type. It only prints the stack trace and shows nothing to the user.
            try {
                val file = File(itemPath)
                // A missing file produces a toast, and no intent is sent.
                if (file.exists()) {
                    val fileUri = FileProvider.getUriForFile(
                        requireContext(),
                        BuildConfig.APPLICATION_ID + ".provider",
                        file
                    )
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(
                            fileUri, requireContext().contentResolver.getType(fileUri)
                        )
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    startActivity(intent)
                } else {
                    Toast.makeText(
                        requireContext(), "File not found", Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    private fun switchBackCall() {
        // Removing the callback before navigating stops this handler from catching back presses
        // during and after the pop. Any failure here, such as an uninitialized callback, is
        // ignored so navigation still happens.
        try {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        } catch (exception: Exception) {

        }

        if (fromScanScreen) {
            findNavController().popBackStack()
        } else {
            if (fromDuplicateContent) {
                // inclusive = true also pops duplicatesMainFragment itself, so the user lands on
                // whatever was beneath it.
                findNavController().popBackStack(
                    R.id.duplicatesMainFragment, true
                )
            } else {
                // This pops through documentListFragment as well, not just this preview.
                findNavController().popBackStack(
                    R.id.documentListFragment, true
                )
            }
        }
    }

}
