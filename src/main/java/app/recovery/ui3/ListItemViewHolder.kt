/*
 * Builds the holder for a VideoItemBinding tile of FileListAdapter and attaches its tap and
 * long-press listeners once, when the holder is created. Each listener receives this holder and
 * the adapter, not a bound item.
 */
package app.recovery.ui3

import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemLongClickListener
import unnamed.SelectionClickListener

/**
 * A row of FileListAdapter, bound to VideoItemBinding. A tap goes to SelectionClickListener
 * type 9 and a long press to ItemLongClickListener kind 7.
 */
class ListItemViewHolder(@JvmField val adapter: app.recovery.ui2.FileListAdapter, @JvmField val binding: databinding.VideoItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(this, adapter, 9))
        binding.root.setOnLongClickListener(ItemLongClickListener(7, this, adapter))
    }
}
