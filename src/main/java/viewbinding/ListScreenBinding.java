/*
 * Binds the views of the list_screen layout. inflate builds it without attaching it, optionally
 * adds it to a parent, and passes the root to bind. bind looks up nine child views by id and
 * returns a binding only when all of them are present. Fields are filled in lookup order, and
 * getters give the same views under the names the list pages and tabs use.
 */
package viewbinding;

import app.util.AppHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import androidx.viewbinding.ViewBindings;
import com.brarofen.photo.calbriapps.R;

/**
 * Holds views by constructor position, and the root view for getRoot().
 */
public final class ListScreenBinding {

    private final ConstraintLayout rootView;

    /**
     * Found by id emptyLayout, and returned by four of the getters below.
     */
    public final LinearLayout container;
    /**
     * Found by id recoveryRv; getRecoveryRv and getRecoveredRv both return it.
     */
    public final RecyclerView recyclerView;
    /**
     * Found by id selectAllCheckBox; titleText and contentLayout come from selectAllText and
     * selectionBar.
     */
    public final CheckBox checkBox;
    public final TextView titleText;
    public final ConstraintLayout contentLayout;
    /**
     * Found by id shimmerLayout; listView, next to it, is found by id shimmerRecyclerView.
     */
    public final ShimmerFrameLayout shimmerLayout;
    public final RecyclerView listView;
    /**
     * Found by id totalFoundCount, and returned by getTotalFoundCount.
     */
    public final TextView emptyText;
    /**
     * Found by id headerTitle, and returned by getHeaderTitle.
     */
    public final TextView errorText;

    /**
     * Stored by position, so the argument order must follow the field list; swapping two TextViews
     * compiles but mixes them up.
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

        this.rootView = rootView;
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

    public ConstraintLayout getRoot() {
        return rootView;
    }

    // Other names the pages use for the views above.
    public RecyclerView getRecoveryRv() { return recyclerView; }
    public LinearLayout getEmptyLayout() { return container; }
    public LinearLayout getLinearLayout() { return container; }
    public LinearLayout getLoadingLayout() { return container; }
    /**
     * Four names for one view, so hiding the empty layout also hides the loading layout.
     */
    public LinearLayout getEmptyStateLayout() { return container; }
    public TextView getSelectAllText() { return titleText; }
    public TextView getHeaderTitle() { return errorText; }
    public RecyclerView getShimmerRecyclerView() { return listView; }
    public ConstraintLayout getSelectionBar() { return contentLayout; }

    /** Other names the list tabs use for emptyText, recyclerView and checkBox. */
    public TextView getTotalFoundCount() {
        return emptyText;
    }

    public RecyclerView getRecoveredRv() {
        return recyclerView;
    }

    public CheckBox getSelectAllCheckBox() {
        return checkBox;
    }

    public static ListScreenBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root is returned detached.
        return inflate(inflater, null, false);
    }

    public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is false here so bind gets the layout root; parent must be non-null when
        // attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.list_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are looked up in a fixed order; the first missing one is named in the exception.
     */
    public static ListScreenBinding bind(View rootView) {
        // id tracks the current lookup so the exception can name the view that failed.
        int id = R.id.emptyLayout;
        LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = R.id.recoveryRv;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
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
                                    TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (emptyText != null) {
                                        id = R.id.headerTitle;
                                        TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (errorText != null) {
                                            // The cast requires the layout root to be a
                                            // ConstraintLayout.
                                            return new ListScreenBinding((ConstraintLayout) rootView, container,
                                                    recyclerView, checkBox, titleText, contentLayout, shimmerLayout,
                                                    listView, emptyText, errorText);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, with selectionBar missing, the message ends with that view's resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
