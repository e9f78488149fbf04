/*
 * Wires each image row's root view to its selection handlers once, when the holder is created, so
 * rebinding the row to new data keeps the same listeners.
 */
package imageitems

import androidx.recyclerview.widget.RecyclerView
import unnamed.FileListAdapter
import unnamed.ItemLongClickListener
import unnamed.SelectionClickListener

/**
 * A row of FileListAdapter, bound to ImageItemBinding. A tap goes to SelectionClickListener
 * type 2 and a long press to ItemLongClickListener kind 2.
 */
class ImageViewHolder(@JvmField val adapter: FileListAdapter, @JvmField val binding: databinding.ImageItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(this, adapter, 2))
        // The argument order differs from SelectionClickListener: kind comes first, then the
        // adapter, then the holder.
        binding.root.setOnLongClickListener(ItemLongClickListener(2, adapter, this))
    }
}
