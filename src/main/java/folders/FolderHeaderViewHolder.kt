/*
 * Looks up a language row's views once, and then fills them on each bind. Binding sets every
 * visual state in both branches because recycled holders carry the previous item's state.
 */
package folders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.FolderData
import com.brarofen.photo.calbriapps.R
import unnamed.SelectionClickListener

/**
 * One language row of FolderAdapter; a tap goes to SelectionClickListener kind 5.
 */
class FolderHeaderViewHolder(@JvmField val adapter: FolderAdapter, view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Looked up once per holder, not on every bind.
     */
    private val flag: ImageView = view.findViewById(R.id.languageFlag)
    private val name: TextView = view.findViewById(R.id.languageName)
    private val check: ImageView = view.findViewById(R.id.languageCheck)

    init {
        // Set once for the holder's lifetime. The listener gets this holder, so it serves
        // whichever item is bound later.
        view.setOnClickListener(SelectionClickListener(this, adapter, 5))
    }

    fun bind(item: FolderData, isSelected: Boolean) {
        flag.setImageResource(item.flagRes)
        name.text = item.displayName
        // INVISIBLE keeps the check mark's space, so row layout does not shift when the selection
        // moves.
        check.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        // Both colours must be set. If only the selected one were set, a recycled row that was
        // once selected would keep that background.
        itemView.setBackgroundColor(
            ContextCompat.getColor(itemView.context, if (isSelected) R.color.languageSelected else R.color.white)
        )
    }
}
