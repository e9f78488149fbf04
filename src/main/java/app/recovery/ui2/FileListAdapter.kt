/*
 * Adapter that shows a list of FileAttributes in one of four row styles, fixed at construction by
 * the type of fragment passed in. onCreateViewHolder inflates the binding for that style, and
 * onBindViewHolder casts the holder back to the matching class, so both must switch on the same
 * viewType. A row shows name and size, a thumbnail, or a video frame with its duration, and shows
 * the item's selected flag with a tint and a check icon. Selection state lives on the items
 * themselves: selectAll and clearSelections change the flags and rebind, and getSelectedItems
 * filters the selected items back out.
 */
package app.recovery.ui2

import androidx.recyclerview.widget.RecyclerView.ViewHolder
import databinding.ScanDialogBinding
import databinding.ImageItemBinding
import databinding.VideoItemBinding
import databinding.DocumentItemBinding
import databinding.FileRowBinding
import app.model.FileAttributes
import app.recovery.images.RecoveredImagesFragment
import app.recovery.images.ThumbnailViewHolder
import app.recovery.ui3.RecoveredVideosFragment
import app.recovery.ui3.ListItemViewHolder
import scanui.FileTypeViewHolder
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
import com.brarofen.photo.calbriapps.R
import androidx.recyclerview.widget.RecyclerView

/**
 * One adapter for four screens. The secondary constructor picks viewType: 0 for this package's
 * ScanResultsFragment, 1 for scanui.ScanResultsFragment, 2 for RecoveredImagesFragment and 3 for
 * RecoveredVideosFragment.
 */
