package app.consent

import android.app.Activity
import app.consent.ConsentManager
import app.ads.OnConsentGatheringCompleteListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import androidx.fragment.app.FragmentActivity

/**
 * Consent update listener of the consent manager: loads the form for the activity when one is
 * required, and reports the end of gathering to the completion listener.
 */
class ConsentUpdateHandler(
    val consentManager: ConsentManager,
    val activity: Activity,
    val listener: OnConsentGatheringCompleteListener,
    val formHost: ConsentManager,
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {

    override fun onConsentInfoUpdateSuccess() {
        val consentInfo = consentManager.consentInfo
        // With a form available, one is loaded only when the status is 2; for any other status the
        // listener completes at once with a null error.
        if (consentInfo.isConsentFormAvailable()) {
            if (consentInfo.getConsentStatus() == 2) {
                UserMessagingPlatform.loadConsentForm(
                    activity,
                    ConsentFormLoadHandler(formHost, activity, listener, 0),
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
