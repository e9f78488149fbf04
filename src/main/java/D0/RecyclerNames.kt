package D0

import androidx.recyclerview.widget.RecyclerView

/** RecyclerView.Adapter (any holder type) under its shortened name in the decompiled code. */
typealias F_2 = RecyclerView.Adapter<*>

/** RecyclerView.ViewHolder under its shortened name in the decompiled code. */
typealias g0_2 = RecyclerView.ViewHolder
