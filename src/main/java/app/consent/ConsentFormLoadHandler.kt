/*
 * Drives one consent form round: on load success it shows the form on the stored activity and
 * registers a fresh handler as the dismiss listener. When the form closes, that handler passes the
 * FormError, which is null on success, straight to the gathering listener. Nothing is retried, so
 * a dismissal that carries an error still ends gathering.
 */
package app.consent

import android.app.Activity
import app.consent.ConsentManager
import app.ads.OnConsentGatheringCompleteListener
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Kind 0 shows a loaded consent form; any kind, as a dismiss listener, reports the end of
 * gathering to the listener.
 */
class ConsentFormLoadHandler(
    val host: ConsentManager,
    val activity: Activity,
    val listener: OnConsentGatheringCompleteListener,
    val kind: Int,
) : UserMessagingPlatform.OnConsentFormLoadSuccessListener, ConsentForm.OnConsentFormDismissedListener {

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        form.show(activity, ConsentFormLoadHandler(host, activity, listener, 1))
    }

    override fun onConsentFormDismissed(error: FormError?) {
        listener.onConsentGatheringComplete(error)
    }
}
