/*
 * Callback contract from a file list adapter to its host. It has three abstract calls plus alias
 * methods that default to them. An implementer may override an alias and point the abstract call
 * back at it, provided the alias stays overridden, or the pair recurses.
 */
package app.scanprogress

import androidx.constraintlayout.utils.widget.ImageFilterView
import app.model.FileAttributes

/**
 * What a FileListAdapter reports back to its fragment: a row tap, a thumbnail tile tap and a long
 * press.
 */
interface OnItemActionListener {
    fun onItemSelected(position: Int, item: FileAttributes)

    fun onItemPreview(position: Int, item: FileAttributes, thumbnail: ImageFilterView)

    fun onItemLongClick(item: FileAttributes)

    // Other names the recovered-files tabs give these calls; each leads to the call above.
    fun onItemClick(position: Int, item: FileAttributes) = onItemSelected(position, item)
    fun onItemClick(position: Int, item: FileAttributes, imageView: ImageFilterView) = onItemPreview(position, item, imageView)
    fun onItemImageClick(position: Int, item: FileAttributes, imageView: ImageFilterView) = onItemPreview(position, item, imageView)
    /**
     * RecoveredVideosFragment overrides this and routes onItemPreview to it.
     */
    fun onItemClicked(position: Int, item: FileAttributes, imageView: ImageFilterView) = onItemPreview(position, item, imageView)
    fun onPreviewRequested(position: Int, item: FileAttributes, thumbnail: ImageFilterView) = onItemPreview(position, item, thumbnail)
    /**
     * By default, a selection change and a long press share one handler.
     */
    fun onItemSelectionChanged(item: FileAttributes) = onItemLongClick(item)
    fun onItemLongPressed(item: FileAttributes) = onItemLongClick(item)
    fun onItemLogged(itemPosition: Int, item: FileAttributes) = onItemSelected(itemPosition, item)
}
