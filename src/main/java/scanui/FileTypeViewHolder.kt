/*
 * Sets each document row's click and long-press listeners once, when the holder is created.
 */
package scanui

import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemLongClickListener
import unnamed.SelectionClickListener

/**
 * A row of FileListAdapter, bound to DocumentItemBinding. A tap goes to SelectionClickListener
 * type 7 and a long press to ItemLongClickListener kind 5.
 */
class FileTypeViewHolder(@JvmField val adapter: app.recovery.ui2.FileListAdapter, @JvmField val binding: databinding.DocumentItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(this, adapter, 7))
        // Here the adapter comes after the holder, the reverse of the order in ImageViewHolder's
        // ItemLongClickListener call.
        binding.root.setOnLongClickListener(ItemLongClickListener(5, this, adapter))
    }
}
