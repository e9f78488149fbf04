/*
 * Shows a fixed number of empty placeholder cells while real data loads. The cells carry no data,
 * so binding does nothing and only the layout choice varies.
 */
package app.shimmer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brarofen.photo.calbriapps.R

/**
 * Placeholder list shown inside a ShimmerFrameLayout while a list loads: count grey cells, as grid
 * tiles for "images" and "videos" and as rows for every other type ("audios", "files",
 * "documents", "duplicate", "language"). A count below zero shows nothing.
 */
class ShimmerAdapter(count: Int, val shimmerType: String) :
    RecyclerView.Adapter<ShimmerAdapter.PlaceholderHolder>() {

    /**
     * Clamped so that a negative count, such as -3 from a short screen, becomes an item count of
     * 0.
     */
    private val count = maxOf(count, 0)

    class PlaceholderHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = count

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceholderHolder {
        // Matched by exact string, so any unknown type falls back to the list row.
        val layout = when (shimmerType) {
            "images", "videos" -> R.layout.shimmer_grid_item
            else -> R.layout.shimmer_list_item
        }
        return PlaceholderHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    /**
     * Left empty because every placeholder looks the same.
     */
    override fun onBindViewHolder(holder: PlaceholderHolder, position: Int) {
    }
}
