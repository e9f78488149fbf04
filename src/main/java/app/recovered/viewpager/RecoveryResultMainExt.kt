package app.recovered.viewpager

import android.widget.Button
import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain
import databinding.PermissionScreenBinding

/** The tab change handler of RecoveryResultMain, called on the fragment itself. */
fun RecoveryResultMain.showHideViewsOnTabChange(position: Int) =
    RecoveryResultMain.showHideViewsOnTabChange(this, position)

/** The recovered screen's sort button, shown while sorting applies. */
val PermissionScreenBinding.sortIcon: Button get() = filterButton
