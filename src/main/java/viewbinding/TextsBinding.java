/*
 * Serves two unrelated layouts through one class. inflate builds the sort dialog, checks that ten
 * views exist, and passes seven of its TextViews to the first constructor; the second constructor
 * takes the home screen's views. Both constructors fill the same generic fields, typed View or
 * Object so that either set fits. Each also fills its own role-named fields and leaves the other
 * set null, so callers must know which constructor made an instance.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppHelpers;

import androidx.constraintlayout.widget.ConstraintLayout;

import trackers.NativeAdLayoutBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import androidx.viewbinding.ViewBindings;
import com.brarofen.photo.calbriapps.R;

public final class TextsBinding {
    /**
     * Returned by getRoot for both shapes; in the second constructor it is the second argument.
     */
    public final ConstraintLayout rootView;
    /**
     * The seven generic fields here are set by both constructors. They hold TextViews in the
     * sort-dialog shape, and layouts, an image or a nested binding in the home-screen shape.
     */
    public final View generateTitleView;
    public final View descriptionView;
    public final View actionDescriptionView;
    /**
     * Typed Object, not View, because the second constructor stores a NativeAdLayoutBinding
     * here.
     */
    public final Object descriptionLabel;
    public final View bannerText;
    public final View header2;
    public final View instruction;
    // Sort dialog (first constructor) by role; null for the home screen.
    public final TextView ascendingButton, descendingButton, applyButton, cancelButton;
    public final TextView dateButton, nameButton, sizeButton;
    // Home screen (second constructor) names; null for the sort dialog.
    public final ShimmerFrameLayout titleText;
    public final ConstraintLayout subtitleText, valueText, noteText, footerText;
    public final NativeAdLayoutBinding captionText;
    public final ImageView detailText;

    /**
     * Each TextView is stored twice, once in a generic field and once in its role field.
     */
    public TextsBinding(
            ConstraintLayout rootView,
            TextView generateTitleView,
            TextView descriptionView,
            TextView actionDescriptionView,
            TextView descriptionLabel,
            TextView bannerText,
            TextView header2,
            TextView instruction
    ) {
        this.rootView = rootView;
        this.generateTitleView = generateTitleView;
        this.descriptionView = descriptionView;
        this.actionDescriptionView = actionDescriptionView;
        this.descriptionLabel = descriptionLabel;
        this.bannerText = bannerText;
        this.header2 = header2;
        this.instruction = instruction;
        // The role mapping follows argument order: ascending, descending, applySort, cancelSort,
        // sortByDate, sortByName, sortBySize.
        this.ascendingButton = generateTitleView;
        this.descendingButton = descriptionView;
        this.applyButton = actionDescriptionView;
        this.cancelButton = descriptionLabel;
        this.dateButton = bannerText;
        this.nameButton = header2;
        this.sizeButton = instruction;
        this.titleText = null;
        this.subtitleText = this.valueText = this.noteText = this.footerText = null;
        this.captionText = null;
        this.detailText = null;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static TextsBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the dialog root is detached until the caller places it.
        View rootView = inflater.inflate(R.layout.sort_dialog, null, false);
        // id follows the current lookup so the exception can name the first missing view.
        int id = R.id.ascending;
        TextView generateTitleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.ascending);
        if (generateTitleView != null) {
            id = R.id.descending;
            TextView descriptionView = (TextView) ViewBindings.findChildViewById(rootView, R.id.descending);
            if (descriptionView != null) {
                id = R.id.applySort;
                TextView actionDescriptionView = (TextView) ViewBindings.findChildViewById(rootView, R.id.applySort);
                if (actionDescriptionView != null) {
                    id = R.id.cancelSort;
                    TextView descriptionLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.cancelSort);
                    if (descriptionLabel != null) {
                        id = R.id.sortTitle;
                        // sortTitle only has to exist; it is not kept in the binding.
                        if (ViewBindings.findChildViewById(rootView, R.id.sortTitle) != null) {
                            id = R.id.sortByDate;
                            TextView bannerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.sortByDate);
                            if (bannerText != null) {
                                id = R.id.sortByName;
                                TextView header2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.sortByName);
                                if (header2 != null) {
                                    id = R.id.sortBySize;
                                    TextView instruction = (TextView) ViewBindings.findChildViewById(rootView, R.id.sortBySize);
                                    if (instruction != null) {
                                        id = R.id.sortOrderTitle;
                                        // sortOrderTitle and sortTypeTitle are likewise checked
                                        // for presence only.
                                        if (ViewBindings.findChildViewById(rootView, R.id.sortOrderTitle) != null) {
                                            id = R.id.sortTypeTitle;
                                            if (ViewBindings.findChildViewById(rootView, R.id.sortTypeTitle) != null) {
                                                // The root must be a ConstraintLayout for this cast.
                                                return new TextsBinding((ConstraintLayout) rootView, generateTitleView, descriptionView, actionDescriptionView, descriptionLabel, bannerText, header2, instruction);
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
        // For example, a layout lacking only sortTypeTitle passes every other check and then
        // throws naming that id.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The first argument is not stored anywhere; rootView comes from the second argument.
     */
    public TextsBinding(
            ConstraintLayout layout,
            ConstraintLayout rootView,
            ShimmerFrameLayout generateTitleView,
            ConstraintLayout descriptionView,
            ConstraintLayout actionDescriptionView,
            NativeAdLayoutBinding descriptionLabel,
            ConstraintLayout bannerText,
            ImageView header2,
            ConstraintLayout instruction
    ) {
        this.rootView = rootView;
        this.generateTitleView = generateTitleView;
        this.descriptionView = descriptionView;
        this.actionDescriptionView = actionDescriptionView;
        this.descriptionLabel = descriptionLabel;
        this.bannerText = bannerText;
        this.header2 = header2;
        this.instruction = instruction;
        this.descendingButton = this.ascendingButton = this.applyButton = this.cancelButton = null;
        this.dateButton = this.nameButton = this.sizeButton = null;
        // Home-screen mapping by argument: titleText is the shimmer layout, and subtitleText,
        // valueText, noteText and footerText are the four ConstraintLayouts. captionText is the
        // nested binding and detailText is the image.
        this.titleText = generateTitleView;
        this.subtitleText = descriptionView;
        this.valueText = actionDescriptionView;
        this.captionText = descriptionLabel;
        this.noteText = bannerText;
        this.detailText = header2;
        this.footerText = instruction;
    }
}
