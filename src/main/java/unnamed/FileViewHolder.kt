/*
 * Attaches the click and long-click handlers once, in init, on the row's root view. It passes the
 * adapter, this holder and the constant 0, where VideoViewHolder passes 3.
 */
package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * A row of FileListAdapter, bound to FileRowBinding. A tap goes to SelectionClickListener
 * type 0 and a long press to ItemLongClickListener kind 0.
 */
class FileViewHolder(@JvmField val adapter: FileListAdapter, @JvmField val binding: databinding.FileRowBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(this, adapter, 0))
        binding.root.setOnLongClickListener(ItemLongClickListener(0, adapter, this))
    }
}
