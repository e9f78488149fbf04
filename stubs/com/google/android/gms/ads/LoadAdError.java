// Stand-in for the Google Mobile Ads SDK (AdMob) class com.google.android.gms.ads.LoadAdError:
// the error a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
