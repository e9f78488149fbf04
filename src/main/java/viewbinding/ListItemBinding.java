/*
 * Binds the views of the list_item layout for the code that fills the list page. inflate builds
 * the layout without attaching it, optionally adds it to a parent, and hands the root to bind.
 * bind finds ten child views by id in a fixed order and stops with a NullPointerException naming
 * the first one that is absent. The result exposes each view as a field, plus extra getters under
 * the names the pages use.
 */
package viewbinding;

import app.util.AppHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.brarofen.photo.calbriapps.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import androidx.viewbinding.ViewBindings;

/**
 * Holds views by constructor position, and the root view for getRoot().
 */
public final class ListItemBinding {

    private final ConstraintLayout rootView;

    /**
     * Found by id emptyLayout; four of the getters below return this same view.
     */
    public final LinearLayout container;
    public final RecyclerView recyclerView;
    /**
     * Found by id scanAgainButton, the one view that ListScreenBinding does not have.
     */
    public final Button actionButton;
    public final CheckBox checkBox;
    /**
     * Found by id selectAllText; the fields below come from selectionBar, shimmerLayout,
     * shimmerRecyclerView, totalFoundCount and headerTitle, in that order.
     */
    public final TextView titleText;
    public final ConstraintLayout contentLayout;
    public final ShimmerFrameLayout shimmerLayout;
    public final RecyclerView listView;
    public final TextView subtitleText;
    public final TextView captionText;

    /**
     * Arguments are stored by position, so swapping two views of the same type compiles but puts
     * them in the wrong fields.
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

        this.rootView = rootView;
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

    public ConstraintLayout getRoot() {
        return rootView;
    }

    // Other names the pages use for the views above.
    public RecyclerView getRecoveryRv() { return recyclerView; }
    public CheckBox getSelectAllCheckBox() { return checkBox; }
    /**
     * Returns subtitleText, the view found by id totalFoundCount.
     */
    public TextView getTotalFoundCount() { return subtitleText; }
    /**
     * getEmptyLayout, getLinearLayout, getLoadingLayout and getEmptyStateLayout all return
     * container, so changing visibility through one name changes it for all four.
     */
    public LinearLayout getEmptyLayout() { return container; }
    public LinearLayout getLinearLayout() { return container; }
    public LinearLayout getLoadingLayout() { return container; }
    public LinearLayout getEmptyStateLayout() { return container; }
    public TextView getSelectAllText() { return titleText; }
    /**
     * Returns captionText, the view found by id headerTitle.
     */
    public TextView getHeaderTitle() { return captionText; }
    public RecyclerView getShimmerRecyclerView() { return listView; }
    public ConstraintLayout getSelectionBar() { return contentLayout; }

    public static ListItemBinding inflate(LayoutInflater inflater) {
        // Builds the view with no parent and does not attach it.
        return inflate(inflater, null, false);
    }

    public static ListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so bind always receives the layout's own root; attaching is
        // done by addView instead, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The same ids as ListScreenBinding plus the action button; the first missing view is named in
     * the exception.
     */
    public static ListItemBinding bind(View rootView) {
        // id always holds the id being looked up, so after a failed lookup it names the missing
        // view.
        int id = R.id.emptyLayout;
        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = R.id.recoveryRv;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = R.id.scanAgainButton;
                Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
                if (actionButton != null) {
                    id = R.id.selectAllCheckBox;
                    CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                    if (checkBox != null) {
                        id = R.id.selectAllText;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = R.id.selectionBar;
                            ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (contentLayout != null) {
                                id = R.id.shimmerLayout;
                                ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
                                if (shimmerLayout != null) {
                                    id = R.id.shimmerRecyclerView;
                                    RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                    if (listView != null) {
                                        id = R.id.totalFoundCount;
                                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (subtitleText != null) {
                                            id = R.id.headerTitle;
                                            TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (captionText != null) {
                                                // The root must itself be a ConstraintLayout, or
                                                // this cast throws ClassCastException.
                                                return new ListItemBinding((ConstraintLayout) rootView, container,
                                                        recyclerView, actionButton, checkBox, titleText, contentLayout,
                                                        shimmerLayout, listView, subtitleText, captionText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if scanAgainButton is absent, the lookups stop there and its resource name
        // goes into the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