class FileListAdapter private constructor(
    @JvmField val viewType: Int,
    @JvmField val fragment: FragmentActivity,
    @JvmField val listener: Fragment
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Rows shown, in display order; onBindViewHolder reads items[position] and getItemCount
     * reports its size. Rows render each element's selected flag, so any change to the list or to
     * the flags needs a notify call, as refreshList, selectAll and clearSelections make.
     */
    @JvmField
    var items = arrayListOf<FileAttributes>()

    /**
     * selectAll sets this to true; no code in this class reads it or sets it back to false.
     */
    @JvmField
    var selectionEnabled = false

    /**
     * The static type of the listener picks the constructor, so passing this package's
     * ScanResultsFragment gives viewType 0. The fragment argument is the context for
     * LayoutInflater in onCreateViewHolder.
     */
    constructor(fragment: FragmentActivity, listener: ScanResultsFragment) : this(0, fragment = fragment, listener = listener)

    constructor(fragment: FragmentActivity, listener: scanui.ScanResultsFragment) : this(1, fragment = fragment, listener = listener)

    constructor(fragment: FragmentActivity, listener: RecoveredImagesFragment) : this(2, fragment = fragment, listener = listener)

    constructor(fragment: FragmentActivity, listener: RecoveredVideosFragment) : this(3, fragment = fragment, listener = listener)

    /**
     * Every branch returns items.size, so the count does not depend on viewType.
     */
    override fun getItemCount(): Int {
        return when (this.viewType) {
            0 -> items.size
            1 -> items.size
            2 -> items.size
            3 -> items.size
            else -> items.size
        }
    }


    /**
     * The holder is cast by the adapter's viewType, not by getItemViewType, which is not
     * overridden. The cast therefore matches only the holder class that onCreateViewHolder built
     * for the same viewType; any other holder throws ClassCastException.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        when (this.viewType) {
            0 -> {
                val audioViewHolder = holder as AudioViewHolder
                val audioData = items[position]
                (audioViewHolder.binding.fileNameText as TextView).text = audioData.fileName
                // Truncated to whole MiB before any GB step, so the GB figure is whole MiB divided
                // by 1000. Exactly 1000 MiB still prints "1000 MB" because the test is strictly
                // greater. 1,070,000,000 bytes (1020 MiB) prints "1.02 GB".
                val sizeMb = (audioData.fileSize.toDouble() / (1024.0 * 1024.0)).toInt()
                // From 1 MiB (1,048,576 bytes) the size shows in MB (bytes / 1048576), above 1000 MB in
                // GB (MB / 1000), and otherwise in KB (bytes / 1024). For example, 500,000 bytes
                // gives "488 KB", 1,500,000 gives "1 MB" and 5,000,000,000 gives "4.77 GB".
                // String.format uses the default locale, so the decimal mark can be a comma.
                val sizeLabel = if (audioData.fileSize >= 1048576) if (sizeMb > 1000) String.format("%.2f GB", sizeMb / 1000.0) else "$sizeMb MB" else "${(audioData.fileSize.toDouble() / 1024).toInt()} KB"
                (audioViewHolder.binding.sizeText as TextView).text = sizeLabel
                val isSelected = audioData.selected
                val checkIcon = audioViewHolder.binding.checkIcon as ImageView
                val itemContainer = audioViewHolder.binding.itemContainer as ConstraintLayout
                // Selected items are dimmed and show the check icon
                if (isSelected) {
                    itemContainer.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#80666666"))
                    AppHelpers.show(checkIcon)
                } else {
                    itemContainer.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#E1F3F2"))
                    AppHelpers.hide(checkIcon)
                }
            }
            // Document rows get the same size label and selection styling as viewType 0, plus a
            // type icon.
            1 -> {
                val fileTypeViewHolder = holder as FileTypeViewHolder
                val fileTypeData = items[position]
                // fileName also picks the icon below. endsWith(..., false) is case-sensitive and
                // needs no dot, so "REPORT.PDF" gets ic_other while a name such as "xpdf" gets
                // ic_pdf.
                val fileName = fileTypeData.fileName
                (fileTypeViewHolder.binding.fileNameText as TextView).text = fileName
                val sizeMb = (fileTypeData.fileSize.toDouble() / (1024.0 * 1024.0)).toInt()
                val sizeLabel = if (fileTypeData.fileSize >= 1048576) if (sizeMb > 1000) String.format("%.2f GB", sizeMb / 1000.0) else "$sizeMb MB" else "${(fileTypeData.fileSize.toDouble() / 1024).toInt()} KB"
                (fileTypeViewHolder.binding.sizeText as TextView).text = sizeLabel
                val isSelected = fileTypeData.selected
                val checkIcon = fileTypeViewHolder.binding.checkIcon as ImageView
                val itemContainer = fileTypeViewHolder.binding.itemContainer as ConstraintLayout
                if (isSelected) {
                    itemContainer.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#80666666"))
                    AppHelpers.show(checkIcon)
                } else {
                    itemContainer.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#E1F3F2"))
                    AppHelpers.hide(checkIcon)
                }
                // Icon chosen by file extension
                if (fileName.endsWith("pdf", false)) {
                    (fileTypeViewHolder.binding.typeIcon as ImageView).setImageResource(R.drawable.ic_pdf)
                } else if (fileName.endsWith("doc", false) || fileName.endsWith("docx", false)) {
                    (fileTypeViewHolder.binding.typeIcon as ImageView).setImageResource(R.drawable.ic_doc)
                } else if (fileName.endsWith("ppt", false) || fileName.endsWith("pptx", false)) {
                    (fileTypeViewHolder.binding.typeIcon as ImageView).setImageResource(R.drawable.ic_ppt)
                } else if (fileName.endsWith("xlsx", false) || fileName.endsWith("xls", false)) {
                    (fileTypeViewHolder.binding.typeIcon as ImageView).setImageResource(R.drawable.ic_excel)
                } else {
                    (fileTypeViewHolder.binding.typeIcon as ImageView).setImageResource(R.drawable.ic_other)
                }
            }
            // Image tiles use the file path as transitionName for shared-element transitions, so
            // two items with the same path would share one name.
            2 -> {
                val thumbnailViewHolder = holder as ThumbnailViewHolder
                val imageData = items[position]
                (thumbnailViewHolder.binding.thumbnail as ImageFilterView).transitionName = imageData.filePath
                val imageView = thumbnailViewHolder.binding.thumbnail as ImageFilterView
                val holderAdapter = thumbnailViewHolder.adapter
                AppHelpers.loadImage(imageView, imageData.filePath, holderAdapter.fragment, true)
                val isSelected = imageData.selected
                val checkIcon = thumbnailViewHolder.binding.checkIcon as ImageView
                if (isSelected) {
                    // Image tiles have no tinted container, so selection dims the picture itself
                    // with a color filter. clearColorFilter undoes it on rebind, which matters
                    // because a recycled view keeps its previous filter.
                    imageView.setColorFilter(Color.parseColor("#80666666"))
                    AppHelpers.show(checkIcon)
                    return
                } else {
                    imageView.clearColorFilter()
                    AppHelpers.hide(checkIcon)
                    return
                }
            }
            else -> {
                // viewType 3, and any unexpected value, lands here as a video tile. It uses the
                // same transitionName and color-filter selection as images, but the preview comes
                // from loadVideoFrame and the duration text from videoDuration.
                val videoViewHolder = holder as ListItemViewHolder
                val videoData = items[position]
                (videoViewHolder.binding.thumbnail as ImageFilterView).transitionName = videoData.filePath
                val imageView = videoViewHolder.binding.thumbnail as ImageFilterView
                val holderAdapter = videoViewHolder.adapter
                AppHelpers.loadVideoFrame(imageView, videoData.filePath, holderAdapter.fragment)
                val durationText = videoViewHolder.binding.durationText as TextView
                durationText.text = videoData.videoDuration
                val isSelected = videoData.selected
                val checkIcon = videoViewHolder.binding.checkIcon as ImageView
                if (isSelected) {
                    imageView.setColorFilter(Color.parseColor("#80666666"))
                    AppHelpers.show(checkIcon)
                    return
                } else {
                    imageView.clearColorFilter()
                    AppHelpers.hide(checkIcon)
                    return
                }
            }
        }
    }

    /**
     * Ignores itemViewType and inflates by the adapter's own viewType, so every row in one adapter
     * has the same layout. The holder class chosen here is the one onBindViewHolder casts to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): ViewHolder {
        return when (this.viewType) {
            0 -> {
                val binding = FileRowBinding.inflate(LayoutInflater.from(fragment), parent)
                AudioViewHolder(this, binding)
            }
            1 -> {
                val binding = DocumentItemBinding.inflate(LayoutInflater.from(fragment), parent)
                FileTypeViewHolder(this, binding)
            }
            2 -> {
                val binding = ImageItemBinding.inflate(LayoutInflater.from(fragment), parent)
                ThumbnailViewHolder(this, binding)
            }
            else -> {
                val binding = VideoItemBinding.inflate(LayoutInflater.from(fragment), parent)
                ListItemViewHolder(this, binding)
            }
        }
    }

    /**
     * Property form of getSelectedItems(), for callers that read adapter.selectedItems.
     */
    val selectedItems: ArrayList<FileAttributes>
        @JvmName("selectedItemsList") get() = getSelectedItems()

    /**
     * Rebinds every row, e.g. after the selected flags changed.
     */
    fun refreshList() = notifyDataSetChanged()

    /**
     * Turns selection on and marks every item selected.
     */
    fun selectAll() {
        selectionEnabled = true
        items.forEach { it.selected = true }
        notifyDataSetChanged()
    }

    /**
     * Clears every item's selected flag; selectionEnabled is left as it is.
     */
    fun clearSelections() {
        items.forEach { it.selected = false }
        notifyDataSetChanged()
    }

    /**
     * Returns a new list of the items whose selected flag is set, in display order, or an empty
     * list when none is; every viewType branch runs the same filter. The list holds the same
     * FileAttributes objects as items, but later additions to or removals from items do not change
     * it.
     */
    fun getSelectedItems(): ArrayList<FileAttributes> {
        return when (this.viewType) {
            0 -> {
                val selected = arrayListOf<FileAttributes>()
                for (audioData in this.items) {
                    if (audioData.selected) {
                        selected.add(audioData)
                    }
                }
                selected
            }
            1 -> {
                val selected = arrayListOf<FileAttributes>()
                for (fileTypeData in this.items) {
                    if (fileTypeData.selected) {
                        selected.add(fileTypeData)
                    }
                }
                selected
            }
            2 -> {
                val selected = arrayListOf<FileAttributes>()
                for (imageData in this.items) {
                    if (imageData.selected) {
                        selected.add(imageData)
                    }
                }
                selected
            }
            3 -> {
                val selected = arrayListOf<FileAttributes>()
                for (videoData in this.items) {
                    if (videoData.selected) {
                        selected.add(videoData)
                    }
                }
                selected
            }
            else -> {
                val selected = arrayListOf<FileAttributes>()
                for (videoData in this.items) {
                    if (videoData.selected) {
                        selected.add(videoData)
                    }
                }
                selected
            }
        }
    }
}
