package viewbinding;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

/**
 * Two constructors fill the same fields with arguments in different orders. Both assign every
 * field, and neither keeps rootView.
 */
public final class CardListBinding {

    public final FrameLayout frameLayout;
    public final ConstraintLayout headerLayout;
    public final LinearLayout infoLayout;
    /**
     * Typed TextView so it can take the MaterialButton from the first constructor and a plain
     * TextView from the second.
     */
    public final TextView actionButton;
    public final CardView card;
    public final RecyclerView recyclerView;
    public final Button button;
    public final CheckBox checkBox;
    public final TextView titleText;
    public final ConstraintLayout contentLayout;
    public final ShimmerFrameLayout shimmerLayout;
    public final RecyclerView listView;
    /**
     * The second constructor stores a ShimmerFrameLayout here, so code must not assume a plain
     * FrameLayout.
     */
    public final FrameLayout footerContainer;
    public final TextView subtitleText;
    public final TextView captionText;

    /**
     * Several parameters share a type: two RecyclerViews, three TextViews, and two
     * ConstraintLayouts besides the root. Swapped arguments compile but bind the wrong views.
     */
    public CardListBinding(ConstraintLayout rootView,
                           FrameLayout frameLayout,
                           ConstraintLayout headerLayout,
                           LinearLayout infoLayout,
                           MaterialButton actionButton,
                           CardView card,
                           RecyclerView recyclerView,
                           Button button,
                           CheckBox checkBox,
                           TextView titleText,
                           ConstraintLayout contentLayout,
                           ShimmerFrameLayout shimmerLayout,
                           RecyclerView listView,
                           FrameLayout footerContainer,
                           TextView subtitleText,
                           TextView captionText
    ) {
        this.frameLayout = frameLayout;
        this.headerLayout = headerLayout;
        this.infoLayout = infoLayout;
        this.actionButton = actionButton;
        this.card = card;
        this.recyclerView = recyclerView;
        this.button = button;
        this.checkBox = checkBox;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.shimmerLayout = shimmerLayout;
        this.listView = listView;
        this.footerContainer = footerContainer;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
    }

    /**
     * The argument order here differs from the first constructor, so match each call to this
     * signature by position.
     */
    public CardListBinding(ConstraintLayout rootView,
                           TextView titleText,
                           FrameLayout frameLayout,
                           TextView subtitleText,
                           Button button,
                           CardView card,
                           RecyclerView recyclerView,
                           TextView captionText,
                           LinearLayout infoLayout,
                           CheckBox checkBox,
                           ShimmerFrameLayout shimmerLayout,
                           ShimmerFrameLayout footerContainer,
                           ConstraintLayout headerLayout,
                           RecyclerView listView,
                           TextView actionButton,
                           ConstraintLayout contentLayout
    ) {
        this.titleText = titleText;
        this.frameLayout = frameLayout;
        this.subtitleText = subtitleText;
        this.button = button;
        this.card = card;
        this.recyclerView = recyclerView;
        this.captionText = captionText;
        this.infoLayout = infoLayout;
        this.checkBox = checkBox;
        this.shimmerLayout = shimmerLayout;
        this.footerContainer = footerContainer;
        this.headerLayout = headerLayout;
        this.listView = listView;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
    }
}
