/*
 * A single-method callback for the end of consent gathering.
 */
package app.ads

import com.google.android.ump.FormError

/**
 * Told once consent gathering has ended; error is null on success.
 */
fun interface OnConsentGatheringCompleteListener {
    fun onConsentGatheringComplete(error: FormError?)
}
