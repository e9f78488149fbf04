/*
 * Runs one of three actions on a RecoveryResultMain, chosen by mode: back navigation, opening the
 * sort dialog, or logging and signalling a recover tap. The dialog path reads the stored sort type
 * and inflates the sheet into resultMain.bindingSheet. It wraps the sheet in a Dialog, marks the
 * direction and key views that match the stored type, then sets debounced listeners on the
 * confirm, title and five option views. ViewSelectLambda later reads the same bindingSheet field,
 * so that field must hold this sheet when its options are tapped.
 */
package app.recovery.viewpager

import com.brarofen.photo.calbriapps.R
import android.app.Dialog
import android.graphics.Color

import app.recovered.viewpager.ClickAction
import app.recovered.viewpager.DismissDialogAction
import app.util.RecoveryUtils
import app.util2.Helpers

import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain

import logging.AppLogger

import viewbinding.SortDialogBinding
import viewbinding.TextsBinding

// mode 0: back action, 1: sort dialog, any other: recover button click
class SortDialogLambda(val resultMain: RecoveryResultMain, val mode: Int) : Function0<Unit> {
    /**
     * Each call in the sort mode builds a new dialog and binding; nothing is reused between calls.
     */
    override fun invoke() {
        when (mode) {
            // Mode 0 only forwards to RecoveryResultMain.onBackClicked and touches no dialog
            // state.
            0 -> RecoveryResultMain.onBackClicked(resultMain)

            1 -> with(resultMain) {
                val currentActivity = activity
                // With no host activity the call does nothing: no dialog is built and no listeners
                // are set.
                if (currentActivity != null) {
                    // The stored key defaults to date ascending; toString() turns a null result
                    // into the text "null", which matches no case below and so leaves the sheet
                    // unmarked.
                    val selectedOption = AppLogger.sharedPreferences.getString(
                        "SORT_TYPE",
                        RecoveryUtils.SORT_DATE_ASC
                    ).toString()
                    // Kept on resultMain, not in a local, because the option listeners set below
                    // read resultMain.bindingSheet when tapped; it replaces any sheet from an
                    // earlier opening.
                    bindingSheet = SortDialogBinding.inflate(layoutInflater)
                    val dialog = Dialog(requireContext(), R.style.RecoveryProgressDialog)

                    // The returned window may be null, in which case only the background step
                    // below is skipped.
                    val window = Helpers.setupDialog(dialog, bindingSheet!!.root, true)

                    window?.let { Helpers.setWindowBackgroundColor(Color.TRANSPARENT, it) }

                    // When the host is hidden or detached, the dialog is built and wired but never
                    // shown.
                    if (isVisible && !isDetached) {
                        dialog.show()
                    }

                    // Each sort type marks two groups. valueText or captionText gives the
                    // direction (ascending or descending). noteText, domainText or footerText
                    // gives the key (name, date or size). The first view passed is the chosen one
                    // and the rest are its group. An unknown stored value leaves nothing marked.
                    when (selectedOption) {
                        // Traced: SORT_NAME_ASC marks valueText over captionText, then noteText
                        // over domainText and footerText; the other five cases differ only in
                        // which view leads each call.
                        RecoveryUtils.SORT_NAME_ASC -> {
                            selectOption(
                                currentActivity, bindingSheet?.valueText,
                                bindingSheet?.captionText
                            )
                            selectOption(
                                currentActivity, bindingSheet?.noteText,
                                bindingSheet?.domainText,
                                bindingSheet?.footerText
                            )
                        }

                        RecoveryUtils.SORT_NAME_DESC -> {
                            selectOption(
                                currentActivity, bindingSheet?.captionText,
                                bindingSheet?.valueText
                            )
                            selectOption(
                                currentActivity, bindingSheet?.noteText,
                                bindingSheet?.domainText,
                                bindingSheet?.footerText
                            )
                        }

                        RecoveryUtils.SORT_DATE_ASC -> {
                            selectOption(
                                currentActivity, bindingSheet?.valueText,
                                bindingSheet?.captionText
                            )
                            selectOption(
                                currentActivity, bindingSheet?.domainText,
                                bindingSheet?.noteText,
                                bindingSheet?.footerText
                            )
                        }

                        RecoveryUtils.SORT_DATE_DESC -> {
                            selectOption(
                                currentActivity, bindingSheet?.captionText,
                                bindingSheet?.valueText
                            )
                            selectOption(
                                currentActivity, bindingSheet?.domainText,
                                bindingSheet?.noteText,
                                bindingSheet?.footerText
                            )
                        }

                        RecoveryUtils.SORT_SIZE_ASC -> {
                            selectOption(
                                currentActivity, bindingSheet?.valueText,
                                bindingSheet?.captionText
                            )
                            selectOption(
                                currentActivity, bindingSheet?.footerText,
                                bindingSheet?.noteText,
                                bindingSheet?.domainText
                            )
                        }

                        RecoveryUtils.SORT_SIZE_DESC -> {
                            selectOption(
                                currentActivity, bindingSheet?.captionText,
                                bindingSheet?.valueText
                            )
                            selectOption(
                                currentActivity, bindingSheet?.footerText,
                                bindingSheet?.noteText,
                                bindingSheet?.domainText
                            )
                        }

                        else -> {

                        }
                    }

                    // ClickAction receives the dialog, resultMain and the selectedOption read when
                    // the dialog opened; taps on the option views go through ViewSelectLambda and
                    // are not passed here.
                    bindingSheet?.let { ui ->
                        RecoveryUtils.setDebouncedClickListener(
                            ui.confirmText,
                            ClickAction(dialog, this, selectedOption, 5)
                        )
                    }
                    // Title taps go to DismissDialogAction with this dialog, not to ClickAction.
                    bindingSheet?.let { ui ->
                        RecoveryUtils.setDebouncedClickListener(ui.titleText, DismissDialogAction(dialog, 16))
                    }
                    // Each option view gets a ViewSelectLambda whose key names that same view, so
                    // changing a key here without changing ViewSelectLambda would mark a view
                    // other than the one tapped.
                    bindingSheet?.let { ui ->
                        RecoveryUtils.setDebouncedClickListener(
                            ui.valueText,
                            ViewSelectLambda(this, currentActivity, 0)
                        )
                    }
                    bindingSheet?.let { ui ->
                        RecoveryUtils.setDebouncedClickListener(
                            ui.captionText,
                            ViewSelectLambda(this, currentActivity, 1)
                        )
                    }
                    bindingSheet?.let { ui ->
                        RecoveryUtils.setDebouncedClickListener(
                            ui.noteText,
                            ViewSelectLambda(this, currentActivity, 2)
                        )
                    }
                    bindingSheet?.let { ui ->
                        RecoveryUtils.setDebouncedClickListener(
                            ui.domainText,
                            ViewSelectLambda(this, currentActivity, 3)
                        )
                    }
                    bindingSheet?.let { ui ->
                        RecoveryUtils.setDebouncedClickListener(
                            ui.footerText,
                            ViewSelectLambda(this, currentActivity, 4)
                        )
                    }
                }
            }

            else -> {
                // Any mode other than 0 or 1 lands here; postValue hands true to the
                // recoverClicked LiveData on the main thread, so observers run after this call
                // returns and quick repeated taps can merge into one update.
                AppLogger.log(resultMain, "recoverBtnDebug__clicked")
                RecoveryUtils.recoverClicked.postValue(true)
            }
        }
    }
}
