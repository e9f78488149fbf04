/*
 * Shows duplicate-finder results in a RecyclerView as one flat list in which header rows, marked
 * by the file name "groupView", introduce each group of copies sharing a duplicateID.
 * onCreateViewHolder inflates the file_item layout and wires its child views into a
 * FileItemBinding by hand. onBindViewHolder then turns that reused view into a header or a file
 * row, choosing a thumbnail or an icon by the category given at construction. The items list is
 * the shared state: the selection helpers flip the selected flag on its objects, and
 * getSelectedItems and countHiddenDuplicates read it back.
 */
package app.duplicates.ui

import app.util.AppHelpers
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FileItemBinding
import app.model.DuplicateAttributes
import com.brarofen.photo.calbriapps.R
import com.brarofen.photo.calbriapps.ui.duplicates_finder.duplicate_founds.DuplicateContent
import androidx.viewbinding.ViewBindings

class DuplicateFilesAdapter(
    val activity: FragmentActivity,
    val duplicateContent: DuplicateContent,
    val category: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds header and file rows in display order; a header's duplicateID is the group number
     * shown to the user, and selectAll treats rows with equal duplicateID as one group.
     */
    var items = ArrayList<DuplicateAttributes>()
    var title: String = ""

    /**
     * Maps the category key to its localized label; any other key leaves title empty.
     */
    init {
        when (category) {
            "Images" -> {
                title = activity.resources.getString(R.string.images)
            }

            "Videos" -> {
                title = activity.resources.getString(R.string.videos)
            }

            "Files" -> {
                title = activity.resources.getString(R.string.files)
            }

            "Audios" -> {
                title = activity.resources.getString(R.string.audios)
            }
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a DuplicateViewHolder.
        val viewHolder = holder as DuplicateViewHolder
        val attributes = items[position]
        val binding = viewHolder.binding
        with(binding) {
            // Each branch sets visibility both ways because RecyclerView reuses holders, so a view
            // last bound as a header may be rebound as a file row and the other way round.
            if (attributes.fileName == "groupView") {
                AppHelpers.show(groupTitle)
                // For a header the duplicateID is printed as the group number, e.g. ID 3 shows the
                // group string followed by " 3".
                val count = attributes.duplicateID
                val title =
                    activity.resources.getString(R.string.group) + " " + count.toString()
                groupTitle.text = title

                AppHelpers.hide(contentLayout)

            } else {

                AppHelpers.hide(groupTitle)
                AppHelpers.show(contentLayout)

                val fileName = attributes.fileName
                val filePath = attributes.filePath


                when (category) {
                    "Images" -> {
                        AppHelpers.show(preview)
                        AppHelpers.hide(iconContainer)
                        AppHelpers.loadImage(preview, filePath, activity, true)
                    }

                    "Videos" -> {
                        AppHelpers.show(preview)
                        AppHelpers.hide(iconContainer)
                        AppHelpers.loadVideoFrame(preview, filePath, activity)
                    }

                    "Files" -> {
                        AppHelpers.hide(preview)
                        AppHelpers.show(iconContainer)

                        // Checks run top to bottom on a case-sensitive substring anywhere in the
                        // name, so "notes.pdf.docx" gets the pdf icon and "REPORT.PDF" falls
                        // through to the txt icon.
                        when {
                            fileName.contains("pdf", ignoreCase = false) -> {
                                icon.setImageResource(R.drawable.pdf)
                            }

                            fileName.contains("doc", ignoreCase = false) || fileName.contains(
                                "docx",
                                ignoreCase = false
                            ) -> {
                                icon.setImageResource(R.drawable.doc)
                            }

                            fileName.contains("ppt", ignoreCase = false) || fileName.contains(
                                "pptx",
                                ignoreCase = false
                            ) -> {
                                icon.setImageResource(R.drawable.ppt)
                            }

                            fileName.contains("xlsx", ignoreCase = false) || fileName.contains(
                                "xls",
                                ignoreCase = false
                            ) -> {
                                icon.setImageResource(R.drawable.xls)
                            }

                            else -> {
                                icon.setImageResource(R.drawable.txt)
                            }
                        }
                    }

                    "Audios" -> {
                        AppHelpers.hide(preview)
                        AppHelpers.show(iconContainer)
                        icon.setImageResource(R.drawable.music_note)
                    }
                }

                binding.fileName.text = fileName
                val size = attributes.fileSize
                // Sizes from 1 MiB (1,048,576 bytes) are shown in whole MiB, truncated. Above 1000 of
                // those they are divided by 1000 for GB. For example, 5,242,880 bytes shows "5
                // MB", 2,147,483,648 bytes is 2048 and shows "2.05 GB", and 512,000 bytes shows
                // "500 KB".
                val fileSize = if (size >= 1024 * 1024) {
                    val sizeInMB = (size / 1024.0 / 1024.0).toInt()
                    if (sizeInMB > 1000) {
                        // String.format uses the default locale, so the decimal separator can be a
                        // comma.
                        String.format("%.2f GB", sizeInMB / 1000.0)
                    } else {
                        "$sizeInMB MB"
                    }
                } else {
                    // Anything under 1024 bytes truncates to "0 KB", e.g. 700 bytes.
                    val sizeInKB = (size / 1024.0).toInt()
                    "$sizeInKB KB"
                }

                binding.fileSize.text = fileSize

                // The checkbox image follows the data flag; the selection helpers change only the
                // flag, so a row shows the new state once it is bound again.
                val checkIcon =
                    if (attributes.selected) R.drawable.check else R.drawable.uncheck
                binding.selectIcon.setImageResource(checkIcon)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with attachToRoot false so that RecyclerView adds the view to the parent
        // itself.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.file_item, parent, false)
        // Id of the view being looked up, reported if it is missing
        var missingId = R.id.contentLayout
        // Each child is looked up in a fixed order and missingId is set just before each lookup,
        // so the exception at the end names the first view absent from file_item.
        val contentLayout = ViewBindings.findChildViewById(view, R.id.contentLayout) as ConstraintLayout?
        if (contentLayout != null) {
            missingId = R.id.icon
            val icon = ViewBindings.findChildViewById(view, R.id.icon) as ImageView?
            if (icon != null) {
                missingId = R.id.iconContainer
                val iconContainer = ViewBindings.findChildViewById(view, R.id.iconContainer) as LinearLayout?
                if (iconContainer != null) {
                    missingId = R.id.groupTitle
                    val groupTitle = ViewBindings.findChildViewById(view, R.id.groupTitle) as TextView?
                    if (groupTitle != null) {
                        missingId = R.id.itemLayout
                        val itemLayout = ViewBindings.findChildViewById(view, R.id.itemLayout) as ConstraintLayout?
                        if (itemLayout != null) {
                            missingId = R.id.checkIcon
                            val checkIcon = ViewBindings.findChildViewById(view, R.id.checkIcon) as ImageView?
                            if (checkIcon != null) {
                                missingId = R.id.fileName
                                val fileName = ViewBindings.findChildViewById(view, R.id.fileName) as TextView?
                                if (fileName != null) {
                                    missingId = R.id.fileSize
                                    val fileSize = ViewBindings.findChildViewById(view, R.id.fileSize) as TextView?
                                    if (fileSize != null) {
                                        missingId = R.id.preview
                                        val preview = ViewBindings.findChildViewById(view, R.id.preview) as ImageFilterView?
                                        if (preview != null) {
                                            val binding = FileItemBinding()
                                            // The layout root must be a ConstraintLayout, or this
                                            // cast throws ClassCastException.
                                            binding.root = view as ConstraintLayout
                                            binding.contentLayout = contentLayout
                                            binding.icon = icon
                                            binding.iconContainer = iconContainer
                                            binding.groupTitle = groupTitle
                                            binding.itemLayout = itemLayout
                                            // The view with id checkIcon is exposed as selectIcon,
                                            // which onBindViewHolder sets.
                                            binding.selectIcon = checkIcon
                                            binding.fileName = fileName
                                            binding.fileSize = fileSize
                                            binding.preview = preview
                                            return DuplicateViewHolder(this, binding)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    fun getSelectedItems(): ArrayList<DuplicateAttributes> {
        // Returns a new list holding the same objects; header rows are left out even if their flag
        // is set.
        return items.filterTo(ArrayList()) { it.selected && it.fileName != "groupView" }
    }

    /**
     * Selects every copy but the first of each group, so one file per group is always kept.
     * Header rows are never selected.
     */
    fun selectAll() {
        // filter and groupBy build new lists but keep the same objects in items order, so "first"
        // means the earliest row of an ID in items and the flags change on the rows themselves;
        // e.g. rows A, B, C with ID 7 leave A unselected and select B and C.
        items.filter { it.fileName != "groupView" }.groupBy { it.duplicateID }.values.forEach { group ->
            group.forEachIndexed { index, item -> item.selected = index != 0 }
        }
    }

    fun deselectAll() {
        // Clears every row, header rows included.
        items.forEach { it.selected = false }
    }

    fun countHiddenDuplicates(): Int {
        // Groups every row, headers included, by duplicateID and counts the rows past the second
        // in each group; e.g. IDs with 5, 2 and 1 rows give 3 + 0 + 0 = 3.
        val numberHidden = items.groupBy { it.duplicateID }.map { group ->
            if (group.value.size > 2)
                group.value.size - 2
            else
                0
        }.sum()

        return numberHidden
    }
}
