/*
 * Wires a list row to its adapter when the holder is created. Both listeners are built once per
 * holder from the holder and adapter, so a recycled holder keeps the same listeners while its
 * bound item changes.
 */
package app.recovery.images

import androidx.recyclerview.widget.RecyclerView
import unnamed.ItemLongClickListener
import unnamed.SelectionClickListener

/**
 * A row of FileListAdapter, bound to ImageItemBinding. A tap goes to SelectionClickListener
 * type 8 and a long press to ItemLongClickListener kind 6.
 */
class ThumbnailViewHolder(@JvmField val adapter: app.recovery.ui2.FileListAdapter, @JvmField val binding: databinding.ImageItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(this, adapter, 8))
        // The long-press listener takes its kind first, unlike the click listener's argument
        // order.
        binding.root.setOnLongClickListener(ItemLongClickListener(6, this, adapter))
    }
}
