/*
 * Re-sorts each emitted image list by the SORT_TYPE preference and publishes it to one of two
 * view-model holders, chosen by which constructor built the collector. Each emission reads the old
 * list from the matching State holder and clears the result holder to null. It then sorts a copy
 * with sortByType, compares the copy to the old list with isSameList, and publishes the copy
 * either way. When the order is unchanged, it also sets isListOrderSameAfterSort to true on the
 * main dispatcher.
 */
package app.datascan.collectors

import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import constants.SortConstants
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import logging.AppLogger

internal class SortedListCollector : FlowCollector<Any?> {

    // 0: already recovered images list, 1: recoverable images list
    private val mode: Int
    private val viewModel: DataScanningViewModel
    private val scope: CoroutineScope

    /**
     * Scope-first argument order selects mode 1, the branch that writes imageRestoreResult;
     * RecoveredImagesObserver uses this form.
     */
    constructor(scope: CoroutineScope, viewModel: DataScanningViewModel) {
        this.mode = 1
        this.scope = scope
        this.viewModel = viewModel
    }

    /**
     * View-model-first order selects mode 0, the branch that writes imageScanResult. Only the
     * parameter order tells the two constructors apart, and SortedListObserver relies on it.
     */
    constructor(viewModel: DataScanningViewModel, scope: CoroutineScope) {
        this.mode = 0
        this.viewModel = viewModel
        this.scope = scope
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                // A null emission is skipped entirely in mode 0, leaving imageScanResult
                // untouched. A non-null value that is not an ArrayList fails this cast with
                // ClassCastException.
                val newImagesList = value as ArrayList<Any>?
                newImagesList?.let {
                    val oldList = viewModel.imageScanResultState.value as ArrayList<*>?
                    viewModel.imageScanResult.value = null
                    // sortByType is handed this copy, never the emitted list itself.
                    val sortedResults = ArrayList<Any>(newImagesList)

                    // The preference is read on every emission, so a changed sort type applies
                    // from the next list onward; a missing key falls back to DEFAULT_SORT_TYPE.
                    val sortedType = AppLogger.sharedPreferences.getString("SORT_TYPE", SortConstants.DEFAULT_SORT_TYPE).toString()
                    AppLogger.log(scope,"AlreadyRecoveredImagesSortedListDebug__before sort = "+oldList)

                    viewModel.sortByType(sortedResults, sortedType)
                    val isSame = viewModel.isSameList(oldList, sortedResults)
                    AppLogger.log(scope,"AlreadyRecoveredImagesSortedListDebug__isSame  = "+isSame)

                    // Both branches publish the same list; an unchanged order also runs
                    // sets isListOrderSameAfterSort on the main dispatcher.
                    if (!isSame) {
                        viewModel.imageScanResult.value = sortedResults
                    }else{
                        viewModel.imageScanResult.value = sortedResults
                        withContext(Dispatchers.Main) {
                            viewModel.isListOrderSameAfterSort.value = true
                        }
                    }

                }
            }
            else -> {
                viewModel.let {
                    // Unlike mode 0, this cast is non-null, so a null emission throws instead of
                    // being skipped.
                    val newList = value as ArrayList<Any>
                    AppLogger.log(scope,"recoverableImagesSortedListDebug__viewmodel_list = "+newList.size)

                    // Read before imageRestoreResult is cleared on the next line.
                    val oldList = viewModel.imageRestoreResultState.value as ArrayList<*>?
                    viewModel.imageRestoreResult.value = null
                    val sortedResults = ArrayList<Any>(newList)
                    val sortedType = AppLogger.sharedPreferences.getString("SORT_TYPE", SortConstants.DEFAULT_SORT_TYPE).toString()
                    viewModel.sortByType(sortedResults, sortedType)
                    val isSame = viewModel.isSameList(oldList, sortedResults)
                    // ViewModelMainUpdate on the main dispatcher.
                    if (!isSame) {
                        viewModel.imageRestoreResult.value = sortedResults
                    } else {
                        viewModel.imageRestoreResult.value = sortedResults
                        withContext(Dispatchers.Main) {
                            viewModel.isListOrderSameAfterSort.value = true
                        }
                    }
                }
            }
        }
    }
}
