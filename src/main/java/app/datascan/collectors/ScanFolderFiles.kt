/*
 * Reads the regular files directly inside one folder and adds them to the scanner's image, video,
 * document or audio selection list, chosen by which word the folder path contains. Each kept file
 * becomes a FileAttributes holding its name, absolute path, size and modified time, and video
 * entries also get a duration from the scanner. After the loop, a copy of the matching list is
 * written to that kind's state value. Nothing happens when the path is missing, is not a
 * directory, or cannot be listed.
 */
package app.datascan.collectors

import logging.AppLogger
import com.brarofen.photo.calbriapps.ui.viewmodels.DataScanningViewModel
import java.io.File
import app.model.FileAttributes

internal suspend fun scanFolderFiles(viewModel: DataScanningViewModel, folderPath: String){
    val mediaScanViewModel = viewModel.dependencyHolder.repository.scanner
    val folder = File(folderPath)
    if (folder.exists() && folder.isDirectory) {
        // listFiles returns null when the folder can't be read, and the let then skips everything;
        // only direct children are listed, not subfolders.
        folder.listFiles()?.let { files ->
            val imageItems = mediaScanViewModel.imageSelections
            val documentItems = mediaScanViewModel.documentSelections
            val videoItems = mediaScanViewModel.videoSelections
            val audioItems = mediaScanViewModel.audioSelections
            files.forEach { file ->
                if (file.isFile && file.length() > 0 && !file.name.startsWith(".trashed")){
                    val fileAttributes = FileAttributes(
                        fileName = file.name,
                        filePath = file.absolutePath,
                        fileSize = file.length(),
                        fileDate = file.lastModified()
                    )
                    // The first matching word wins, checked in the order Images, Videos,
                    // Documents, Audios; a path such as ".../Videos/Images" therefore goes to
                    // images, and a path with none of the words adds nothing.
                    when {
                        folderPath.contains("Images") -> imageItems.add(fileAttributes)
                        folderPath.contains("Videos") -> {
                            // apply changes the same object and returns it, so videoAttrs and
                            // fileAttributes are one instance.
                            val videoAttrs = fileAttributes.apply {
                                this.videoDuration = mediaScanViewModel.getVideoDuration(file.absolutePath)
                            }
                            videoItems.add(videoAttrs)
                        }
                        folderPath.contains("Documents") -> documentItems.add(fileAttributes)
                        folderPath.contains("Audios") -> audioItems.add(fileAttributes)
                    }
                }
            }
            AppLogger.log(
                mediaScanViewModel, "GETTINGRECOVEREDIMAGESDEBUIG",
            )
            // Uses the same word order as the loop, so the list published is the one that was
            // filled; ArrayList(...) gives the state a new list object rather than the mutable
            // selection list.
            when {
                folderPath.contains("Images") -> mediaScanViewModel.imageItemsState.value = ArrayList(imageItems)
                folderPath.contains("Videos") -> mediaScanViewModel.videoItemsState.value = ArrayList(videoItems)
                folderPath.contains("Documents") -> mediaScanViewModel.documentItemsState.value = ArrayList(documentItems)
                folderPath.contains("Audios") -> mediaScanViewModel.audioItemsState.value = ArrayList(audioItems)
            }
        }
    }
}
