/*
 * Shows the onboarding language picker. A native ad slot and a shimmer placeholder list appear
 * first; the real language list and the confirm tick replace them after a fixed delay or when an
 * ad callback fires. The list adapter reports each pick through onFolderSelected, and the tick's
 * handler compares that pick with the saved "LANG" preference before moving on. A
 * BackPressedCallback with an empty body is added in onResume and removed in onPause.
 */
package com.brarofen.photo.calbriapps.ui.langauge.onboard

import folders.FolderAdapter
import app.nativead.NativeAdHelper
import app.nativead.NativeAdCallback
import android.content.Context
import android.os.Bundle
import app.util.AppHelpers
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.listeners.NativeAdLogger
import app.model.FolderData
import app.recovered.viewpager.BackPressedCallback
import com.brarofen.photo.calbriapps.MyApplication
import app.di.SingletonComponentImpl
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.databinding.LanguageOnboardingBinding
import com.google.android.gms.ads.nativead.NativeAd
import config.AdConfig
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import selection.LanguageSelectListener
import logging.AppLogger
import app.shimmer.ShimmerAdapter
import text.StringUtils
import app.util.RecoveryUtils
import app.util.RecoveryUtils.setDebouncedClickListener

@AndroidEntryPoint
class LanguageOnboarding : Fragment(), LanguageSelectListener, NativeAdCallback {
    /**
     * Set in onCreateView, so onViewCreated, the delayed task and the ad callbacks can only use it
     * after the view has been inflated.
     */
    lateinit var binding: LanguageOnboardingBinding
    private lateinit var languageAdapter: FolderAdapter
    private var selectedLanguage = ""
    /**
     * Kept so that onPause can disable and remove the same instance that onResume added.
     */
    private var backPressedCallback: BackPressedCallback? = null
    /**
     * Also assigned by hand in onAttach, so it is set before onViewCreated calls loadAd or
     * populateAdView.
     */
    @Inject
    lateinit var nativeHelper: NativeAdHelper
    /**
     * Assigned only when onViewCreated finds a non-null activity.
     */
    private lateinit var shimmerAdapter: ShimmerAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // No generated injector runs for this screen, so the helper comes from the app's graph.
        nativeHelper = ((context.applicationContext as MyApplication).component() as SingletonComponentImpl)
            .nativeHelperProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val transition = TransitionInflater.from(requireContext())
        // The screen slides in on entry and fades on exit.
        enterTransition = transition.inflateTransition(R.transition.slide_transition)
        exitTransition = transition.inflateTransition(R.transition.fade_transition)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's layoutInflater property and stores the binding before its
        // root is returned.
        return LanguageOnboardingBinding.inflate(layoutInflater).apply {
            binding = this
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppHelpers.mainActivity().primaryFragment = this

        if (AdConfig.nativeEnabled) {
            val activity = activity
            if (activity != null) {
                // A new small ad is requested only when nothing is loading and no small ad is
                // cached. Otherwise the cached ad is shown. If a load is in progress and nothing
                // is cached, only the log runs, and the placeholder stays until showLanguageList
                // hides it.
                if (!NativeAdHelper.loading && NativeAdHelper.smallAd == null) {
                    // The placeholder is sized to ad_height_small before the load starts.
                    val adParams = binding.include.loadingAd.layoutParams
                    adParams.height = activity.resources.getDimensionPixelSize(R.dimen.ad_height_small)
                    binding.include.loadingAd.layoutParams = adParams
                    // With a blank ad id no request is made, and the placeholder stays until the
                    // 3-second timer fires.
                    if (!StringUtils.isBlank(AdConfig.smallAdId)) {
                        nativeHelper.loadAd(
                            binding.include.adContainer,
                            binding.include.adFrame,
                            "small",
                            AdConfig.smallAdId,
                            NativeAdLogger(activity, 1)
                        )
                    }
                } else {
                    AppLogger.log(activity, "native_ad_debug: native already loaded")
                    NativeAdHelper.smallAd?.let {
                        AppHelpers.hide(binding.include.loadingAd)
                        nativeHelper.populateAdView(
                            it,
                            binding.include.adContainer,
                            binding.include.adFrame,
                            "small"
                        )
                    }
                }
            }
        } else {
            // With native ads off, the whole ad area is hidden.
            AppHelpers.hide(binding.include.adRoot)
        }

        binding.langTick.setDebouncedClickListener {
            RecoveryUtils.playNavigateSound()
            // A picked language other than the saved one is saved under "LANG"; after moving on,
            // the activity is recreated so its texts are in that language.
            val languageChanged = selectedLanguage.isNotEmpty() &&
                selectedLanguage != AppLogger.sharedPreferences.getString("LANG", "null")
            if (languageChanged) {
                AppLogger.sharedPreferences.edit().putString("LANG", selectedLanguage).apply()
            }
            findNavController().navigate(R.id.onboardingFragment)
            if (languageChanged) {
                requireActivity().recreate()
            }
        }

        val nonNullActivity = activity
        if (nonNullActivity != null) {
            //for showing shimmer lists
            val displayMetrics = nonNullActivity.resources.displayMetrics
            val itemHeight = nonNullActivity.resources.getDimensionPixelSize(R.dimen._85sdp)
            val screenHeight = displayMetrics.heightPixels
            // Truncating division. Example: heightPixels 2400 and itemHeight 200 give 12 rows and
            // 33 placeholders. A screen shorter than one item gives 0 rows and -3 placeholders.
            val rows = (screenHeight.toFloat() / itemHeight.toFloat()).toInt()
            val placeholders = rows * 3 - 3

            shimmerAdapter = ShimmerAdapter(placeholders, "language")
            // An existing layout manager is kept; one is created only if none is set.
            if (binding.shimmerRecyclerView.layoutManager == null) {
                binding.shimmerRecyclerView.layoutManager =
                    LinearLayoutManager(nonNullActivity, RecyclerView.VERTICAL, false)
            }
            binding.shimmerRecyclerView.adapter = shimmerAdapter

            languageAdapter = FolderAdapter(this, nonNullActivity)
            binding.languagesRv.layoutManager =
                LinearLayoutManager(nonNullActivity, RecyclerView.VERTICAL, false)
            binding.languagesRv.adapter = languageAdapter

            val languages = RecoveryUtils.languages
            val sharedPreferences = AppLogger.sharedPreferences
            // getString returns a nullable String, and toString turns null into "null", so
            // selectedCode is never null.
            val selectedCode = sharedPreferences.getString("LANG", "null").toString()
            languageAdapter.folders = languages
            languageAdapter.selected = selectedCode
            // The list and the selection are both replaced, so the whole list is refreshed.
            languageAdapter.notifyDataSetChanged()

            // Show loading for minimum 3 seconds, then show language list
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // The task is posted unconditionally. It runs even if an ad callback has already
                // shown the list, and then repeats the same hide and show calls.
                showLanguageList()
            }, 3000) // 3 seconds
        }
    }

    /**
     * Same end state as onNativeAdLoaded: the placeholder and shimmer are hidden, and the tick and
     * the list are shown.
     */
    private fun showLanguageList() {
        // Hide loading
        AppHelpers.hide(binding.include.loadingAd)
        AppHelpers.hide(binding.shimmerRecyclerView)
        AppHelpers.show(binding.langTick)

        // Show language list
        binding.languagesRv.visibility = View.VISIBLE
    }

    /**
     * Unlike the other two paths, this leaves langTick as it is. The tick appears when the timer's
     * showLanguageList runs.
     */
    override fun onNativeAdFailed() {
        AppHelpers.hide(binding.include.loadingAd)
        AppHelpers.hide(binding.shimmerRecyclerView)
        AppHelpers.show(binding.languagesRv)
    }

    /**
     * The adapter calls this with the tapped entry. Its name is the value later compared with, and
     * written to, "LANG".
     */
    override fun onFolderSelected(folderData: FolderData) {
        // selectedLanguage stays empty until a language is picked.
        selectedLanguage = folderData.name
    }

    override fun onResume() {
        super.onResume()
        // A fresh callback is added on each resume. It is tied to viewLifecycleOwner, so it is
        // also dropped when the view is destroyed.
        val callback = BackPressedCallback {}
        backPressedCallback = callback
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    override fun onPause() {
        // After removal the dispatcher no longer holds this callback, and the next onResume adds a
        // new one.
        backPressedCallback?.let {
            it.isEnabled = false  // disables right away
            it.remove()
        }
        super.onPause()
    }

    /**
     * The nativeAd argument is only logged here. This method just swaps the loading views for the
     * list and the tick.
     */
    override fun onNativeAdLoaded(nativeAd: NativeAd?) {
        AppLogger.log(this, "native_ad_debug: onNativeAdLoaded == $nativeAd")

        AppHelpers.hide(binding.include.loadingAd)
        AppHelpers.hide(binding.shimmerRecyclerView)// Hide shimmer view
        AppHelpers.show(binding.langTick)
        binding.languagesRv.visibility = View.VISIBLE
    }
}
