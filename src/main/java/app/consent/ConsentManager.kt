package app.consent

import android.content.Context
import com.google.android.gms.internal.consent_sdk.zza
import com.google.android.gms.internal.consent_sdk.zzj

class ConsentManager(context: Context) {

    /**
     * Obtained once from the given context when constructed and never reassigned.
     */
    val consentInfo: zzj = zza.zza(context).zzb()

    companion object {
        @Volatile
        private var instance: ConsentManager? = null
    }
}
