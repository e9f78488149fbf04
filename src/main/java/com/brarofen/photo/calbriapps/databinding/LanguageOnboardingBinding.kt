/*
 * Inflates the language onboarding layout and builds its binding, checking that every required
 * child exists. The lookups are nested so the binding is built only after all four views were
 * found; otherwise the method throws, naming the missing view. The included ad block is wrapped
 * through NativeAdLayoutBinding.bind.
 */
package com.brarofen.photo.calbriapps.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.brarofen.photo.calbriapps.R

/**
 * Binding of the language onboarding layout: the native ad block, the tick, the shimmer
 * placeholder list and the language list.
 */
class LanguageOnboardingBinding(
    @JvmField val root: ConstraintLayout,
    @JvmField val include: trackers.NativeAdLayoutBinding,
    @JvmField val langTick: ImageView,
    @JvmField val shimmerRecyclerView: RecyclerView,
    @JvmField val languagesRv: RecyclerView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): LanguageOnboardingBinding {
            // The layout is inflated without a parent, so the caller attaches the root itself.
            val view = inflater.inflate(R.layout.fragment_language_onboarding, null, false)
            // id always holds the id of the lookup under way, so after a failed lookup it names
            // that view.
            var id = R.id.include
            val include = view.findViewById<View>(id)
            if (include != null) {
                id = R.id.langTick
                val langTick = view.findViewById<ImageView>(id)
                if (langTick != null) {
                    id = R.id.shimmerRecyclerView
                    val shimmerRecyclerView = view.findViewById<RecyclerView>(id)
                    if (shimmerRecyclerView != null) {
                        id = R.id.languagesRv
                        val languagesRv = view.findViewById<RecyclerView>(id)
                        if (languagesRv != null) {
                            // The root is cast to ConstraintLayout; another root type throws
                            // ClassCastException.
                            return LanguageOnboardingBinding(
                                view as ConstraintLayout,
                                trackers.NativeAdLayoutBinding.bind(include),
                                langTick,
                                shimmerRecyclerView,
                                languagesRv
                            )
                        }
                    }
                }
            }
            // For example, if langTick is absent, id still holds R.id.langTick, and the message
            // names that resource.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }
}
