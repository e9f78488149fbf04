package viewbinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * Holds views by constructor position; rootView is accepted but not stored.
 */
public final class ListScreenBinding {

    public final LinearLayout container;
    public final RecyclerView recyclerView;
    public final CheckBox checkBox;
    public final TextView titleText;
    public final ConstraintLayout contentLayout;
    public final ShimmerFrameLayout shimmerLayout;
    public final RecyclerView listView;
    public final TextView emptyText;
    public final TextView errorText;

    /**
     * recyclerView and listView share a type, as do the TextViews. Swapping those arguments still
     * compiles but binds the wrong views.
     */
    public ListScreenBinding(

            ConstraintLayout rootView,
            LinearLayout container,
            RecyclerView recyclerView,
            CheckBox checkBox,
            TextView titleText,
            ConstraintLayout contentLayout,
            ShimmerFrameLayout shimmerLayout,
            RecyclerView listView,
            TextView emptyText,
            TextView errorText) {

        this.container = container;
        this.recyclerView = recyclerView;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.shimmerLayout = shimmerLayout;
        this.listView = listView;
        this.emptyText = emptyText;
        this.errorText = errorText;
    }

}
