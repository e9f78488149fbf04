/*
 * Routes clicks from many recovery and duplicate-finder screens through one View.OnClickListener.
 * The constructor's kind picks a branch in onClick, and owner is cast to the screen, view holder,
 * controller or dialog that branch acts on. Most branches run a select-all checkbox: when it is
 * checked they change the title text, select every adapter item and refresh the count and mode;
 * otherwise they hand off to the owner's own clear or reset method. Kinds 16 and 17 keep at least
 * one copy unselected in each duplicate group and keep the header checkbox in step. Kinds 5 and 18
 * close a controller or dialog, and 18 may end the process.
 */
package app.recovery.lambdas

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import com.brarofen.photo.calbriapps.ui.single_recovery.audios.AudioRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.files.DocumentsRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.images.ImagesRecovery
import com.brarofen.photo.calbriapps.ui.single_recovery.videos.VideosRecovery
import config.AdConfig
import app.dispatch.DialogController
import app.duplicates.ui.DuplicateViewHolder
import app.gallery.audio.GalleryFragment
import app.recovery.images.RecoveredImagesFragment
import logging.AppLogger
import app.recovery.result.ScanResultFragment
import app.util.RecoveryUtils
import app.recovery.ui3.RecoveredVideosFragment
import app.dispatch.SearchField
import app.gallery.audio.AudiosResultFragment
import app.recovery.result.FilesListFragment
import app.recovery.ui.ImagesListFragment
import app.recovery.ui.ImagesResultFragment
import app.recovery.result2.VideosListFragment
import app.recovery.result2.VideosResultFragment

