/*
 * Plain holder for a progress screen's views, built only through its constructor, with no inflate
 * or bind of its own. The constructor takes the views in an order that differs from the field
 * order and stores each in its field. statusText is also stored under two alias fields.
 */
package viewbinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import trackers.NativeAdLayoutBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

/**
 * Holds views by constructor position, and rootView for getRoot.
 */
public final class LottieProgressBinding {

    public final LottieAnimationView animationView;
    public final MaterialButton retryButton;
    public final TextView statusText;
    public final TextView messageText;
    public final TextView hintText;
    public final TextView subtitleText;
    /**
     * A nested binding object, not a View.
     */
    public final NativeAdLayoutBinding stateView;
    public final FrameLayout container;
    public final ImageView iconView;
    public final ProgressBar progressBar;
    public final TextView titleText;
    public final ConstraintLayout rootView;
    // Names the callers use for statusText: the found-files count next to the file type.
    public final TextView scanningLabel, countText;

    /**
     * Arguments are positional, so callers must follow the parameter order rather than the field
     * order: for example, iconView comes after titleText, and retryButton is last.
     */
    public LottieProgressBinding(

            ConstraintLayout rootView,
            FrameLayout container,
            TextView statusText,
            TextView messageText,
            TextView hintText,
            TextView subtitleText,
            NativeAdLayoutBinding stateView,
            ProgressBar progressBar,
            TextView titleText,
            ImageView iconView,
            LottieAnimationView animationView,
            MaterialButton retryButton) {

        this.rootView = rootView;
        // scanningLabel, countText and statusText end up as the same TextView, so text set through
        // one shows under all three.
        this.scanningLabel = this.countText = statusText;
        this.container = container;
        this.statusText = statusText;
        this.messageText = messageText;
        this.hintText = hintText;
        this.subtitleText = subtitleText;
        this.stateView = stateView;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.iconView = iconView;
        this.animationView = animationView;
        this.retryButton = retryButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }


}
