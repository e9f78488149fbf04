package app.consent

import android.util.Log
import android.view.View
import androidx.fragment.app.A0_2
import androidx.fragment.app.J_2
import androidx.fragment.app.h_2
import androidx.fragment.app.m_2
import app.ads.ConsentFormHost
import app.ads.OnConsentGatheringCompleteListener
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.ump.ConsentInformation

/**
 * Serves two callbacks. As a cancel listener the values are the animated view, the
 * special effects controller, the animation info and the operation; as a consent update
 * listener they are the consent manager, the activity, the completion listener and the form host.
 */
class ConsentUpdateHandler(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
) : ConsentInformation.OnConsentInfoUpdateSuccessListener, O.e_2 {

    /**
     * These casts need the cancel-listener order of the constructor arguments; an instance built
     * for consent updates would throw ClassCastException here.
     */
    override fun b() {
        val controller = second as m_2
        val animationInfo = third as h_2
        val operation = fourth as A0_2
        val view = first as View
        view.clearAnimation()
        controller.a.endViewTransition(view)
        animationInfo.a()
        // Logs only when verbose logging is on for the FragmentManager tag.
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v("FragmentManager", "Animation from operation $operation has been cancelled.")
        }
    }

    override fun onConsentInfoUpdateSuccess() {
        val consentManager = first as ConsentManager
        val activity = second as J_2
        val listener = third as OnConsentGatheringCompleteListener
        val consentInfo = consentManager.consentInfo
        // With a form available, one is loaded only when the status is 2; for any other status the
        // listener is not called here.
        if (consentInfo.isConsentFormAvailable()) {
            if (consentInfo.getConsentStatus() == 2) {
                zza.zza(activity).zzc().zzb(
                    ConsentFormLoadHandler(fourth as ConsentFormHost, activity, listener, 0),
                    ConsentFailureListener(listener),
                )
            }
        } else {
            // There is no form to show, so gathering completes at once with a null error.
            listener.onConsentGatheringComplete(null)
        }
    }
}
