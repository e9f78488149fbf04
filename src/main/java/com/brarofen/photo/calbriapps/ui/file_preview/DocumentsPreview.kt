/*
 * Shows one document's name, size, date or location and a type icon, and offers open, share,
 * recover and delete actions for it. The caller passes everything through fragment arguments,
 * which onViewCreated reads, and three flags pick which of the info and delete layouts appear and
 * how sharing behaves. A purchase query started in onCreate fills hasPurchase asynchronously, and
 * recover and share from the scan screen read it through checkForRecoveryLimit, sending the user
 * to the paywall when it is false. Both system back and the close button go through
 * switchBackCall, which drops the back callback that onResume registers before popping this
 * screen.
 */
package com.brarofen.photo.calbriapps.ui.file_preview

import android.content.Intent
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.recovery.lambdas.BaseFragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.brarofen.photo.calbriapps.BuildConfig
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel

import app.preview.PreviewLambda
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import dagger.hilt.android.AndroidEntryPoint

import java.io.File

import app.util.RecoveryUtils.formatDate
import app.util.RecoveryUtils.setDebouncedClickListener

import viewbinding.DocumentsPreviewBinding

/**
 * Hilt entry point, which the Hilt-provided viewModels() delegate below relies on.
 */
@AndroidEntryPoint
class DocumentsPreview : BaseFragment() {

    private lateinit var binding: DocumentsPreviewBinding

    /**
     * Empty defaults are replaced in onViewCreated; a missing "itemPath" or "itemName" argument
     * becomes the literal text "null", because toString is called on a null String.
     */
    var itemPath = ""
    private var itemName = ""
    private var itemSize: Long? = 0L
    private var itemDate: Long? = 0L
    private var fromScanScreen = false
    var fromAlreadyRecovered = false
    var fromDuplicateContent = false
    private lateinit var backPressedCallback: OnBackPressedCallback
    /**
     * Scoped to this fragment, so it is not shared with the activity or other screens.
     */
    val viewModel: DataScanningViewModel by viewModels()

