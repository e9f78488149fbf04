package app.util

/**
 * The scan flags under the names the media scans use: statusForExtImg / statusForExtVid are the
 * image / video storage-scan running flags, statusForAud/Img/Vid/Othr the duplicate-scan flags.
 */
object AppUiStatus {
    var statusForExtImg: Boolean
        get() = RecoveryUtils.isImageRecoveryRunning
        set(value) { RecoveryUtils.isImageRecoveryRunning = value }
    var statusForExtVid: Boolean
        get() = RecoveryUtils.isDorveTorRunning
        set(value) { RecoveryUtils.isDorveTorRunning = value }
    var statusForAud: Boolean
        get() = RecoveryUtils.isAudioScanning
        set(value) { RecoveryUtils.isAudioScanning = value }
    var statusForImg: Boolean
        get() = RecoveryUtils.isImageScanning
        set(value) { RecoveryUtils.isImageScanning = value }
    var statusForVid: Boolean
        get() = RecoveryUtils.isVideoScanning
        set(value) { RecoveryUtils.isVideoScanning = value }
    var statusForOthr: Boolean
        get() = RecoveryUtils.isFileScanning
        set(value) { RecoveryUtils.isFileScanning = value }

    // The status a running storage scan publishes
    const val EXTERNAL_STORAGE_UI_MSG = RecoveryUtils.SCANNING_STATUS
}
