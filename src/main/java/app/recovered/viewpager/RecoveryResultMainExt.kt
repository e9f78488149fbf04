package app.recovered.viewpager

import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain

/** The tab change handler of RecoveryResultMain, called on the fragment itself. */
fun RecoveryResultMain.showHideViewsOnTabChange(position: Int) =
    RecoveryResultMain.showHideViewsOnTabChange(this, position)
