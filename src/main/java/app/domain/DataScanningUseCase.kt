/*
 * Holds four lateinit fields that are set after construction; reading any of them before it is
 * assigned throws UninitializedPropertyAccessException, so all four must be filled before use.
 */
package app.domain

import app.data.ScanDataHolder
import kotlinx.coroutines.flow.MutableStateFlow

/** What DataScanningViewModel is built with: the shared repository and its three scan flows. */
class DataScanningUseCase {
    lateinit var repository: ScanDataHolder
    lateinit var scanResults: MutableStateFlow<Int>
    lateinit var scanProgress: MutableStateFlow<String>
    lateinit var scanStatus: MutableStateFlow<String>
}
