/*
 * Registers both click listeners once, in init, so a recycled row keeps the same listeners and
 * only rebinding changes its content. Both listeners hold this holder, so they act on whichever
 * row it is bound to when the click happens.
 */
package app.duplicates.ui

import androidx.recyclerview.widget.RecyclerView
import app.databinding.FileItemBinding
import app.recovery.lambdas.ClickListener
import unnamed.SelectionClickListener

/**
 * One row of the duplicate list: a tap on the row opens the file's preview, a tap on the check
 * icon toggles its selection (never all copies of a group).
 */
class DuplicateViewHolder(val adapter: DuplicateFilesAdapter, val binding: FileItemBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.itemLayout.setOnClickListener(SelectionClickListener(this, adapter, 4))
        binding.selectIcon.setOnClickListener(ClickListener(this, 17))
    }
}
