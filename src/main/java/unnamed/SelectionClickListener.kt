/*
 * Handles taps on rows for several adapters, using the type number given at construction to choose
 * which holder and adapter classes to cast to. For types 0 to 3 and 6 onward, a tap reads the item
 * at the holder's current position. In selection mode it flips that item's selected flag and
 * redraws the row before telling the adapter's listener; outside selection mode it only tells the
 * listener. Type 4 opens a preview screen for a duplicate file, and type 5 marks a folder as
 * chosen. The type must match the holder and adapter passed in, or the casts throw on the first
 * tap.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.util.AppHelpers
import android.view.View
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.core.os.bundleOf
import com.brarofen.photo.calbriapps.R
import app.duplicates.ui.DuplicateFilesAdapter
import app.duplicates.ui.DuplicateViewHolder
import app.scanprogress.OnItemActionListener
import androidx.recyclerview.widget.RecyclerView

/**
 * Types 0 to 3 go with the four FileListAdapter layouts, 4 with duplicates, 5 with folders, and 6,
 * 7, 8 and any other value with app.recovery.ui2.FileListAdapter and its different holders.
 */
class SelectionClickListener(val viewHolder: ViewHolder, val listAdapter: RecyclerView.Adapter<*>, val type: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when(type){
            0->{
                val holder = viewHolder as FileViewHolder
                val adapter = listAdapter as FileListAdapter
                // The position is read at tap time rather than captured at bind time. It is -1
                // when the row has no adapter position, and the size check also returns if items
                // was replaced by a shorter list after the row was bound.
                val pos = holder.bindingAdapterPosition
                if(pos== -1 || pos>= adapter.items.size) return
                val item = adapter.items[pos]
                if(adapter.selectionMode){
                    // The flag is flipped and the row redrawn before the callback, so a listener
                    // that reads getSelectedItems already sees the new state.
                    item.selected = !item.selected
                    adapter.notifyItemChanged(pos)
                    (adapter.listener as OnItemActionListener).onItemSelected(pos,item)
                }else{
                    (adapter.listener as OnItemActionListener).onItemSelected(pos,item)
                }
            }
            1->{
                val holder = viewHolder as documentitems.DocumentViewHolder
                val adapter = listAdapter as FileListAdapter
                val pos = holder.bindingAdapterPosition
                if(pos== -1 || pos>= adapter.items.size) return
                val item = adapter.items[pos]
                if(adapter.selectionMode){
                    item.selected = !item.selected
                    adapter.notifyItemChanged(pos)
                    (adapter.listener as OnItemActionListener).onItemSelected(pos,item)
                }else{
                    (adapter.listener as OnItemActionListener).onItemSelected(pos,item)
                }
            }
            2->{
                val holder = viewHolder as imageitems.ImageViewHolder
                val adapter = listAdapter as FileListAdapter
                val pos = holder.bindingAdapterPosition
                if(pos== -1 || pos>= adapter.items.size) return
                val item = adapter.items[pos]
                // Image and video rows report through onItemPreview in both modes and pass the
                // thumbnail, whose transitionName is the file path.
                if(adapter.selectionMode){
                    item.selected = !item.selected
                    adapter.notifyItemChanged(pos)
                    (adapter.listener as OnItemActionListener).onItemPreview(pos,item,holder.binding.thumbnail as ImageFilterView)
                }else{
                    (adapter.listener as OnItemActionListener).onItemPreview(pos,item,holder.binding.thumbnail as ImageFilterView)
                }
            }
            3->{
                val holder = viewHolder as videoitems.VideoViewHolder
                val adapter = listAdapter as FileListAdapter
                val pos = holder.bindingAdapterPosition
                if(pos== -1 || pos>= adapter.items.size) return
                val item = adapter.items[pos]
                if(adapter.selectionMode){
                    item.selected = !item.selected
                    adapter.notifyItemChanged(pos)
                    (adapter.listener as OnItemActionListener).onItemPreview(pos,item,holder.binding.thumbnail as ImageFilterView)
                }else{
                    (adapter.listener as OnItemActionListener).onItemPreview(pos,item,holder.binding.thumbnail as ImageFilterView)
                }
            }
            4->{
                val holder = viewHolder as DuplicateViewHolder
                val adapter = listAdapter as DuplicateFilesAdapter
                val pos = holder.bindingAdapterPosition
                if(pos== -1 || pos>= adapter.items.size) return
                val item = adapter.items[pos]
                // The bundle carries the file's path, name, size and date, plus
                // fromDuplicateContent set to true; the Videos branch adds videoTime before
                // navigating.
                val bundle = bundleOf(
                    "itemPath" to item.filePath,
                    "itemName" to item.fileName,
                    "itemSize" to item.fileSize,
                    "itemDate" to item.fileDate,
                    "fromDuplicateContent" to true
                )
                // Each known category picks a preview destination, and any other category string
                // does nothing. Navigation runs only when AppHelpers.isCurrentDestination reports
                // R.id.duplicateContent for adapter.duplicateContent.
                when(adapter.category){
                    "Images" ->{
                        if(AppHelpers.isCurrentDestination(adapter.duplicateContent, R.id.duplicateContent)) {
                            AppHelpers.navigate(adapter.duplicateContent, R.id.action_duplicateContent_to_recoveryImagePreviewFragment, bundle, null, 12)
                        }
                    }
                    "Videos" ->{
                        bundle.putString("videoTime",item.videoDuration)
                        if(AppHelpers.isCurrentDestination(adapter.duplicateContent, R.id.duplicateContent)) {
                            AppHelpers.navigate(adapter.duplicateContent, R.id.action_duplicateContent_to_recoveryVideoPreviewFragment, bundle, null, 12)
                        }
                    }
                    "Files" ->{
                        if(AppHelpers.isCurrentDestination(adapter.duplicateContent, R.id.duplicateContent)) {
                            AppHelpers.navigate(
                                adapter.duplicateContent,
                                R.id.action_duplicateContent_to_recoveryDocumentPreviewFragment,
                                bundle,
                                null,
                                12
                            )
                        }
                    }
                    "Audios" ->{
                        if(AppHelpers.isCurrentDestination(adapter.duplicateContent, R.id.duplicateContent)) {
                            AppHelpers.navigate(
                                adapter.duplicateContent,
                                R.id.action_duplicateContent_to_recoveryAudioPreviewFragment,
                                bundle,
                                null,
                                12
                            )
                        }
                    }
                }
            }
            5->{
                val holder = viewHolder as folders.FolderHeaderViewHolder
                val adapter = listAdapter as folders.FolderAdapter
                val pos = holder.bindingAdapterPosition
                if(pos== -1) return
                val item = adapter.folders[pos]
                // The chosen folder is stored by name, then the listener is told. The whole list
                // redraws so that the previously chosen row is drawn again as well as the new one.
                adapter.selected = item.name
                (adapter.listener as selection.LanguageSelectListener).onFolderSelected(item)
                adapter.notifyDataSetChanged()
            }
            6->{
                val holder = viewHolder as app.recovery.ui2.AudioViewHolder
                val adapter = listAdapter as app.recovery.ui2.FileListAdapter
                val pos = holder.bindingAdapterPosition
                if(pos== -1 || pos>= adapter.items.size) return
                val item = adapter.items[pos]
                // These adapters keep selection mode in selectionEnabled rather than
                // selectionMode; flipping and redrawing still come before the callback.
                if(adapter.selectionEnabled){
                    item.selected = !item.selected
                    adapter.notifyItemChanged(pos)
                    (adapter.listener as app.recovery.ui2.ScanResultsFragment).onItemClick(pos,item)

                }else{
                    (adapter.listener as app.recovery.ui2.ScanResultsFragment).onItemClick(pos,item)
                }

            }
            7->{
                val holder = viewHolder as scanui.FileTypeViewHolder
                val adapter = listAdapter as app.recovery.ui2.FileListAdapter
                val pos = holder.bindingAdapterPosition
                if(pos== -1 || pos>= adapter.items.size) return
                val item = adapter.items[pos]
                if(adapter.selectionEnabled){
                    item.selected = !item.selected
                    adapter.notifyItemChanged(pos)
                    (adapter.listener as scanui.ScanResultsFragment).onItemSelected(pos,item)
                }else{
                    (adapter.listener as scanui.ScanResultsFragment).onItemSelected(pos,item)
                }
            }
            8->{
                // Recovered-image rows pass their thumbnail view to RecoveredImagesFragment along
                // with the position and item.
                val holder = viewHolder as app.recovery.images.ThumbnailViewHolder
                val adapter = listAdapter as app.recovery.ui2.FileListAdapter
                val pos = holder.bindingAdapterPosition
                if(pos== -1 || pos>= adapter.items.size) return
                val item = adapter.items[pos]
                if(adapter.selectionEnabled){
                    item.selected = !item.selected
                    adapter.notifyItemChanged(pos)
                    (adapter.listener as app.recovery.images.RecoveredImagesFragment).onItemClick(pos,item,holder.binding.thumbnail as ImageFilterView)
                }else{
                    (adapter.listener as app.recovery.images.RecoveredImagesFragment).onItemClick(pos,item,holder.binding.thumbnail as ImageFilterView)
                }
            }
            else->{
                // Any type not matched above lands here, so an unknown number is handled as a
                // video list item and cast that way.
                val holder = viewHolder as app.recovery.ui3.ListItemViewHolder
                val adapter = listAdapter as app.recovery.ui2.FileListAdapter
                val pos = holder.bindingAdapterPosition
                if(pos== -1 || pos>= adapter.items.size) return
                val item = adapter.items[pos]
                if(adapter.selectionEnabled){
                    item.selected = !item.selected
                    adapter.notifyItemChanged(pos)
                    (adapter.listener as app.recovery.ui3.RecoveredVideosFragment).onItemImageClick(pos,item,holder.binding.thumbnail as ImageFilterView)
                }else{
                    (adapter.listener as app.recovery.ui3.RecoveredVideosFragment).onItemImageClick(pos,item,holder.binding.thumbnail as ImageFilterView)
                }
            }

        }

    }
}
