package viewbinding;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Holds views by constructor position; rootView is accepted but not stored.
 */
public final class ListItemBinding {

    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final Button actionButton;
    public final CheckBox checkBox;
    public final TextView titleText;
    public final ConstraintLayout contentLayout;
    public final ShimmerFrameLayout shimmerLayout;
    public final RecyclerView listView;
    public final TextView subtitleText;
    public final TextView captionText;

    /**
     * Two RecyclerViews and three TextViews share types, so swapping arguments compiles but binds
     * the wrong views.
     */
    public ListItemBinding(

            ConstraintLayout rootView,
            LinearLayout container,
            RecyclerView recyclerView,
            Button actionButton,
            CheckBox checkBox,
            TextView titleText,
            ConstraintLayout contentLayout,
            ShimmerFrameLayout shimmerLayout,
            RecyclerView listView,
            TextView subtitleText,
            TextView captionText) {

        this.container = container;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.shimmerLayout = shimmerLayout;
        this.listView = listView;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
    }

}
