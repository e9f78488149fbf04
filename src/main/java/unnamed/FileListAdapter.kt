/*
 * Shows a list of FileAttributes in one of four row layouts picked by viewType: 0 is a file row, 1
 * is a document row with a type icon, 2 is an image thumbnail, and any other value is a video
 * thumbnail with its duration. submitList stores a filtered copy of the input. onCreateViewHolder
 * and onBindViewHolder branch on the same viewType, so each holder class is created in one branch
 * and cast back in the matching one. Selection lives in each item's selected flag and in the
 * adapter-wide selectionMode: selectAll and clearSelection set both and redraw, and
 * SelectionClickListener toggles single items and reports them to the listener. getSelectedItems
 * reads the flags back out.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView.ViewHolder
import android.content.res.ColorStateList
import android.graphics.Color
import app.util.AppHelpers
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.brarofen.photo.calbriapps.R
import databinding.DialogRecoveryOptionsBinding
import databinding.DocumentItemBinding
import databinding.FileRowBinding
import databinding.ImageItemBinding
import databinding.ScanDialogBinding
import databinding.VideoItemBinding
import app.model.FileAttributes
import app.scanprogress.OnItemActionListener
import java.util.ArrayList

/**
 * viewType is read on every create, bind and selection call, not only here. fragment is the
 * activity used to inflate rows and to load thumbnails. listener is reached from row taps through
 * SelectionClickListener.
 */
