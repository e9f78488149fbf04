// Stand-in for Google's User Messaging Platform (UMP consent SDK) class
// com.google.android.ump.UserMessagingPlatform. It contacts nothing: the consent information
// update reports that a form is available and consent is required until the form has been
// shown once in this process; the form shows nothing and is dismissed at once, after which
// consent counts as obtained and ads can be requested. Callbacks are posted to the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final StubConsentInformation INFO = new StubConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        // Always succeeds with a new form; the SDK can report errors through onFailure.
        post(() -> onSuccess.onConsentFormLoadSuccess(new StubConsentForm()));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class StubConsentInformation implements ConsentInformation {
        private int status = ConsentStatus.UNKNOWN;

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean isConsentFormAvailable() {
            return status != ConsentStatus.UNKNOWN;
        }

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // Always succeeds and ignores the parameters; the status lives only in this static
            // object, whereas the SDK keeps consent across app restarts.
            post(() -> {
                if (status == ConsentStatus.UNKNOWN) {
                    status = ConsentStatus.REQUIRED;
                }
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }
    }

    private static final class StubConsentForm implements ConsentForm {
        @Override
        public void show(Activity activity, OnConsentFormDismissedListener listener) {
            post(() -> {
                INFO.status = ConsentInformation.ConsentStatus.OBTAINED;
                listener.onConsentFormDismissed(null);
            });
        }
    }
}
