package app.duplicates.ui

import android.widget.TextView
import app.recovery.collectors.RecoveryEventCollector
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import app.data.ScanDataHolder

class SelectedItemsCollector(
    private val content: DuplicateContent,
    private val selection: TextView
) {
    /**
     * Suspends while the scanner's count of deleted files is collected; each count is shown
     * against the number of selected items.
     */
    suspend fun collect() {
        val adapter = content.adapter
        val selectedItems = adapter.getSelectedItems()
        content.viewModel.dependencyHolder.repository.scanner.deletedCount.collect(
            RecoveryEventCollector(6, selection, selectedItems)
        )
    }
}
