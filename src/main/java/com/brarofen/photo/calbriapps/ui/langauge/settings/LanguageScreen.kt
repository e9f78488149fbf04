/*
 * Shows a vertical list of languages from RecoveryUtils.languages through FolderAdapter, with the
 * stored "LANG" preference marked as selected. The adapter reports each pick back through
 * onFolderSelected, which keeps only the latest choice in selectedLanguage. The two header buttons
 * get debounced ClickListener instances with indices 0 and 1. onCreateView must assign binding
 * before onViewCreated reads it. A BackPressedCallback is added on each resume and removed on each
 * pause.
 */
package com.brarofen.photo.calbriapps.ui.langauge.settings

import logging.AppLogger
import app.model.FolderData
import app.recovered.viewpager.BackPressedCallback
import app.util.RecoveryUtils
import databinding.DialogRecoveryOptionsBinding
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarofen.photo.calbriapps.R
import selection.LanguageSelectListener
import language.ClickListener
import folders.FolderAdapter
import androidx.viewbinding.ViewBindings

class LanguageScreen : Fragment(), LanguageSelectListener {

    lateinit var binding: DialogRecoveryOptionsBinding
    /**
     * Starts empty and is overwritten on every onFolderSelected call, so it holds only the most
     * recent pick.
     */
    var selectedLanguage: String = ""
    /**
     * Assigned in onViewCreated only while the fragment has an activity; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var languageAdapter: FolderAdapter
    /**
     * Replaced on every onResume; the isInitialized guard in onPause stops it from throwing when
     * no callback has been created yet.
     */
    lateinit var backPressedCallback: BackPressedCallback
    override fun onFolderSelected(folder: FolderData) {
        AppLogger.log( this, "onLanguageSelected==" + folder.language)
        selectedLanguage = folder.language

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.fade)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses the fragment's own layoutInflater with no parent, so the inflater and container
        // arguments go unused.
        val view = layoutInflater.inflate(R.layout.fragment_language_screen, null, false)
        // Looks up each required view; the id last tried names the one that is missing.
        var missingId = R.id.backButton
        val backButton = ViewBindings.findChildViewById(view, R.id.backButton) as FrameLayout?
        if (backButton != null) {
            missingId = R.id.saveLanguage
            val saveButton = ViewBindings.findChildViewById(view, R.id.saveLanguage) as FrameLayout?
            if (saveButton != null) {
                missingId = R.id.languageList
                val languageList = ViewBindings.findChildViewById(view, R.id.languageList) as RecyclerView?
                if (languageList != null) {
                    missingId = R.id.toolbar
                    // The toolbar only has to exist; it is not passed into the binding.
                    if (ViewBindings.findChildViewById(view, R.id.toolbar) as ConstraintLayout? != null) {
                        val root = view as ConstraintLayout
                        // Only the root, both buttons and the list are kept; binding is lateinit,
                        // so onViewCreated depends on this assignment.
                        binding = DialogRecoveryOptionsBinding(root, backButton, saveButton, languageList)
                        return root
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    override fun onPause() {

        if (this::backPressedCallback.isInitialized) {
            backPressedCallback.isEnabled = false
            backPressedCallback.remove()
        }


        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A new callback on each resume, tied to viewLifecycleOwner so it is also dropped when the
        // view is destroyed; onPause disables and removes it first, so at most one from this
        // screen is registered at a time.
        backPressedCallback = BackPressedCallback(this, 25)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        RecoveryUtils.setDebouncedClickListener(binding.layout, ClickListener(this, 0))
        RecoveryUtils.setDebouncedClickListener(binding.layout1, ClickListener(this, 1))
        activity?.let {
            languageAdapter = FolderAdapter(this, it)
            binding.recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            binding.recyclerView.adapter = languageAdapter
            val langs = RecoveryUtils.languages
            // When no "LANG" entry exists, the default is the literal string "null", which then
            // becomes the adapter's selection.
            val savedLanguage = AppLogger.sharedPreferences.getString("LANG", "null").toString()
            languageAdapter.folders = langs
            languageAdapter.selected = savedLanguage
            languageAdapter.notifyDataSetChanged()
        }
    }
}
