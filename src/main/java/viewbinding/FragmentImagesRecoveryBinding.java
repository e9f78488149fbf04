/*
 * Binds the image recovery screen. inflate() creates the layout without a parent, casts each found
 * child to its parameter type and passes all sixteen to the first constructor. The second
 * constructor takes another argument order and a ShimmerFrameLayout for footerContainer. The
 * getters below return the stored views under other names, so one view may be reached through
 * several names. Lookups are not null-checked, so an id that is not found leaves its field null.
 */
package viewbinding;

import android.view.LayoutInflater;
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

import com.brarofen.photo.calbriapps.R;

/**
 * Two constructors fill the same fields with arguments in different orders. Both assign every
 * field, and neither keeps rootView.
 */
public final class FragmentImagesRecoveryBinding {

    public final ConstraintLayout root;

    /**
     * Filled from the backButton id in inflate, and returned again by getBtnInfo.
     */
    public final FrameLayout frameLayout;
    /**
     * Filled from headerLayout, and returned again by getBtnBack.
     */
    public final ConstraintLayout headerLayout;
    /**
     * Filled from emptyLayout; both getNoDataLayout and getScanningLayoutContainer return this
     * same view.
     */
    public final LinearLayout infoLayout;
    /**
     * Typed TextView so it can take the MaterialButton from the first constructor and a plain
     * TextView from the second.
     */
    public final TextView actionButton;
    /**
     * Filled from recoveryLayout and returned by getRecoveryLayout.
     */
    public final CardView card;
    /**
     * Filled from recoveryRv. getRecoveryRv and getFileListView both return it; the other
     * RecyclerView is listView.
     */
    public final RecyclerView recyclerView;
    /**
     * Filled from scanAgainButton, and returned by getBtnDone.
     */
    public final Button button;
    public final CheckBox checkBox;
    /**
     * Filled from selectAllText, and returned by getScanInfoText.
     */
    public final TextView titleText;
    /**
     * Filled from selectionBar; getListLayout, getDataLayout and getTopMenuButtons all return this
     * one view.
     */
    public final ConstraintLayout contentLayout;
    /**
     * Filled from shimmerLayout and returned by getShimmerContainer.
     */
    public final ShimmerFrameLayout shimmerLayout;
    /**
     * Filled from shimmerRecyclerView and returned by getLoadingList. It is a separate view from
     * recyclerView.
     */
    public final RecyclerView listView;
    /**
     * The second constructor stores a ShimmerFrameLayout here, so code must not assume a plain
     * FrameLayout.
     */
    public final FrameLayout footerContainer;
    /**
     * Filled from totalFoundCount; getTotalFoundCount, getCountView and getFilesCountView all
     * return it.
     */
    public final TextView subtitleText;
    /**
     * Filled from headerTitle, and returned by getRecoverFoundInfo.
     */
    public final TextView captionText;

    /**
     * Several parameters share a type: two RecyclerViews, three TextViews, and two
     * ConstraintLayouts besides the root. Swapped arguments compile but bind the wrong views.
     */
    public FragmentImagesRecoveryBinding(ConstraintLayout rootView,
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
        this.root = rootView;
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
    public FragmentImagesRecoveryBinding(ConstraintLayout rootView,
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
        this.root = rootView;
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

    // The same views under the names the recovery screens and their helpers use.
    public FrameLayout getSortIcon() { return footerContainer; }
    public TextView getTotalFoundCount() { return subtitleText; }
    public TextView getCountView() { return subtitleText; }
    public TextView getFilesCountView() { return subtitleText; }
    public CardView getRecoveryLayout() { return card; }
    public RecyclerView getRecoveryRv() { return recyclerView; }
    public CheckBox getSelectAllCheckBox() { return checkBox; }
    public LinearLayout getNoDataLayout() { return infoLayout; }
    public ConstraintLayout getListLayout() { return contentLayout; }
    public ConstraintLayout getDataLayout() { return contentLayout; }
    public ShimmerFrameLayout getShimmerContainer() { return shimmerLayout; }
    public RecyclerView getFileListView() { return recyclerView; }
    public TextView getRecoverFoundInfo() { return captionText; }
    public TextView getScanInfoText() { return titleText; }
    /**
     * The cast holds for a binding built by inflate, which passes a MaterialButton. The second
     * constructor accepts any TextView, and this cast throws ClassCastException if another
     * TextView was stored.
     */
    public MaterialButton getViewRecoverBtn() { return (MaterialButton) actionButton; }
    public RecyclerView getLoadingList() { return listView; }
    public ConstraintLayout getBtnBack() { return headerLayout; }
    public Button getBtnDone() { return button; }
    public FrameLayout getBtnInfo() { return frameLayout; }
    public LinearLayout getScanningLayoutContainer() { return infoLayout; }
    public ConstraintLayout getTopMenuButtons() { return contentLayout; }

    /** Inflates the per-type recovery screen layout (images) and binds its views. */
    public static FragmentImagesRecoveryBinding inflate(LayoutInflater inflater) {
        // The root cast and each child cast below throw ClassCastException if the layout has
        // another view class under that id; a null from findViewById passes its cast.
        ConstraintLayout root = (ConstraintLayout) inflater.inflate(R.layout.fragment_images_recovery, null, false);
        return new FragmentImagesRecoveryBinding(root,
                (FrameLayout) root.findViewById(R.id.backButton),
                (ConstraintLayout) root.findViewById(R.id.headerLayout),
                (LinearLayout) root.findViewById(R.id.emptyLayout),
                (MaterialButton) root.findViewById(R.id.recoverButton),
                (CardView) root.findViewById(R.id.recoveryLayout),
                (RecyclerView) root.findViewById(R.id.recoveryRv),
                (Button) root.findViewById(R.id.scanAgainButton),
                (CheckBox) root.findViewById(R.id.selectAllCheckBox),
                (TextView) root.findViewById(R.id.selectAllText),
                (ConstraintLayout) root.findViewById(R.id.selectionBar),
                (ShimmerFrameLayout) root.findViewById(R.id.shimmerLayout),
                (RecyclerView) root.findViewById(R.id.shimmerRecyclerView),
                (FrameLayout) root.findViewById(R.id.sortIcon),
                (TextView) root.findViewById(R.id.totalFoundCount),
                (TextView) root.findViewById(R.id.headerTitle));
    }
}
