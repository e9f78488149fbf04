/*
 * Routes both consent failure callbacks, the info update failure and the form load failure, to one
 * completion listener with the FormError, so gathering ends on either failure.
 */
package app.consent

import app.ads.OnConsentGatheringCompleteListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

class ConsentFailureListener(
    val callback: OnConsentGatheringCompleteListener,
) : UserMessagingPlatform.OnConsentFormLoadFailureListener, ConsentInformation.OnConsentInfoUpdateFailureListener {

    override fun onConsentInfoUpdateFailure(error: FormError) {
        callback.onConsentGatheringComplete(error)
    }

    override fun onConsentFormLoadFailure(error: FormError) {
        callback.onConsentGatheringComplete(error)
    }
}
