// Stand-in for the Google Mobile Ads SDK (AdMob) class
// com.google.android.gms.ads.nativead.NativeAdOptions: only the AdChoices placement.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
    /**
     * The SDK also defines ADCHOICES_BOTTOM_RIGHT and ADCHOICES_BOTTOM_LEFT; this stub has only
     * these two.
     */
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;

    private final int adChoicesPlacement;

    private NativeAdOptions(int adChoicesPlacement) {
        this.adChoicesPlacement = adChoicesPlacement;
    }

    public int getAdChoicesPlacement() {
        return adChoicesPlacement;
    }

    public static class Builder {
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;

        public Builder setAdChoicesPlacement(int placement) {
            this.adChoicesPlacement = placement;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(adChoicesPlacement);
        }
    }
}