class FileListAdapter (
    val fragment: FragmentActivity, listener: OnItemActionListener,
    val adapterFor: String,
    var viewType: Int
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The listener must also be an Fragment, or this cast throws while the adapter is being
     * constructed.
     */
    val listener: Fragment = listener as Fragment

    /** adapterFor under the name the long-press listener reads. */
    val contentType get() = adapterFor

    /**
     * Secondary constructor for callers without an adapterFor: it passes an empty adapterFor and
     * keeps viewType 0 to 3 as given. Any other value becomes 0, so for example -1 or 7 gets the
     * file-row layout rather than the video layout that the else branches would pick.
     */
    constructor(fragment: FragmentActivity, listener: OnItemActionListener, viewType: Int) : this(
        fragment,
        listener,
        "",
        when (viewType) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            else -> 0
        }
    )

    /**
     * Replaced wholesale by submitList. Its indexes are the adapter positions that
     * SelectionClickListener reads, which is why that class checks the position against items.size
     * before indexing.
     */
    var items = arrayListOf<FileAttributes>()
    /**
     * Set to true by selectAll and to false by clearSelection; while true, a tap flips the item's
     * selected flag before the listener is told. submitList leaves it unchanged.
     */
    var selectionMode = false
    /**
     * Every branch keeps only files of at least 1024 bytes, because the size in KB, truncated to
     * an int, must be above 0. For example, 1023 bytes gives 0.999, then 0, and is dropped, while
     * 1024 gives 1 and is kept. The kept objects are the caller's own, so selected flags set later
     * show in the caller's list too. notifyDataSetChanged redraws every row, as no diff is
     * computed.
     */
    fun submitList(newList: List<FileAttributes>) {
        when(viewType){
            0->{
                items = newList.filter { (it.fileSize / 1024.0).toInt() > 0 }.toMutableList() as ArrayList<FileAttributes>

                notifyDataSetChanged()
            }
            1->{
                items = newList.filter { (it.fileSize / 1024.0).toInt() > 0 }.toMutableList() as ArrayList<FileAttributes>

                notifyDataSetChanged()
            }
            2->{
                items = newList.filter { (it.fileSize / 1024.0).toInt() > 0 }.toMutableList() as ArrayList<FileAttributes>

                notifyDataSetChanged()
            }
            else->{
                items = newList.filter { (it.fileSize / 1024.0).toInt() > 0 }.toMutableList() as ArrayList<FileAttributes>

                notifyDataSetChanged()
            }
        }
    }
    /**
     * Counts only the filtered list, so files under 1024 bytes never get a row.
     */
    override fun getItemCount(): Int {
        return when(viewType){
            0->{
                items.size
            }
            1->{
                items.size
            }
            2->{
                items.size
            }
            else->{
                items.size
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the holder to the class that onCreateViewHolder made for the same
        // viewType, so the cast succeeds only while viewType has the value it had when the holder
        // was created.
        when(viewType){
            0->{
                val holder = holder as FileViewHolder
                val item = items[position]
                val binding = holder.binding
                (binding.fileNameText as TextView).text = item.fileName
                (binding.fileSizeText as TextView).text = holder.adapter.run {
                    val sizeB = item.fileSize
                    // Below 1 MiB (1,048,576 bytes) the size shows in whole KB, truncated. For example,
                    // 5,000 bytes gives 4 KB.
                    val sizeKb = (sizeB / 1024.0).toInt()
                    // At or above 1 MiB the size shows in whole MiB, truncated. Above 1000 of
                    // those, it is divided by 1000 and shown as GB with two decimals in the
                    // default locale. For example, 2,147,483,648 bytes is 2048 MB, then 2.048,
                    // shown as 2.05 GB; exactly 1000 MB stays 1000 MB.
                    if (sizeB >= 1048576L) {
                        val sizeMb = (sizeB / 1048576.0).toInt()
                        if (sizeMb > 1000) String.format("%.2f GB", sizeMb / 1000.0) else "$sizeMb MB"
                    } else {
                        "$sizeKb KB"
                    }
                }
                // Both states set the tint and the icon visibility, because a recycled row may
                // still show the previous item's selection.
                if (item.selected) {
                    (binding.itemContainer as ConstraintLayout).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#80666666"))
                    AppHelpers.show(binding.selectedIcon as ImageView)
                } else {
                    (binding.itemContainer as ConstraintLayout).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#E1F3F2"))
                    AppHelpers.hide(binding.selectedIcon as ImageView)
                }
            }
            1 -> {
                val holder = holder as documentitems.DocumentViewHolder
                val item = items[position]
                val binding = holder.binding
                (binding.fileNameText as TextView).text = item.fileName
                (binding.fileSizeText as TextView).text = holder.adapter.run {
                    // Same KB, MB and GB rules as viewType 0: for example, 5,000 bytes shows 4 KB
                    // and 3,145,728 bytes shows 3 MB.
                    val sizeB = item.fileSize
                    val sizeKb = (sizeB / 1024.0).toInt()
                    if (sizeB >= 1048576L) {
                        val sizeMb = (sizeB / 1048576.0).toInt()
                        if (sizeMb > 1000) String.format("%.2f GB", sizeMb / 1000.0) else "$sizeMb MB"
                    } else {
                        "$sizeKb KB"
                    }
                }
                if (item.selected) {
                    (binding.itemContainer as ConstraintLayout).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#80666666")))
                    AppHelpers.show(binding.selectedIcon as ImageView)
                } else {
                    (binding.itemContainer as ConstraintLayout).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#E1F3F2")))
                    AppHelpers.hide(binding.selectedIcon as ImageView)
                }
                when {
                    // Checks run in order and are case-sensitive. The first four compare the bare
                    // ending without a dot, so any name ending in pdf counts, while txt, apk, zip
                    // and rar need the dot. REPORT.PDF matches none of them and gets ic_other.
                    item.fileName.endsWith("pdf") -> {
                        (binding.typeIcon as ImageView).setImageResource(R.drawable.pdf)
                    }
                    item.fileName.endsWith("doc") || item.fileName.endsWith("docx") -> {
                        (binding.typeIcon as ImageView).setImageResource(R.drawable.doc)
                    }
                    item.fileName.endsWith("ppt") || item.fileName.endsWith("pptx") -> {
                        (binding.typeIcon as ImageView).setImageResource(R.drawable.ppt)
                    }
                    item.fileName.endsWith("xlsx") || item.fileName.endsWith("xls") -> {
                        (binding.typeIcon as ImageView).setImageResource(R.drawable.excel)
                    }
                    item.fileName.endsWith(".txt") -> {
                        (binding.typeIcon as ImageView).setImageResource(R.drawable.txt)
                    }
                    item.fileName.endsWith(".apk") -> {
                        (binding.typeIcon as ImageView).setImageResource(R.drawable.apk)
                    }
                    item.fileName.endsWith(".zip") -> {
                        (binding.typeIcon as ImageView).setImageResource(R.drawable.zip)
                    }
                    item.fileName.endsWith(".rar") -> {
                        (binding.typeIcon as ImageView).setImageResource(R.drawable.rar)
                    }
                    // A recycled row would otherwise keep the previous item's icon.
                    else -> {
                        (binding.typeIcon as ImageView).setImageResource(R.drawable.ic_other)
                    }
                }
            }
            2 -> {
                val holder = holder as imageitems.ImageViewHolder
                // The file path is set below as the thumbnail's transitionName, giving each
                // thumbnail a distinct name. SelectionClickListener passes this same view to
                // onItemPreview.
                val item = items[position]
                (holder.binding.thumbnail as ImageFilterView).transitionName = item.filePath
                AppHelpers.loadImage(holder.binding.thumbnail as ImageFilterView, item.filePath, holder.adapter.fragment, true)
                // Selection greys the thumbnail with a translucent color filter instead of tinting
                // a container; clearing the filter keeps a recycled view from staying grey.
                if (item.selected) {
                    (holder.binding.thumbnail as ImageFilterView).setColorFilter(Color.parseColor("#80666666"))
                } else {
                    (holder.binding.thumbnail as ImageFilterView).clearColorFilter()
                }
                if (item.selected) {
                    AppHelpers.show(holder.binding.selectedIcon as ImageView)
                } else {
                    AppHelpers.hide(holder.binding.selectedIcon as ImageView)
                }
            }
            else -> {
                val holder = holder as videoitems.VideoViewHolder
                val item = items[position]
                (holder.binding.thumbnail as ImageFilterView).transitionName = item.filePath
                // Shows a frame from the video file as the thumbnail and the item's stored
                // videoDuration text. After that, selection is drawn the same way as for images.
                AppHelpers.loadVideoFrame(holder.binding.thumbnail as ImageFilterView, item.filePath, holder.adapter.fragment)
                (holder.binding.durationText as TextView).text = item.videoDuration
                if (item.selected) {
                    (holder.binding.thumbnail as ImageFilterView).setColorFilter(Color.parseColor("#80666666"))
                } else {
                    (holder.binding.thumbnail as ImageFilterView).clearColorFilter()
                }
                if (item.selected) {
                    AppHelpers.show(holder.binding.selectedIcon as ImageView)
                } else {
                    AppHelpers.hide(holder.binding.selectedIcon as ImageView)
                }
            }
        }


    }

    /**
     * The holder class chosen here must match the cast in onBindViewHolder for the same viewType.
     * SelectionClickListener types 0 to 3 cast to these same classes.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): RecyclerView.ViewHolder {
        // Branches on the adapter's viewType and ignores the itemViewType argument, so every row
        // of one adapter uses the same layout.
        when(viewType){
            0->{
                val binding = FileRowBinding.inflate(LayoutInflater.from(fragment),parent)
                return FileViewHolder(this,binding)
            }
            1->{
                val binding = DocumentItemBinding.inflate(LayoutInflater.from(fragment),parent)
                return documentitems.DocumentViewHolder(this,binding)
            }
            2 ->{
                val binding = ImageItemBinding.inflate(LayoutInflater.from(fragment),parent)
                return imageitems.ImageViewHolder(this,binding)
            }
            else->{
                val binding = VideoItemBinding.inflate(LayoutInflater.from(fragment),parent)
                return videoitems.VideoViewHolder(this,binding)
            }

        }

    }

    /**
     * Returns a new list of the items whose selected flag is set, in list order, or an empty list
     * when none are. Changing the returned list leaves items as it is, but the objects inside are
     * shared with items.
     */
    fun getSelectedItems(): ArrayList<FileAttributes> = when(viewType){
        0->{
            items.filter { it.selected }.toMutableList() as ArrayList<FileAttributes>
        }
        1->{
            items.filter { it.selected }.toMutableList() as ArrayList<FileAttributes>
        }
        2->{
            (items.filter { it.selected }.toMutableList() as ArrayList<FileAttributes>).filterNotNull() as ArrayList<FileAttributes>
        }
        else->{
            items.filter { it.selected }.toMutableList() as ArrayList<FileAttributes>
        }
    }

    /**
     * Property form of getSelectedItems(), for callers that read adapter.selectedItems.
     */
    val selectedItems: ArrayList<FileAttributes>
        /**
         * Renamed for the JVM because this getter would otherwise compile to getSelectedItems(),
         * the same signature as the function above. Each read builds a fresh list.
         */
        @JvmName("selectedItemsList") get() = getSelectedItems()

    /**
     * Every branch unsets every item's flag, leaves selection mode and redraws all rows.
     */
    fun clearSelection() = when(viewType){
        0->{
            selectionMode = false
            items.forEach { it.selected = false }
            notifyDataSetChanged()
        }
        1->{
            selectionMode = false
            items.forEach { it.selected = false }
            notifyDataSetChanged()
        }
        2->{
            selectionMode = false
            items.forEach { it.selected = false }
            notifyDataSetChanged()
        }
        else->{
            selectionMode = false
            items.forEach { it.selected = false }
            notifyDataSetChanged()
        }
    }

    /**
     * Enters selection mode and marks every shown item, so getSelectedItems then returns all of
     * items. Files dropped by submitList are not in items and are not touched.
     */
    fun selectAll() = when(viewType){
        0->{
            selectionMode = true
            items.forEach { it.selected = true }
            notifyDataSetChanged()
        }
        1->{
            selectionMode = true
            items.forEach { it.selected = true }
            notifyDataSetChanged()
        }
        2->{
            selectionMode = true
            items.forEach { it.selected = true }
            notifyDataSetChanged()
        }
        else->{
            selectionMode = true
            items.forEach { it.selected = true }
            notifyDataSetChanged()
        }
    }

}
