/*
 * Builds the holder for a FileRowBinding row of FileListAdapter and attaches its tap and
 * long-press listeners once, when the holder is created. Each listener receives this holder and
 * the adapter.
 */
package app.recovery.ui2

import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemLongClickListener
import unnamed.SelectionClickListener

/**
 * A row of FileListAdapter, bound to FileRowBinding. A tap goes to SelectionClickListener
 * type 6 and a long press to ItemLongClickListener kind 4.
 */
class AudioViewHolder(@JvmField val adapter: FileListAdapter, @JvmField val binding: databinding.FileRowBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(this, adapter, 6))
        binding.root.setOnLongClickListener(ItemLongClickListener(4, this, adapter))
    }
}
