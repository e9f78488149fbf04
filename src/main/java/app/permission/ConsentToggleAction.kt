/*
 * Keeps the consent dialog's title colour and grant button in step with its consent checkbox. Each
 * clickable area gets its own instance. Kind 0 only reads the box and applies the matching look.
 * Any other kind first flips the box and then applies the look for the new state, so a click
 * anywhere on the surrounding section acts like a click on the box.
 */
package app.permission

import com.brarofen.photo.calbriapps.R
import android.content.res.ColorStateList
import android.graphics.Color
import app.util.AppHelpers
import androidx.fragment.app.FragmentActivity
import databinding.DialogRecoveryOptionsBinding
import colors.ColorResolver

/**
 * Restyles the consent dialog to follow the checkbox. Checked gives the title and grant button the
 * R.color.header_selected color set; unchecked gives the greyed #EAEAEA set the dialog starts with.
 */
class ConsentToggleAction(
    val holder: DialogRecoveryOptionsBinding,
    val activity: FragmentActivity,
    val kind: Int,
) : Function0<Unit> {
    /**
     * Both branches always return Unit, and neither branch reads any state except the checkbox.
     * Every look is rebuilt from scratch on each call, so repeated calls with the same state give
     * the same result.
     */
    override fun invoke(): Unit {
        when (kind) {
            0 -> {
                // Only read here, never written, so whatever state the box holds when the listener
                // runs decides the look.
                val checked = holder.checkBox.isChecked
                val titleText = holder.titleText
                val grantBtn = holder.grantBtn
                // The enabled state and the colours change together in each branch, so the button
                // never looks pressable while disabled or the reverse.
                if (checked) {
                    titleText.setTextColor(ColorResolver.resolve(activity, R.color.header_selected))
                    AppHelpers.enable(grantBtn)
                    // The tint is resolved again on every call from the activity, so it follows
                    // the current theme resources rather than a cached value.
                    grantBtn.backgroundTintList = ColorStateList.valueOf(ColorResolver.resolve(activity, R.color.header_selected))
                    grantBtn.setTextColor(ColorResolver.resolve(activity, R.color.colorOnSurface))
                } else {
                    titleText.setTextColor(ColorResolver.resolve(activity, R.color.greyText))
                    AppHelpers.disable(grantBtn)
                    grantBtn.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EAEAEA"))
                    grantBtn.setTextColor(ColorResolver.resolve(activity, R.color.greyText))
                }
                return Unit
            }
            else -> {
                // This is the state before the flip below, so the branches are inverted against
                // kind 0: a checked box leads to unchecking and the grey look.
                val checked = holder.checkBox.isChecked
                val titleText = holder.titleText
                val checkBox = holder.checkBox
                val grantBtn = holder.grantBtn
                if (checked) {
                    // Unchecking withdraws consent, so the grant button is disabled again in the
                    // same step.
                    checkBox.isChecked = false
                    titleText.setTextColor(ColorResolver.resolve(activity, R.color.greyText))
                    AppHelpers.disable(grantBtn)
                    grantBtn.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#EAEAEA"))
                    grantBtn.setTextColor(ColorResolver.resolve(activity, R.color.greyText))
                } else {
                    // Checking here stands in for a tap on the box, and the button is enabled just
                    // as in kind 0's checked branch.
                    checkBox.isChecked = true
                    titleText.setTextColor(ColorResolver.resolve(activity, R.color.header_selected))
                    AppHelpers.enable(grantBtn)
                    grantBtn.backgroundTintList = ColorStateList.valueOf(ColorResolver.resolve(activity, R.color.header_selected))
                    grantBtn.setTextColor(ColorResolver.resolve(activity, R.color.colorOnSurface))
                }
                return Unit
            }
        }
    }
}
