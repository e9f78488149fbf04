package app.consent

import android.app.Activity
import android.content.Context
import app.ads.OnConsentGatheringCompleteListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(context: Context) {

    /**
     * Obtained once from the given context when constructed and never reassigned.
     */
    val consentInfo: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    /**
     * Updates the consent information, shows the form when one is required, and reports the end
     * (with the error, if any) to listener.
     */
    fun gatherConsent(activity: Activity, listener: OnConsentGatheringCompleteListener) {
        consentInfo.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().build(),
            ConsentUpdateHandler(this, activity, listener, this),
            ConsentFailureListener(listener),
        )
    }

    /** True once consent allows ad requests. */
    fun canRequestAds(): Boolean = consentInfo.canRequestAds()

    companion object {
        @Volatile
        private var instance: ConsentManager? = null
    }
}