    /** Set when the billing service reports a bought item; until then recovery goes to the paywall. */
    private var hasPurchase = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_up)
        // The query is asynchronous, so a tap that comes before its answer sees hasPurchase as
        // false.
        queryPurchases()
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

    override fun onPause() {
        // Guards the lateinit access, which would otherwise throw
        // UninitializedPropertyAccessException.
        if (::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            // Removing the callback here, and creating a new one on every resume, keeps only one
            // of this fragment's callbacks registered at a time.
            backPressedCallback.remove()
        }
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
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
        // getLong only runs when arguments exist; without arguments the result is null, which the
        // size code turns into 0.
        itemSize = arguments?.getLong("itemSize", 0L)
        itemDate = arguments?.getLong("itemDate", 0L)
        fromScanScreen = arguments?.getBoolean("fromScanScreen", false) == true
        fromAlreadyRecovered =
            arguments?.getBoolean("fromAlreadyRecovered", false) == true
        fromDuplicateContent =
            arguments?.getBoolean("fromDuplicateContent", false) == true

        // fromScanScreen wins over fromDuplicateContent when both are set; neither set shows the
        // delete card and hides the info layout.
        if (fromScanScreen) {
            AppHelpers.show(binding.infoLayout)
            AppHelpers.hide(binding.frameLayout)
        } else if (fromDuplicateContent) {
            // The delete card stays: deleting here takes the file off the duplicate list.
            AppHelpers.show(binding.frameLayout)
            AppHelpers.makeInvisible(binding.infoLayout)
            AppHelpers.hide(binding.divider)
        } else {
            AppHelpers.show(binding.frameLayout)
            AppHelpers.hide(binding.infoLayout)
        }

        binding.nameText.text = itemName

        val size = itemSize ?: 0L
        // Sizes from 1 MiB up are truncated to whole MiB, and above 1000 of those they are divided
        // by 1000 for GB. For example, 1,610,612,736 bytes is 1536 MB, shown as "1.54 GB". A value
        // of exactly 1000 stays "1000 MB", and 1536 bytes shows as "1 KB".
        val sizeText = if (size >= 1024 * 1024) {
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

        // For duplicates, the date row is reused to show where the file sits.
        if (fromDuplicateContent) {
            binding.labelText.text = getString(R.string.file_found_at_common)
            binding.dateText.text = itemPath
        } else {
            binding.labelText.text = getString(R.string.modified_common)
            binding.dateText.text = formatDate(itemDate)
        }

        when {
            // Matching is case-sensitive and needs no dot, so "REPORT.PDF" gets the generic icon.
            // "docx" never ends with "doc", so the order of these branches does not change the
            // result.
            itemName.endsWith(
                "pdf", ignoreCase = false
            ) -> {
                binding.iconImage.setImageResource(R.drawable.doc_pdf)
            }

            itemName.endsWith("doc", ignoreCase = false) -> {
                binding.iconImage.setImageResource(R.drawable.doc_word)
            }

            itemName.endsWith("docx", ignoreCase = false) -> {
                binding.iconImage.setImageResource(R.drawable.doc_word)
            }

            itemName.endsWith("ppt", ignoreCase = false) -> {
                binding.iconImage.setImageResource(R.drawable.doc_ppt)
            }

            itemName.endsWith("pptx", ignoreCase = false) -> {
                binding.iconImage.setImageResource(R.drawable.doc_ppt)
            }

            itemName.endsWith("xlsx", ignoreCase = false) -> {
                binding.iconImage.setImageResource(R.drawable.doc_xls)
            }

            itemName.endsWith("xls", ignoreCase = false) -> {
                binding.iconImage.setImageResource(R.drawable.doc_xls)
            }

            else -> {
                binding.iconImage.setImageResource(R.drawable.doc_others)
            }
        }


        binding.closeButton.setDebouncedClickListener {
            switchBackCall()
        }


        // The delete card: confirm, then delete the file.
        binding.cardView.setDebouncedClickListener {
            PreviewLambda(this, 2)()
        }



        binding.recoverButton.setDebouncedClickListener {
            // Recovering from the scan screen is gated by checkForRecoveryLimit. When it returns
            // false, the user goes to the paywall and nothing is recovered.
            if (fromScanScreen) {
                if (checkForRecoveryLimit()) {
                    PreviewLambda(this, 0)()
                } else {
                    findNavController().navigate(
                        R.id.paywallFragment2
                    )
                }
            } else {
                // Outside the scan screen the same action runs with no purchase check.
                PreviewLambda(this, 0)()
            }
        }

        binding.shareButton.setDebouncedClickListener {
            if (fromDuplicateContent) {
                val fileToShare = File(itemPath)
                // The authority must match a FileProvider declared in the manifest; getUriForFile
                // throws IllegalArgumentException for files outside its configured paths.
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
                    // Falls back to a wildcard type when the resolver cannot tell the file's type.
                    type = requireContext().contentResolver.getType(sharedUri)
                        ?: "*/*"
                    // Lets the receiving app read the content URI without any storage permission
                    // of its own.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                requireContext().startActivity(
                    Intent.createChooser(
                        shareIntent, "Share via"
                    )
                )
            } else {
                // Sharing from the scan screen goes through the same limit check as recover.
                if (fromScanScreen) {
                    if (checkForRecoveryLimit()) {
                        // From other lists, except duplicates, sharing goes through the same
                        // preview action with code 3 instead of a direct intent.
                        PreviewLambda(this, 3)()
                    } else {
                        findNavController().navigate(
                            R.id.paywallFragment2
                        )
                    }
                } else {
                    PreviewLambda(this, 3)()
                }
            }
        }

        binding.openButton.setDebouncedClickListener {
            // The catch covers getUriForFile failures and ActivityNotFoundException when no app
            // can view the type. It prints the stack trace and tells the user in a short toast.
            try {
                val file = File(itemPath)
                // Checking for the file first gives a "File not found" message instead of an
                // exception from getUriForFile.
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
                Toast.makeText(requireContext(), "No app can open this file", Toast.LENGTH_SHORT).show()
            }
        }


    }

    private fun switchBackCall() {
        // Accessing the lateinit callback throws if onResume never ran; the empty catch lets back
        // still pop the screen.
        try {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        } catch (exception: Exception) {

        }

        // Back leaves only this preview, whichever list opened it.
        findNavController().popBackStack()
    }

    /**
     * Asks the billing service once whether the user bought anything; the answer is kept in
     * hasPurchase. Nothing else can set it.
     */
    private fun queryPurchases() {
        // Builds a new client for each call, and only in-app products are queried.
        val billingClient = BillingClient.newBuilder(requireContext()).enablePendingPurchases().build()
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        billingClient.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Only a successful response changes the flag; a pending purchase does not count.
                // A failed response leaves the earlier value, which is false on a fresh fragment.
                hasPurchase = purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            }
        }
    }

    /**
     * Whether a file may be recovered or shared from the scan screen: only for a user who has
     * bought the app; everyone else goes to the paywall.
     */
    private fun checkForRecoveryLimit(): Boolean {
        // Returns the cached answer without asking again, so it reflects only the query made in
        // this fragment's onCreate.
        return hasPurchase
    }

}
