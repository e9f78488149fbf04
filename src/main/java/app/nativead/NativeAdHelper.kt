/*
 * Shows AdMob native ads inside a caller's ConstraintLayout and FrameLayout, either from an ad
 * already held in the companion object or by starting a fresh load. loadAd checks the slot named
 * by id ("large" or "small"). When that slot is empty, it logs a request event and builds an
 * AdLoader whose NativeAdListener later calls populateAdView; otherwise it shows the held ad at
 * once. populateAdView inflates the layout matching the size, binds each asset view that layout
 * contains and hands the ad to the NativeAdView. The companion fields are process-wide state that
 * NativeAdListener reads and updates as loads succeed or fail.
 */
package app.nativead

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util2.Helpers
import com.brarofen.photo.calbriapps.MyApplication
import com.brarofen.photo.calbriapps.R
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import nativead.NativeAdLoadListener
import app.util.AppAnalytics

/**
 * The application is used only as the Context for inflating layouts and for building the AdLoader.
 */
class NativeAdHelper(private val application: MyApplication) {

    /**
     * A null ad hides the whole layout and leaves the container alone. Otherwise the container is
     * shown and its earlier children are replaced by the new ad view.
     */
    fun populateAdView(ad: NativeAd?, layout: ConstraintLayout, container: FrameLayout, size: String) {
        if (ad != null) {
            val inflater = LayoutInflater.from(application)

            // Only the exact string "large" picks the large layout; "small" or any other value
            // gets the small one.
            val adView = if (size == "large") {
                // Inflating with a null parent skips the layout root's own layout_ attributes, so
                // addView below gives it the container's default layout params instead.
                inflater.inflate(R.layout.ad_unified_large, null) as NativeAdView
            } else {
                inflater.inflate(R.layout.ad_unified_small, null) as NativeAdView
            }

            container.visibility = View.VISIBLE
            // Clearing first means repeated calls swap in one ad view rather than stacking several
            // in the container.
            container.removeAllViews()
            container.addView(adView)


            // Set the media view.
            if (adView.findViewById<View>(R.id.ad_media_small) != null) {
                // The media slot is registered only when the inflated layout has an ad_media_small
                // view, and the cast requires that view to be a MediaView.
                adView.mediaView = adView.findViewById<View>(R.id.ad_media_small) as MediaView
            }

            // Registering these views tells the NativeAdView which view shows which asset. An id
            // missing from the layout leaves that view null, and its block below is then skipped.
            adView.headlineView = adView.findViewById(R.id.ad_headline);
            adView.bodyView = adView.findViewById(R.id.ad_body);
            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action);
            adView.iconView = adView.findViewById(R.id.ad_app_icon);

            if (adView.headlineView != null) {
                val headline = ad.headline
                // A missing headline uses INVISIBLE rather than GONE, so its space is kept.
                // Setting isSelected on a present headline is what a TextView with marquee
                // ellipsizing needs before it scrolls.
                if (headline == null) {
                    (adView.headlineView as TextView).visibility = View.INVISIBLE
                } else {
                    (adView.headlineView as TextView).text = ad.headline
                    (adView.headlineView as TextView).visibility = View.VISIBLE
                    (adView.headlineView as TextView).isSelected = true
                }
            }

            if (adView.bodyView != null) {
                if (ad.body == null) {
                    adView.bodyView?.visibility = View.INVISIBLE
                } else {
                    adView.bodyView?.visibility = View.VISIBLE
                    (adView.bodyView as TextView).text = ad.body
                }
            }

            if (adView.callToActionView != null) {
                // As with headline and body, a missing call to action is made INVISIBLE, so the
                // button's space stays in the layout.
                if (ad.callToAction == null) {
                    adView.callToActionView?.visibility = View.INVISIBLE;
                    val button: Button? = adView.findViewById(R.id.ad_call_to_action)
                    button?.visibility = View.INVISIBLE
                } else {
                    adView.callToActionView?.visibility = View.VISIBLE;
                    (adView.callToActionView as TextView).text = ad.callToAction
                    val button: Button? = adView.findViewById(R.id.ad_call_to_action)
                    button?.visibility = View.VISIBLE
                }
            }

            if (adView.iconView != null) {
                // Unlike the text assets, a missing icon is GONE and frees its space; the cast
                // below requires ad_app_icon to be an ImageFilterView.
                if (ad.icon == null) {
                    adView.iconView?.visibility = View.GONE;
                } else {
                    (adView.iconView as ImageFilterView).setImageDrawable(
                        ad.icon?.drawable
                    )
                    adView.iconView?.visibility = View.VISIBLE;
                }
            }

            if (adView.priceView != null) {
                if (ad.price == null) {
                    adView.priceView?.visibility = View.GONE;
                } else {
                    adView.priceView?.visibility = View.GONE;
                    (adView.priceView as TextView).text = ad.price
                }
            }

            if (adView.storeView != null) {
                if (ad.store == null) {
                    adView.storeView?.visibility = View.GONE;
                } else {
                    adView.storeView?.visibility = View.GONE;
                    (adView.storeView as TextView).text = ad.store
                }
            }

            if (adView.starRatingView != null) {
                if (ad.starRating != null) {
                    (adView.starRatingView as RatingBar).rating = ad.starRating?.toFloat() ?: 0.0f
                }
                adView.starRatingView?.visibility = View.GONE;
            }

            if (adView.advertiserView != null) {
                if (ad.advertiser != null) {
                    (adView.advertiserView as TextView).text = ad.advertiser;
                }
                adView.advertiserView?.visibility = View.GONE;
            }

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(ad);


        } else {
            // Only the outer layout is hidden here, and whatever the container held before stays
            // in it.
            layout.visibility = View.GONE;
        }
    }

    /**
     * id doubles as the size key. Example: with id "large" and largeAd null, a load starts. With
     * id "large" and largeAd set, the held ad is shown at once. An id such as "medium" matches
     * neither test, so it falls to the else branch, which reads smallAd.
     */
    fun loadAd(layout: ConstraintLayout, frameLayout: FrameLayout, id: String, adId: String, callback: (NativeAd?) -> Unit) {

        if((id == "large" && largeAd == null) || (id == "small" && smallAd == null)) {

            val bundle: Bundle = Helpers.createStringBundle(
                FirebaseAnalytics.Param.ITEM_ID,
                "native_main_ad_req",
                "native_main_ad_req",
                "AdMob"
            )

            AppAnalytics.firebaseAnalytics.logEvent("native_main_ad_req", bundle)

            val builder =
                AdLoader.Builder(application, adId)
                    .forNativeAd(NativeAdLoadListener(id, 0))
                    .withAdListener(
                        NativeAdListener(adId, layout, callback, id, frameLayout, this)
                    )
                    .withNativeAdOptions(
                        NativeAdOptions
                            .Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                            .build()
                    )

            val adLoader = builder.build()

            // loadAd returns at once, and the outcome arrives later through the two listeners.
            adLoader.loadAd(AdRequest.Builder().build())

            Log.e("native_ad", "native ad called with id:  $adId")
            // NativeAdListener clears loading again on load, on failure and on impression.
            NativeAdHelper.loading = true
        } else {
            // This branch does not invoke callback; only the listener path reports the ad through
            // it.
            val ad: NativeAd? = if (id == "large") largeAd else smallAd
            layout.visibility = View.VISIBLE
            frameLayout.visibility = View.VISIBLE
            populateAdView(ad, layout, frameLayout, id)
        }
    }

    /**
     * These fields are shared by every NativeAdHelper instance and by NativeAdListener. Times are
     * Calendar milliseconds. failCount rises on each failed load and returns to 0 on the next
     * success.
     */
    companion object {
        var largeAd: NativeAd? = null
        var smallAd: NativeAd? = null
        var loading = false
        var failCount = 0
        var lastLoadTime: Long = 0
        var lastFailTime: Long = 0
    }
}
