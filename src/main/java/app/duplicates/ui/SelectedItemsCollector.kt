package app.duplicates.ui

import app.recovery.collectors.RecoveryEventCollector
import data.ScanDataHolder
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import handlers.DuplicateSelectionHandler

class SelectedItemsCollector(
    private val content: DuplicateContent,
    private val selection: DuplicateSelectionHandler
) {
    /**
     * Suspends while the scanner's events are collected. The cast throws if the repository source
     * is not a ScanDataHolder.
     */
    suspend fun collect() {
        val adapter = content.adapter
        val selectedItems = adapter.getSelectedItems()
        (content.getViewModel().repository.source as ScanDataHolder).scanner.events.collect(
            RecoveryEventCollector(6, selection, selectedItems)
        )
    }
}
