/*
 * Offers share and delete entry points that run ImagePreviewAction on the preview with kinds 3 and
 * 2; each call builds a fresh action and invokes it at once.
 */
package com.brarofen.photo.calbriapps.ui.file_preview

import app.preview.ImagePreviewAction

/** The image preview's share and delete actions; both act on the preview's own itemPath. */
class ImagePreviewItemActions(private val preview: ImagePreview) {
    fun shareItem(path: String) {
        ImagePreviewAction(preview, 3)()
    }

    fun deleteItem(path: String) {
        ImagePreviewAction(preview, 2)()
    }
}
