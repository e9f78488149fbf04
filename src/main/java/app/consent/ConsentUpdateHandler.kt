package app.consent

import android.app.Activity
import app.ads.ConsentFormHost
import app.ads.OnConsentGatheringCompleteListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import androidx.fragment.app.J_2

/**
 * As a consent update listener the values are the consent manager, the activity, the completion
 * listener and the form host.
 */
class ConsentUpdateHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {

    override fun onConsentInfoUpdateSuccess() {
        val consentManager = first as ConsentManager
        val activity = second as Activity
        val listener = third as OnConsentGatheringCompleteListener
        val consentInfo = consentManager.consentInfo
        // With a form available, one is loaded only when the status is 2; for any other status the
        // listener completes at once with a null error.
        if (consentInfo.isConsentFormAvailable()) {
            if (consentInfo.getConsentStatus() == 2) {
                UserMessagingPlatform.loadConsentForm(
                    activity,
                    ConsentFormLoadHandler(fourth as ConsentFormHost, activity, listener, 0),
                    ConsentFailureListener(listener),
                )
            } else {
                listener.onConsentGatheringComplete(null)
            }
        } else {
            // There is no form to show, so gathering completes at once with a null error.
            listener.onConsentGatheringComplete(null)
        }
    }
}
