/*
 * Starts multi-select when a row is long-pressed in several file lists, with kind choosing the
 * adapter, holder and listener types. Kinds 0 to 3 take a FileListAdapter from this package as
 * owner and a holder as viewHolder. Kinds 4 and up swap those roles, with the holder as owner and
 * an app.recovery.ui2.FileListAdapter as viewHolder. Each case marks the pressed row's
 * FileAttributes as selected, turns on the adapter's selection flag, redraws that row and reports
 * the item to the adapter's listener via onItemLongClick.
 */
package unnamed

import android.view.View
import documentitems.DocumentViewHolder
import imageitems.ImageViewHolder
import videoitems.VideoViewHolder
import app.model.FileAttributes
import app.recovery.images.RecoveredImagesFragment
import app.recovery.images.ThumbnailViewHolder
import app.recovery.ui2.AudioViewHolder
import app.recovery.ui3.ListItemViewHolder
import app.recovery.ui3.RecoveredVideosFragment
import app.scanprogress.OnItemActionListener
import scanui.FileTypeViewHolder

class ItemLongClickListener(
    val kind: Int,
    val owner: Any,
    val viewHolder: Any,
) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        when (kind) {
            0 -> {
                // A wrong type for owner or viewHolder throws ClassCastException here instead of
                // being ignored.
                val listAdapter = owner as FileListAdapter
                val holder = viewHolder as FileViewHolder
                // Selection by long press is disabled in gallery mode
                val isGallery = listAdapter.contentType == "gallery"
                if (isGallery) return false
                // bindingAdapterPosition is -1 (RecyclerView.NO_POSITION) while the holder has no
                // current position in its adapter, so the press is not consumed.
                val position = holder.bindingAdapterPosition
                if (position == -1) {
                    return false
                }
                // This guards against items being shorter than the holder's position. For example,
                // position 5 with 5 items would otherwise throw IndexOutOfBoundsException.
                if (position >= listAdapter.items.size) return false
                // The mode is set and the item marked before notifyItemChanged(position), so both are in place
                // when the row is refreshed.
                listAdapter.selectionMode = true
                // The cast requires every entry of items to be a FileAttributes.
                val fileAttributes = listAdapter.items[position] as FileAttributes
                fileAttributes.selected = true
                listAdapter.notifyItemChanged(position)
                (listAdapter.listener as OnItemActionListener).onItemLongClick(fileAttributes)
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true
            }
            // Same steps as kind 0, differing only in the holder type, which is
            // DocumentViewHolder.
            1 -> {
                val listAdapter = owner as FileListAdapter
                val holder = viewHolder as DocumentViewHolder
                val isGallery = listAdapter.contentType == "gallery"
                if (isGallery) return false
                val position = holder.bindingAdapterPosition
                if (position == -1) {
                    return false
                }
                if (position >= listAdapter.items.size) return false
                listAdapter.selectionMode = true
                val fileAttributes = listAdapter.items[position] as FileAttributes
                fileAttributes.selected = true
                listAdapter.notifyItemChanged(position)
                (listAdapter.listener as OnItemActionListener).onItemLongClick(fileAttributes)
                return true
            }
            // Same steps as kind 0 with an ImageViewHolder.
            2 -> {
                val listAdapter = owner as FileListAdapter
                val holder = viewHolder as ImageViewHolder
                val isGallery = listAdapter.contentType == "gallery"
                if (isGallery) return false
                val position = holder.bindingAdapterPosition
                if (position == -1) {
                    return false
                }
                if (position >= listAdapter.items.size) return false
                listAdapter.selectionMode = true
                val fileAttributes = listAdapter.items[position] as FileAttributes
                fileAttributes.selected = true
                listAdapter.notifyItemChanged(position)
                (listAdapter.listener as OnItemActionListener).onItemLongClick(fileAttributes)
                return true
            }
            // Same steps as kind 0 with a VideoViewHolder.
            3 -> {
                val listAdapter = owner as FileListAdapter
                val holder = viewHolder as VideoViewHolder
                val isGallery = listAdapter.contentType == "gallery"
                if (isGallery) return false
                val position = holder.bindingAdapterPosition
                if (position == -1) {
                    return false
                }
                if (position >= listAdapter.items.size) return false
                listAdapter.selectionMode = true
                val fileAttributes = listAdapter.items[position] as FileAttributes
                fileAttributes.selected = true
                listAdapter.notifyItemChanged(position)
                (listAdapter.listener as OnItemActionListener).onItemLongClick(fileAttributes)
                return true
            }
            // From here the roles of owner and viewHolder are reversed. These kinds have no
            // gallery check and set selectionEnabled rather than selectionMode.
            4 -> {
                val holder = owner as AudioViewHolder
                // This is fully qualified because another FileListAdapter exists in this package.
                val adapter = viewHolder as app.recovery.ui2.FileListAdapter
                val position = holder.bindingAdapterPosition
                if (position == -1) return false
                if (position >= adapter.items.size) return false
                adapter.selectionEnabled = true
                // The listener cast depends on the kind. Kind 4 needs an
                // app.recovery.ui2.ScanResultsFragment, 5 a scanui.ScanResultsFragment, 6 a
                // RecoveredImagesFragment, and any other kind a RecoveredVideosFragment.
                val item = adapter.items[position] as FileAttributes
                item.selected = true
                adapter.notifyItemChanged(position)
                (adapter.listener as app.recovery.ui2.ScanResultsFragment).onItemLongClick(item)
                return true
            }
            // Same steps as kind 4 for a FileTypeViewHolder.
            5 -> {
                val holder = owner as FileTypeViewHolder
                val adapter = viewHolder as app.recovery.ui2.FileListAdapter
                val position = holder.bindingAdapterPosition
                if (position == -1) return false
                if (position >= adapter.items.size) return false
                adapter.selectionEnabled = true
                val item = adapter.items[position] as FileAttributes
                item.selected = true
                adapter.notifyItemChanged(position)
                (adapter.listener as scanui.ScanResultsFragment).onItemLongClick(item)
                return true
            }
            // Same steps as kind 4 for a ThumbnailViewHolder.
            6 -> {
                val holder = owner as ThumbnailViewHolder
                val adapter = viewHolder as app.recovery.ui2.FileListAdapter
                val position = holder.bindingAdapterPosition
                if (position == -1) return false
                if (position >= adapter.items.size) return false
                adapter.selectionEnabled = true
                val item = adapter.items[position] as FileAttributes
                item.selected = true
                adapter.notifyItemChanged(position)
                (adapter.listener as RecoveredImagesFragment).onItemLongClick(item)
                return true
            }
            else -> {
                // Every kind above 6 ends up here, so its owner must be a ListItemViewHolder.
                val holder = owner as ListItemViewHolder
                val adapter = viewHolder as app.recovery.ui2.FileListAdapter
                val position = holder.bindingAdapterPosition
                if (position == -1) return false
                if (position >= adapter.items.size) return false
                adapter.selectionEnabled = true
                val item = adapter.items[position] as FileAttributes
                item.selected = true
                adapter.notifyItemChanged(position)
                (adapter.listener as RecoveredVideosFragment).onItemLongClick(item)
                return true
            }
        }
    }
}
