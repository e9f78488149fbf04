/*
 * Wires VideoItemBinding rows the same way FileViewHolder wires its rows, but passes 3 where that
 * holder passes 0. Both handlers are set once, when the holder is created.
 */
package videoitems

import androidx.recyclerview.widget.RecyclerView
import unnamed.FileListAdapter
import unnamed.ItemLongClickListener
import unnamed.SelectionClickListener

/**
 * A row of FileListAdapter, bound to VideoItemBinding. A tap goes to SelectionClickListener
 * type 3 and a long press to ItemLongClickListener kind 3.
 */
class VideoViewHolder(@JvmField val adapter: FileListAdapter, @JvmField val binding: databinding.VideoItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(this, adapter, 3))
        // The two listeners take their arguments in different orders: the holder comes first for
        // the click listener, and the constant comes first for the long-click listener.
        binding.root.setOnLongClickListener(ItemLongClickListener(3, adapter, this))
    }
}
