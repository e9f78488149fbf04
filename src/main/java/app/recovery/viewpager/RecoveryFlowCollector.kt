package app.recovery.viewpager

import app.recovered.viewpager.ResultCollector
import app.util.RecoveryUtils

import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain

/**
 * Suspends while showHideSortBtnRecoveryResultScreen emits, and cancel the caller to stop.
 */
suspend fun RecoveryResultMain.collectRecoveryFlow() {
    RecoveryUtils.showHideSortBtnRecoveryResultScreen.collect(ResultCollector(this, 11))
}
