package app.media

import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Counts the file before updating MediaStore and recents, then rescans the path.
 */
suspend fun fileDeletedHandler(deleteCount: Ref.IntRef, viewModel: MediaScanViewModel, data: File)
{
    deleteCount.element++;

    // remove media from mediastore
    MediaScanViewModel.deleteFromMediaStore(viewModel.app, data);

    // remove media from recents list
    viewModel.removeFromRecents(viewModel.app, data);

    // scan media file
    val path = data.path
    MediaScanViewModel.scanMediaFile(viewModel.app, path);
}
