package app.domain

import app.data.ScanDataHolder
import kotlinx.coroutines.flow.MutableStateFlow

/** What DataScanningViewModel is built with: the shared repository and its three scan flows. */
class DataScanningUseCase {
    lateinit var repository: ScanDataHolder
    lateinit var scanResults: MutableStateFlow<Int>
    lateinit var scanProgress: MutableStateFlow<String>
    lateinit var scanStatus: MutableStateFlow<String>

    // Names DataScanningViewModel and the datascan tasks read the same objects under
    val scanDataHolder: ScanDataHolder get() = repository
    val totalCountFlow get() = scanResults
    val scanCountFlow get() = scanProgress
    val scanStateFlow get() = scanStatus
}
