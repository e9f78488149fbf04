/*
 * A list of languages in which one row is marked by comparing its code with selected. Both folders
 * and selected are plain vars without setters, so changing either one does not redraw the list.
 * The caller must notify the adapter after a change.
 */
package folders

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.model.FolderData
import com.brarofen.photo.calbriapps.R
import selection.LanguageSelectListener

/**
 * The language list: flag and name per row, the row whose code equals selected marked. A tap
 * (SelectionClickListener kind 5) makes that row the selected one and tells listener.
 */
class FolderAdapter(
    @JvmField val listener: LanguageSelectListener,
    @JvmField val activity: FragmentActivity,
) : RecyclerView.Adapter<FolderHeaderViewHolder>() {

    /**
     * The whole list is replaced at once. Assigning it sends no notification to RecyclerView.
     */
    var folders: List<FolderData> = emptyList()
    var selected: String = ""

    override fun getItemCount(): Int = folders.size

    /**
     * The parent supplies LayoutParams, and attachToRoot is false because RecyclerView attaches
     * the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderHeaderViewHolder =
        FolderHeaderViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_language, parent, false))

    override fun onBindViewHolder(holder: FolderHeaderViewHolder, position: Int) {
        // The match is exact and case-sensitive: a row coded "en" is not marked when selected is
        // "EN".
        holder.bind(folders[position], folders[position].languageCode == selected)
    }
}
