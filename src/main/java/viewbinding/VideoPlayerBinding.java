package viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the views of a player layout; rootView is accepted but not stored.
 */
public final class VideoPlayerBinding {

    public final Button actionButton;
    public final CardView cardView;
    public final TextView captionText;
    public final FrameLayout container;
    public final Button closeButton;
    public final TextView dateText;
    public final TextView descriptionText;
    public final TextView durationText;
    public final View divider;
    public final Button playButton;
    public final SeekBar seekBar;
    public final LinearLayout controls;
    public final TextView timeStamp;
    public final ImageView thumbnail;
    public final TextView titleText;
    public final VideoView videoView;

    /**
     * Six TextView and three Button parameters share types, so argument order alone decides which
     * view lands in each field. That order differs from the field order above, and a swap compiles
     * silently.
     */
    public VideoPlayerBinding(

            ConstraintLayout rootView,
            FrameLayout container,
            TextView titleText,
            Button actionButton,
            View divider,
            TextView descriptionText,
            TextView captionText,
            TextView dateText,
            TextView timeStamp,
            ImageView thumbnail,
            SeekBar seekBar,
            VideoView videoView,
            Button closeButton,
            LinearLayout controls,
            Button playButton,
            CardView cardView,
            TextView durationText) {

        this.container = container;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.divider = divider;
        this.descriptionText = descriptionText;
        this.captionText = captionText;
        this.dateText = dateText;
        this.timeStamp = timeStamp;
        this.thumbnail = thumbnail;
        this.seekBar = seekBar;
        this.videoView = videoView;
        this.closeButton = closeButton;
        this.controls = controls;
        this.playButton = playButton;
        this.cardView = cardView;
        this.durationText = durationText;
    }

}
