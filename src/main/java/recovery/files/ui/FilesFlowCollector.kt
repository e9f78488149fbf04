/*
 * Collects the owner's fileRestoreResultState flow, handing each emitted value to a
 * ResultCollector built with the owner and key 2.
 */
package recovery.files.ui

import app.recovered.viewpager.ResultCollector
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import kotlinx.coroutines.CoroutineScope

class FilesFlowCollector(val owner: DocumentsRecovery) {
    suspend fun collect(scope: CoroutineScope) {
        owner.viewModel.fileRestoreResultState.collect(ResultCollector(owner, 2))
    }
}
