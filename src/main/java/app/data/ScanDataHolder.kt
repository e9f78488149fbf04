/*
 * Exposes three scanner properties under repository-style names; each getter reads the scanner
 * afresh, so this class caches no values.
 */
package app.data

import app.media.MediaScanViewModel

/**
 * The app's one scan repository: it holds the single MediaScanViewModel, so every screen's view
 * model sees the same lists, counts and status.
 */
class ScanDataHolder(val scanner: MediaScanViewModel) {
    val scanResults get() = scanner.totalCount
    val scanProgress get() = scanner.scanningPath
    val scanStatus get() = scanner.scanStatus
}
