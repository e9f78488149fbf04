/*
 * Extension members give library classes the member names their callers here use. Some forward to
 * public library API; the others return fixed values or ignore writes, so callers see no drag
 * helper, zero activity counts, and pause and stop flags that always read true.
 */
package app.dialogs

import android.view.View
import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.domain.DataScanningUseCase
import app.duplicates.ui.DuplicateFilesAdapter
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout

// Names of library internals that ActionRunnable's unused kinds (2, 7, 9, above 27) call. The
// libraries keep these members private, so the stand-ins below only read public state.

/** The sheet's drag helper; not public, so none is settling. */
val SideSheetBehavior<*>.i: ViewDragHelper? get() = null

/** Settles one step; callbacks are not deferred. */
fun ViewDragHelper.continueSettling(): Boolean = continueSettling(false)

/** The sheet's state. */
val SideSheetBehavior<*>.h: Int get() = state

/** Moves the sheet to state. */
fun SideSheetBehavior<*>.r(state: Int) {
    // Assigning the public state property leaves it to SideSheetBehavior to decide how the sheet
    // reaches that state.
    this.state = state
}

/** The view to lay out again. */
val TextInputLayout.n_3: View get() = this

/** Resumed-activity count; not public, read as none. */
val ProcessLifecycleOwner.l: Int get() = 0

/** Started-activity count; not public, read as none. */
val ProcessLifecycleOwner.e: Int get() = 0

/** Whether pause was sent; not public, so writes are dropped. */
var ProcessLifecycleOwner.m: Boolean
    get() = true
    set(value) {}

/** Whether stop was sent; not public, so writes are dropped. */
var ProcessLifecycleOwner.n: Boolean
    get() = true
    set(value) {}

/** The process lifecycle. */
val ProcessLifecycleOwner.p: LifecycleRegistry get() = lifecycle as LifecycleRegistry

/** Lays the carousel out again. */
fun CarouselLayoutManager.o0() {
    // requestLayout only schedules a layout pass, so the carousel lays out its children on a later
    // frame, not during this call.
    requestLayout()
}

// Names ActionClickListener uses for members that carry other names.

val DuplicateContent.dataScanningViewModel: DataScanningViewModel get() = viewModel

/**
 * getSelectedItems is called on every read, so the value reflects the adapter's selection at that
 * moment.
 */
val DuplicateFilesAdapter.selectedItems get() = getSelectedItems()

/**
 * Together with dataSource below, this lets a caller reach the shared ScanDataHolder as
 * viewModel.repository.dataSource.
 */
val DataScanningViewModel.repository: DataScanningUseCase get() = dependencyHolder

val DataScanningUseCase.dataSource get() = repository

/**
 * Delegates to processFile with the same path and callback, so the callback gets whatever Boolean
 * processFile reports.
 */
fun DataScanningViewModel.observe(filePath: String, callback: (Boolean) -> Unit) = processFile(filePath, callback)
