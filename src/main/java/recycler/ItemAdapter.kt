package recycler

import androidx.recyclerview.widget.RecyclerView

/** RecyclerView.Adapter and ViewHolder under the names the recovered-files adapter uses. */
typealias ItemAdapter = RecyclerView.Adapter<RecyclerView.ViewHolder>
typealias ItemViewHolder = RecyclerView.ViewHolder
