/*
 * The click listeners are set once per holder at construction, not on each bind. Each listener
 * holds this holder and the adapter, so one pair serves every item the holder is rebound to.
 */
package documentitems

import androidx.recyclerview.widget.RecyclerView
import unnamed.FileListAdapter
import unnamed.ItemLongClickListener
import unnamed.SelectionClickListener

/**
 * A row of FileListAdapter, bound to DocumentItemBinding. A tap goes to SelectionClickListener
 * type 1 and a long press to ItemLongClickListener kind 1.
 */
class DocumentViewHolder(@JvmField val adapter: FileListAdapter, @JvmField val binding: databinding.DocumentItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(this, adapter, 1))
        binding.root.setOnLongClickListener(ItemLongClickListener(1, adapter, this))
    }
}
