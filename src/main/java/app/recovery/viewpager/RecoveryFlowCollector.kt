package app.recovery.viewpager

import app.recovered.viewpager.ResultCollector
import app.util.RecoveryUtils

import com.brarofen.photo.calbriapps.ui.data_recovery.viewpager.RecoveryResultMain

/**
 * Suspends while recoveryFlow emits, and cancel the caller to stop.
 */
suspend fun RecoveryResultMain.collectRecoveryFlow() {
    RecoveryUtils.recoveryFlow.collect(ResultCollector(this, 11))
}
