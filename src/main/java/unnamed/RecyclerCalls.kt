package unnamed

import androidx.recyclerview.widget.RecyclerView

// Short names the decompiled row listeners and adapter use for RecyclerView calls: b() and
// adapterPosition() give the holder's adapter position, c() refreshes every row, d(position) and
// updateItem(position) refresh one row.
internal fun RecyclerView.ViewHolder.b(): Int = bindingAdapterPosition
internal fun RecyclerView.ViewHolder.adapterPosition(): Int = bindingAdapterPosition
internal fun RecyclerView.Adapter<*>.c() = notifyDataSetChanged()
internal fun RecyclerView.Adapter<*>.d(position: Int) = notifyItemChanged(position)
internal fun RecyclerView.Adapter<*>.updateItem(position: Int) = notifyItemChanged(position)
