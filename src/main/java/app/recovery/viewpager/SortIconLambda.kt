/*
 * Reacts to a Boolean value, either switching the recover button and sort icon between two states
 * or showing and hiding the tab layout, as chosen by mode.
 */
package app.recovery.viewpager

import com.brarofen.photo.calbriapps.R
import app.util.AppHelpers

import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain

// mode 0: recover mode state of the button and sort icon, any other: tab layout visibility
class SortIconLambda(val resultMain: RecoveryResultMain, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // A null or non-Boolean value throws here, before any branch runs.
        val isVisible = value as Boolean
        when (mode) {
            0 -> with(resultMain) {
                // true enters recover mode: the button shows the recover label and icon, and the
                // sort icon is disabled. false restores the all-deleted label and file icon and
                // enables sorting again.
                if (isVisible) {
                    isRecoverMode = true
                    binding.recoverButton.text = getString(R.string.recover)
                    binding.recoverButton.setIconResource(R.drawable.baseline_restore_page_24)
                    AppHelpers.disable(binding.sortIcon)
                } else {
                    isRecoverMode = false
                    binding.recoverButton.text = getString(R.string.all_deleted)
                    binding.recoverButton.setIconResource(R.drawable.ic_all_files)
                    AppHelpers.enable(binding.sortIcon)
                }
            }

            else -> if (isVisible) {
                RecoveryResultMain.setTabLayoutVisible(resultMain, true)
            } else {
                RecoveryResultMain.setTabLayoutVisible(resultMain, false)
            }
        }
    }
}
