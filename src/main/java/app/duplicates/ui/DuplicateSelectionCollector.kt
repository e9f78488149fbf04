package app.duplicates.ui

import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import app.recovery.collectors.RecoveryEventCollector
import kotlin.jvm.internal.v_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

class DuplicateSelectionCollector(
    private val viewModel: v_2,
    private val content: DuplicateContent
) {

    /**
     * A StateFlow never completes, so this suspends until the calling coroutine is cancelled. The
     * cast throws if e is not a StateFlow.
     */
    suspend fun collect(scope: CoroutineScope) {
        (viewModel.e as StateFlow<*>).collect(
            RecoveryEventCollector(5, scope, content)
        )
    }
}
