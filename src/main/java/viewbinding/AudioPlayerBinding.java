/*
 * Holds the twenty views of the audio player layout in final fields. inflate() builds the layout
 * without a parent, looks up each child by id and hands them to the constructor by position.
 * getRoot() returns the root ConstraintLayout for the caller to attach. No lookup is checked, so
 * an id that is not found leaves its field null rather than failing, and users of a field must
 * allow for null.
 */
package viewbinding;

import android.view.LayoutInflater;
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

import com.brarofen.photo.calbriapps.R;

/**
 * Holds the views of a player layout, and rootView for getRoot.
 */
public final class AudioPlayerBinding {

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
     * The inflated layout itself, not a child view; getRoot() returns it.
     */
    public final ConstraintLayout rootView;
    public final Button recoverButton;
    public final Button shareButton;
    public final Button deleteButton;

    /**
     * Six TextView and six Button parameters share types, so argument order alone decides which
     * view lands in each field. That order differs from the field order above, and a swap compiles
     * silently.
     */
    public AudioPlayerBinding(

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
            TextView durationText,
            Button recoverButton,
            Button shareButton,
            Button deleteButton) {

        this.rootView = rootView;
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
        this.recoverButton = recoverButton;
        this.shareButton = shareButton;
        this.deleteButton = deleteButton;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** Inflates the audio player layout; the views are found by their ids. */
    public static AudioPlayerBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the returned root has no parent until the
        // caller adds it, and the root's XML layout params are not applied.
        View root = inflater.inflate(R.layout.audio_player, null, false);
        // The cast requires the layout root to be a ConstraintLayout. The ids follow the
        // constructor's parameter order, not the field order. For example, the fourth argument,
        // player_action, becomes actionButton, and the fifth, player_divider, becomes divider.
        // findViewById's result type is inferred from each parameter, so a view of another class
        // under an id throws ClassCastException here.
        return new AudioPlayerBinding((ConstraintLayout) root,
                root.findViewById(R.id.player_container),
                root.findViewById(R.id.player_title),
                root.findViewById(R.id.player_action),
                root.findViewById(R.id.player_divider),
                root.findViewById(R.id.player_description),
                root.findViewById(R.id.player_caption),
                root.findViewById(R.id.player_date),
                root.findViewById(R.id.player_time),
                root.findViewById(R.id.player_thumbnail),
                root.findViewById(R.id.player_seek_bar),
                root.findViewById(R.id.player_video),
                root.findViewById(R.id.player_close),
                root.findViewById(R.id.player_controls),
                root.findViewById(R.id.player_play),
                root.findViewById(R.id.player_card),
                root.findViewById(R.id.player_duration),
                root.findViewById(R.id.player_recover),
                root.findViewById(R.id.player_share),
                root.findViewById(R.id.player_delete));
    }

}