// One click listener shared by many views; `kind` picks the handler and `owner` is the component it acts on.
class ClickListener(
    val owner: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * Each branch casts owner to one fixed type, so the pairing chosen at construction must match.
     * A kind given an owner of another type fails with ClassCastException on the first click. Any
     * kind without a branch of its own falls through to the last branch and is treated as a
     * RecoveredVideosFragment.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val binding = (owner as AudioRecovery).binding
                // The checkbox state is read when the click arrives, and a CompoundButton has
                // already flipped its state by then. Checked here therefore means the user has
                // just asked to select all.
                if (binding.checkBox.isChecked) {
                    // Order of the select path: relabel the title, select in the adapter, recount,
                    // then refresh the selection UI. The selection mode passed on is read after
                    // selectAll, so it reflects the new state.
                    binding.titleText.setText((owner as AudioRecovery).getString(R.string.unselect_all_files))
                    (owner as AudioRecovery).adapter.selectAll()
                    (owner as AudioRecovery).updateSelectedCount()
                    (owner as AudioRecovery).updateSelectionUi((owner as AudioRecovery).isSelectionMode())
                } else {
                    (owner as AudioRecovery).resetSelection()
                }
            }

            1 -> {
                // Same flow as kind 0, except isSelectionMode is read as a property rather than
                // called.
                val binding = (owner as DocumentsRecovery).binding
                if (binding.checkBox.isChecked) {
                    binding.titleText.setText((owner as DocumentsRecovery).getString(R.string.unselect_all_files))
                    (owner as DocumentsRecovery).adapter.selectAll()
                    (owner as DocumentsRecovery).updateSelectedCount()
                    (owner as DocumentsRecovery).updateSelectionUi((owner as DocumentsRecovery).isSelectionMode)
                } else {
                    (owner as DocumentsRecovery).resetSelection()
                }
            }

            2 -> {
                // Same flow as kind 0 for an ImagesRecovery owner.
                val binding = (owner as ImagesRecovery).binding
                if (binding.checkBox.isChecked) {
                    binding.titleText.setText((owner as ImagesRecovery).getString(R.string.unselect_all_files))
                    (owner as ImagesRecovery).adapter.selectAll()
                    (owner as ImagesRecovery).updateSelectedCount()
                    (owner as ImagesRecovery).updateSelectionUi((owner as ImagesRecovery).isSelectionMode())
                } else {
                    (owner as ImagesRecovery).resetSelection()
                }
            }

            3 -> {
                // Same flow as kind 0 for a VideosRecovery owner.
                val binding = (owner as VideosRecovery).binding
                if (binding.checkBox.isChecked) {
                    binding.titleText.setText((owner as VideosRecovery).getString(R.string.unselect_all_files))
                    (owner as VideosRecovery).adapter.selectAll()
                    (owner as VideosRecovery).updateSelectedCount()
                    (owner as VideosRecovery).updateSelectionUi((owner as VideosRecovery).isSelectionMode())
                } else {
                    (owner as VideosRecovery).resetSelection()
                }
            }

            // Closes the DialogController and changes no other state.
            5 -> (owner as DialogController).close()

            8 -> {
                val binding = (owner as GalleryFragment).binding
                if (binding.checkBox.isChecked) {
                    // Kinds 8 to 15 first clear the shared RecoveryUtils.selectAllPending flag,
                    // which kinds 0 to 3 leave alone. It is written before any selecting, so it is
                    // already false when the adapter changes.
                    RecoveryUtils.selectAllPending.value = false
                    binding.titleText.setText((owner as GalleryFragment).getString(R.string.unselect_all_files))
                    (owner as GalleryFragment).adapter.selectAll()
                    (owner as GalleryFragment).updateSelectedCount()
                    (owner as GalleryFragment).setSelectionMode((owner as GalleryFragment).isSelectionMode())
                } else {
                    (owner as GalleryFragment).clearSelection()
                }
            }

            // Audio result variant; here the mode query is isInSelectionMode.
            9 -> {
                val binding = (owner as AudiosResultFragment).binding
                if (binding.checkBox.isChecked) {
                    RecoveryUtils.selectAllPending.value = false
                    binding.titleText.setText((owner as AudiosResultFragment).getString(R.string.unselect_all_files))
                    (owner as AudiosResultFragment).adapter.selectAll()
                    (owner as AudiosResultFragment).updateSelectedCount()
                    (owner as AudiosResultFragment).setSelectionMode((owner as AudiosResultFragment).isInSelectionMode())
                } else {
                    (owner as AudiosResultFragment).resetSelection()
                }
            }

            10 -> {
                val binding = (owner as FilesListFragment).binding
                if (binding.checkBox.isChecked) {
                    RecoveryUtils.selectAllPending.value = false
                    binding.titleText.setText((owner as FilesListFragment).getString(R.string.unselect_all_files))
                    (owner as FilesListFragment).adapter.selectAll()
                    (owner as FilesListFragment).updateSelectedCount()
                    (owner as FilesListFragment).setSelectionMode((owner as FilesListFragment).isSelectionMode())
                } else {
                    (owner as FilesListFragment).clearSelection()
                }
            }

            // ScanResultFragment refreshes through updateFoundCountStyle instead of a
            // selection-mode setter. It still receives the mode read after selectAll.
            11 -> {
                val binding = (owner as ScanResultFragment).binding
                if (binding.checkBox.isChecked) {
                    RecoveryUtils.selectAllPending.value = false
                    binding.titleText.setText((owner as ScanResultFragment).getString(R.string.unselect_all_files))
                    (owner as ScanResultFragment).adapter.selectAll()
                    (owner as ScanResultFragment).updateSelectedCount()
                    (owner as ScanResultFragment).updateFoundCountStyle((owner as ScanResultFragment).isSelectionMode())
                } else {
                    (owner as ScanResultFragment).clearSelection()
                }
            }

            // ImagesListFragment uses updateFoundCount, setHeaderMode and isSelectMode where the
            // other branches use their own names for these steps.
            12 -> {
                val binding = (owner as ImagesListFragment).binding
                if (binding.checkBox.isChecked) {
                    RecoveryUtils.selectAllPending.value = false
                    binding.titleText.setText((owner as ImagesListFragment).getString(R.string.unselect_all_files))
                    (owner as ImagesListFragment).adapter.selectAll()
                    (owner as ImagesListFragment).updateFoundCount()
                    (owner as ImagesListFragment).setHeaderMode((owner as ImagesListFragment).isSelectMode())
                } else {
                    (owner as ImagesListFragment).clearSelection()
                }
            }

            13 -> {
                val binding = (owner as ImagesResultFragment).binding
                if (binding.checkBox.isChecked) {
                    RecoveryUtils.selectAllPending.value = false
                    binding.titleText.setText((owner as ImagesResultFragment).getString(R.string.unselect_all_files))
                    (owner as ImagesResultFragment).adapter.selectAll()
                    (owner as ImagesResultFragment).updateSelectedCount()
                    (owner as ImagesResultFragment).updateFoundCountStyle((owner as ImagesResultFragment).isSelectionMode())
                } else {
                    (owner as ImagesResultFragment).resetSelection()
                }
            }

            14 -> {
                val binding = (owner as VideosListFragment).binding
                if (binding.checkBox.isChecked) {
                    RecoveryUtils.selectAllPending.value = false
                    binding.titleText.setText((owner as VideosListFragment).getString(R.string.unselect_all_files))
                    (owner as VideosListFragment).adapter.selectAll()
                    (owner as VideosListFragment).updateSelectedCount()
                    (owner as VideosListFragment).setSelectionMode((owner as VideosListFragment).isSelectionMode())
                } else {
                    (owner as VideosListFragment).resetSelection()
                }
            }

            // Unchecking here calls resetScanState rather than a clear or reset-selection method.
            15 -> {
                val binding = (owner as VideosResultFragment).binding
                if (binding.checkBox.isChecked) {
                    RecoveryUtils.selectAllPending.value = false
                    binding.titleText.setText((owner as VideosResultFragment).getString(R.string.unselect_all_files))
                    (owner as VideosResultFragment).adapter.selectAll()
                    (owner as VideosResultFragment).updateSelectedCount()
                    (owner as VideosResultFragment).updateSelectionUi((owner as VideosResultFragment).isSelectionMode())
                } else {
                    (owner as VideosResultFragment).resetScanState()
                }
            }

            16 -> {
                val frag = (owner as DuplicateContent)
                frag.binding.apply {
                    val adapter = frag.adapter

                    // Select all but the first item of each duplicate group
                    if (checkBox.isChecked) {
                        // groupBy keeps list order inside each group, so index 0 is whichever item
                        // with that duplicateID comes first in adapter.items. Example: IDs A, A,
                        // A, B, B leave the first A and the first B unselected and select the
                        // other three.
                        val grouped = adapter.items.groupBy { it.duplicateID }
                        grouped.values.forEach { group ->
                            group.forEachIndexed { index, item ->
                                item.selected = index != 0 // Keep first unselected
                            }
                        }
                    } else {
                        // Unchecking clears every item; grouping first changes nothing, since each
                        // item is still visited exactly once.
                        adapter.items.groupBy { it.duplicateID }.values.forEach { group ->
                            group.forEach { it.selected = false }
                        }
                    }

                    // The flags are changed on the items directly, so a full notifyDataSetChanged
                    // is needed to rebind every row. updateSummary then runs against the updated
                    // flags.
                    adapter.notifyDataSetChanged()
                    frag.updateSummary()
                }
            }

            // Per-row toggle inside a duplicate group. apply makes the holder's own members
            // (bindingAdapterPosition, adapter, binding) reachable directly.
            17 -> (owner as DuplicateViewHolder).apply {
                val pos = bindingAdapterPosition
                // NO_POSITION is returned when the holder is not bound to an adapter position, for
                // example while it is being removed, so the click is dropped.
                if (pos == RecyclerView.NO_POSITION) return@apply

                val adapter = adapter
                // A position past the end of items is also ignored, which keeps items[pos] in
                // range.
                if (pos >= adapter.items.size) return@apply
                val item = adapter.items[pos]

                // This is the item's own duplicate group, including the item itself.
                // The group's header row is left out.
                val grouped = adapter.items.filter { it.duplicateID == item.duplicateID && it.fileName != "groupView" }
                val selectedCount = grouped.count { it.selected }
                val totalInGroup = grouped.size

                // Logs the group, its selected count and its size on each click.
                AppLogger.log(this, "handleSelection==duplicateGroup==$grouped")
                AppLogger.log(this, "handleSelection==selectedCount==$selectedCount")
                AppLogger.log(this, "handleSelection==totalCount==$totalInGroup")
                // Rule: only allow total-1 max selectable
                if (selectedCount + 1 == totalInGroup && !item.selected) {
                    // The toast uses the adapter's activity as context. The early return leaves
                    // the item, its icon and the header untouched.
                    Toast.makeText(adapter.activity, adapter.activity.getString(R.string.keep_one_copy), Toast.LENGTH_SHORT).show()
                    return@apply
                }

                // Toggle selection
                item.selected = !item.selected
                (binding.selectIcon as ImageView).setImageResource(if (item.selected) R.drawable.check else R.drawable.uncheck)
                // The icon is set at once on this holder, and notifyItemChanged then rebinds the
                // row at pos from the item's new flag.
                adapter.notifyItemChanged(pos)

                // Header checkbox is checked when every group has exactly one unselected item
                val headerBinding = adapter.duplicateContent.binding
                // The header state is recomputed over every group in the DuplicateContent adapter,
                // not only the clicked one. One group with any count other than size - 1 unchecks
                // the header.
                val contentAdapter = adapter.duplicateContent.adapter
                val groups = contentAdapter.items.filter { it.fileName != "groupView" }.groupBy { it.duplicateID }
                // Example: groups of sizes 3 and 2 need 2 and 1 selected items for the header to
                // be checked. If there are no non-header items, the map is empty and all returns
                // true.
                val isChecked = groups.values.all { group ->
                    val groupSelected = group.count { it.selected }
                    groupSelected == group.size - 1
                }
                // Setting isChecked in code does not perform a click, so this assignment calls no
                // OnClickListener on the checkbox.
                headerBinding.checkBox.isChecked = isChecked

                // updateSummary runs last, after both the item flags and the header checkbox are
                // updated.
                adapter.duplicateContent.updateSummary()
            }

            18 -> {
                (owner as Dialog).dismiss()
                // The dialog is dismissed first. When AdConfig.exitOnDismiss is true,
                // exitProcess(0) then ends the whole process.
                if (AdConfig.exitOnDismiss) kotlin.system.exitProcess(0)
            }

            19 -> {
                // Kinds 19 and 20 use two different classes named ScanResultsFragment, so each is
                // written with its full package name. Kinds 19, 20, 21 and the final branch select
                // inline instead of calling adapter.selectAll.
                val binding = (owner as app.recovery.ui2.ScanResultsFragment).binding
                if (binding.checkBox.isChecked) {
                    binding.titleText.setText((owner as app.recovery.ui2.ScanResultsFragment).getString(R.string.unselect_all_files))
                    val adapter = (owner as app.recovery.ui2.ScanResultsFragment).adapter
                    // selectionEnabled and every item flag are set before notifyDataSetChanged, so
                    // the rebind that follows sees both changes. The count update comes after the
                    // flags are set.
                    adapter.selectionEnabled = true
                    adapter.items.forEach { it.selected = true }
                    adapter.notifyDataSetChanged()
                    (owner as app.recovery.ui2.ScanResultsFragment).updateSelectionCount()
                    (owner as app.recovery.ui2.ScanResultsFragment).setSelectionMode((owner as app.recovery.ui2.ScanResultsFragment).isSelectionMode())
                } else {
                    (owner as app.recovery.ui2.ScanResultsFragment).clearSelection()
                }
            }

            20 -> {
                // Same inline select-all as kind 19 for the scanui class, refreshed through
                // updateSelectedCount and updateSelectionMode.
                val binding = (owner as scanui.ScanResultsFragment).binding
                if (binding.checkBox.isChecked) {
                    binding.titleText.setText((owner as scanui.ScanResultsFragment).getString(R.string.unselect_all_files))
                    val adapter = (owner as scanui.ScanResultsFragment).adapter
                    adapter.selectionEnabled = true
                    adapter.items.forEach { it.selected = true }
                    adapter.notifyDataSetChanged()
                    (owner as scanui.ScanResultsFragment).updateSelectedCount()
                    (owner as scanui.ScanResultsFragment).updateSelectionMode((owner as scanui.ScanResultsFragment).isSelectionMode())
                } else {
                    (owner as scanui.ScanResultsFragment).clearSelection()
                }
            }

            21 -> {
                val binding = (owner as RecoveredImagesFragment).binding
                if (binding.checkBox.isChecked) {
                    // Unlike kinds 8 to 15, this branch clears RecoveryUtils.selectAllReset rather
                    // than selectAllPending.
                    RecoveryUtils.selectAllReset.value = false
                    binding.titleText.setText((owner as RecoveredImagesFragment).getString(R.string.unselect_all_files))
                    val adapter = (owner as RecoveredImagesFragment).adapter
                    adapter.selectionEnabled = true
                    adapter.items.forEach { it.selected = true }
                    adapter.notifyDataSetChanged()
                    (owner as RecoveredImagesFragment).updateSelectedCount()
                    (owner as RecoveredImagesFragment).updateSelectionUi((owner as RecoveredImagesFragment).isSelectionMode())
                } else {
                    (owner as RecoveredImagesFragment).clearSelection()
                }
            }

            else -> {
                // Fallback for every other kind: the inline select-all for a
                // RecoveredVideosFragment owner, touching no shared RecoveryUtils flag.
                val binding = (owner as RecoveredVideosFragment).binding
                if (binding.checkBox.isChecked) {
                    binding.titleText.setText((owner as RecoveredVideosFragment).getString(R.string.unselect_all_files))
                    val adapter = (owner as RecoveredVideosFragment).adapter
                    adapter.selectionEnabled = true
                    adapter.items.forEach { it.selected = true }
                    adapter.notifyDataSetChanged()
                    (owner as RecoveredVideosFragment).updateSelectedCount()
                    (owner as RecoveredVideosFragment).setSelectionMode((owner as RecoveredVideosFragment).isSelectionMode())
                } else {
                    (owner as RecoveredVideosFragment).clearSelection()
                }
            }
        }
    }
}
