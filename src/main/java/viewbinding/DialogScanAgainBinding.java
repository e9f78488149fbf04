/*
 * Four static factories each inflate one dialog layout and reduce it to a root and two buttons,
 * buttonKeep and buttonLater. Each factory walks a nested chain of findChildViewById calls; the
 * first null ends the chain and throws a NullPointerException naming that id. On success it casts
 * the root and calls the single constructor. Some views are only checked for presence and then
 * dropped. Three shorter methods forward to three of the factories. The constructor copies the two
 * buttons into eight alias fields, so every name resolves to one of the same two views.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.util.AppHelpers;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import com.brarofen.photo.calbriapps.R;

/**
 * Binds one of four layouts, each exposing two buttons as buttonKeep and buttonLater. Which view
 * fills each field depends on the layout.
 */
public final class DialogScanAgainBinding {
    public final ConstraintLayout rootView;
    public final Button buttonKeep;
    public final Button buttonLater;
    // Names the callers use: the dismiss button is buttonKeep, the action button is buttonLater.
    public final Button primaryButton, cancelButton, btnCancel, noButton;
    public final Button secondaryButton, confirmButton, btnAction, yesButton;

    /**
     * The only constructor; it sets all eleven final fields, so a new alias must be added to one
     * of the two chained assignments below.
     */
    public DialogScanAgainBinding(ConstraintLayout rootView, Button buttonKeep, Button buttonLater) {
        this.rootView = rootView;
        this.buttonKeep = buttonKeep;
        this.buttonLater = buttonLater;
        // A chained assignment evaluates right to left, so all four names hold the same buttonKeep
        // reference.
        this.primaryButton = this.cancelButton = this.btnCancel = this.noButton = buttonKeep;
        // The same applies to the action-side names; for example, confirmButton == buttonLater is
        // always true.
        this.secondaryButton = this.confirmButton = this.btnAction = this.yesButton = buttonLater;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** The "scan again" dialog (layout 0x7f0d0033). */
    public static DialogScanAgainBinding inflateBanner(LayoutInflater inflater) {
        // Forwards to inflate and adds no checks of its own.
        return inflate(inflater);
    }

    /** The confirm dialog (layout 0x7f0d0036). */
    public static DialogScanAgainBinding inflateDialog(LayoutInflater inflater) {
        // Forwards to inflateWithoutImage, so dialogImage is not required for this dialog.
        return inflateWithoutImage(inflater);
    }

    /** The "go to settings" dialog (layout 0x7f0d0038). */
    public static DialogScanAgainBinding inflateCard(LayoutInflater inflater) {
        // Forwards to inflateVariant, where buttonLater comes from dialogButton2.
        return inflateVariant(inflater);
    }

    /**
     * Views are looked up in a fixed order. The first missing one stops the chain, and its
     * resource name goes into the exception.
     */
    public static DialogScanAgainBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent, so the caller attaches the root. The root must be a
        // ConstraintLayout or the final cast throws.
        View rootView = inflater.inflate(R.layout.dialog_scan_again, null, false);
        // id is set before each lookup so that, on failure, it names the view that was not found.
        int id = R.id.dialogButton1;
        // findChildViewById searches the root's children and their descendants but not the root
        // itself. The explicit cast throws ClassCastException if the view under that id is not a
        // Button.
        Button buttonKeep = (Button) ViewBindings.findChildViewById(rootView, R.id.dialogButton1);
        if (buttonKeep != null) {
            id = R.id.btnScanAgain;
            Button buttonLater = (Button) ViewBindings.findChildViewById(rootView, R.id.btnScanAgain);
            if (buttonLater != null) {
                id = R.id.dialogImage;
                // This view must be present but is not kept in the binding.
                if (ViewBindings.findChildViewById(rootView, R.id.dialogImage) != null) {
                    id = R.id.dialogTitle;
                    if (ViewBindings.findChildViewById(rootView, R.id.dialogTitle) != null) {
                        id = R.id.dialogMessage;
                        if (ViewBindings.findChildViewById(rootView, R.id.dialogMessage) != null) {
                            // Reached only after all five lookups succeed. dialogTitle and
                            // dialogMessage, like dialogImage, are required here but not stored.
                            return new DialogScanAgainBinding((ConstraintLayout) rootView, buttonKeep, buttonLater);
                        }
                    }
                }
            }
        }
        // Reached after any failed lookup, with id still holding the last value assigned. For
        // example, if btnScanAgain is absent, id is R.id.btnScanAgain and the message ends with
        // its resource name.
        String resourceName = rootView.getResources().getResourceName(id);
        // An exception is thrown instead of returning null, so callers get either a complete
        // binding or an exception.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Same as inflate, but with a different layout, a different view for buttonLater, and one
     * fewer required view.
     */
    public static DialogScanAgainBinding inflateWithoutImage(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.dialog_confirm, null, false);
        int id = R.id.dialogButton1;
        Button buttonKeep = (Button) ViewBindings.findChildViewById(rootView, R.id.dialogButton1);
        if (buttonKeep != null) {
            // In this layout buttonLater is btnConfirm rather than btnScanAgain.
            id = R.id.btnConfirm;
            Button buttonLater = (Button) ViewBindings.findChildViewById(rootView, R.id.btnConfirm);
            if (buttonLater != null) {
                // There is no dialogImage step in this chain, so a confirm layout without that
                // view still binds after four lookups.
                id = R.id.dialogTitle;
                if (ViewBindings.findChildViewById(rootView, R.id.dialogTitle) != null) {
                    id = R.id.dialogMessage;
                    if (ViewBindings.findChildViewById(rootView, R.id.dialogMessage) != null) {
                        return new DialogScanAgainBinding((ConstraintLayout) rootView, buttonKeep, buttonLater);
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Same checks as inflate, with a different layout and a different view for buttonLater.
     */
    public static DialogScanAgainBinding inflateVariant(LayoutInflater inflater) {
        // Same five-step chain as inflate, on the dialog_go_settings layout.
        View rootView = inflater.inflate(R.layout.dialog_go_settings, null, false);
        int id = R.id.dialogButton1;
        Button buttonKeep = (Button) ViewBindings.findChildViewById(rootView, R.id.dialogButton1);
        if (buttonKeep != null) {
            // buttonLater is dialogButton2 here, so both stored buttons come from the dialogButton
            // ids.
            id = R.id.dialogButton2;
            Button buttonLater = (Button) ViewBindings.findChildViewById(rootView, R.id.dialogButton2);
            if (buttonLater != null) {
                id = R.id.dialogImage;
                if (ViewBindings.findChildViewById(rootView, R.id.dialogImage) != null) {
                    id = R.id.dialogTitle;
                    if (ViewBindings.findChildViewById(rootView, R.id.dialogTitle) != null) {
                        id = R.id.dialogMessage;
                        if (ViewBindings.findChildViewById(rootView, R.id.dialogMessage) != null) {
                            return new DialogScanAgainBinding((ConstraintLayout) rootView, buttonKeep, buttonLater);
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Here both buttons come from other ids, and buttonLater is checked last, after the views that
     * are not stored.
     */
    public static DialogScanAgainBinding inflateWithOtherButtons(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.dialog_exit, null, false);
        // The first lookup here is a view that is not stored, so a layout without dialogImage
        // fails before either button is searched.
        int id = R.id.dialogImage;
        if (ViewBindings.findChildViewById(rootView, R.id.dialogImage) != null) {
            id = R.id.btnNo;
            // buttonKeep comes from btnNo in this layout, not from dialogButton1.
            Button buttonKeep = (Button) ViewBindings.findChildViewById(rootView, R.id.btnNo);
            if (buttonKeep != null) {
                id = R.id.dialogTitle;
                if (ViewBindings.findChildViewById(rootView, R.id.dialogTitle) != null) {
                    id = R.id.dialogMessage;
                    if (ViewBindings.findChildViewById(rootView, R.id.dialogMessage) != null) {
                        // buttonLater is looked up last, so its absence is reported only when
                        // every earlier view exists. For example, a layout lacking both
                        // dialogTitle and btnYes reports dialogTitle.
                        id = R.id.btnYes;
                        Button buttonLater = (Button) ViewBindings.findChildViewById(rootView, R.id.btnYes);
                        if (buttonLater != null) {
                            return new DialogScanAgainBinding((ConstraintLayout) rootView, buttonKeep, buttonLater);
                        }
                    }
                }
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
