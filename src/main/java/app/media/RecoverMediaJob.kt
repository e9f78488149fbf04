/*
 * Copies a batch of selected media files into per-type recovery folders and reports the outcome
 * through the callback on the main thread. run goes through the items in order on the caller's
 * dispatcher. For each one it builds a "Recovered_" target path from mediaType, copies the source
 * if it still exists, and records the items whose copy did not throw. The caller's counter and the
 * view model's recoveryProgress go up once per item that enters the try block. The completion
 * report is sent when the counter equals the batch size. isRecovering is checked before each item,
 * so a stop request takes effect between copies.
 */
package app.media

import android.os.Build
import app.model.FileAttributes
import app.util.RecoveryUtils
import java.io.File
import java.io.IOException
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLogger

/**
 * counter belongs to the caller and is compared with this batch's size, so it must start at zero
 * for this batch or the completion report never matches.
 */
class RecoverMediaJob(
    private val items: ArrayList<FileAttributes>,
    private val recoverer: MediaScanViewModel,
    private val mediaType: String,
    private val counter: Ref.IntRef,
    private val callback: (String, Any?) -> Unit
) {

    /**
     * Every outcome (empty selection, stop or completion) is sent after switching to
     * Dispatchers.Main, while the path building and copying run in whatever context the caller
     * supplies.
     */
    suspend fun run(scope: CoroutineScope) {
        val recoveredItems = ArrayList<FileAttributes>()
        val itemsToRecover = ArrayList<FileAttributes>()

        if (items.isEmpty()) {
            withContext(Dispatchers.Main) {
                NoItemsSelectedTask(callback).invoke()
            }
            return
        }

        itemsToRecover.addAll(items)
        if (itemsToRecover.isEmpty()) {
            AppLogger.log(scope, "recoverydebug6")
            withContext(Dispatchers.Main) {
                NothingToRecoverTask(callback).invoke()
            }
            return
        }

        // forEach is inline, so the return in the stop branch below leaves run entirely instead of
        // skipping just one item.
        itemsToRecover.forEach { fileAttribute ->
            val sourceFile = File(fileAttribute.filePath)
            var file = File(fileAttribute.filePath)
            // If the name contains any of < > : " / | ? *, the copy's name is sanitized; the
            // source is still read from its real path.
            // If the name contains any of < > : " / | ? *, it is sanitized, keeping the same
            // parent directory.
            val matcher = Pattern.compile("[<>:\"/\\|?*]").matcher(file.name)

            if (matcher.find()) {
                file = File(file.parent, MediaScanViewModel.sanitizeFileName(file.name))
            }

            val recoverFilePath = StringBuilder()
            // A stop returns before the try block, so the finally block never runs for this item
            // and the counter stays short. RecoveryCompletedTask is therefore not sent, and only
            // the items copied so far reach RecoveryStoppedTask.
            if (!recoverer.isRecovering.value) {
                withContext(Dispatchers.Main) {
                    RecoveryStoppedTask(callback, recoveredItems).invoke()
                }
                return
            }

            try {
                when (mediaType) {
                    "files" -> {
                        recoverFilePath.append(RecoveryUtils.getRecoveryFolder("Documents"))
                        recoverFilePath.append(File.separator)
                        recoverFilePath.append("Recovered_")
                        recoverFilePath.append(file.name)
                    }
                    "images" -> {
                        recoverFilePath.append(RecoveryUtils.getRecoveryFolder("Images"))
                        recoverFilePath.append(File.separator)

                        val parts = file.nameWithoutExtension
                        // The extension check is case-sensitive: "a.JPG" falls to the else branch
                        // and becomes "Recovered_a.jpg", and "clip.dat" becomes
                        // "Recovered_clip.jpg".
                        if (file.name.endsWith(".jpg")
                            || file.name.endsWith(".png")
                            || file.name.endsWith(".jpeg")
                            || file.name.endsWith(".gif")
                            || file.name.endsWith(".bmp")
                            || file.name.endsWith(".webp")
                            || file.name.endsWith(".svg")
                            || file.name.endsWith(".heic")
                            || file.name.endsWith(".heif")
                            || file.name.endsWith(".ico")
                        ) {
                            recoverFilePath.append("Recovered_")
                            recoverFilePath.append(file.name)
                        } else {
                            recoverFilePath.append("Recovered_")
                            recoverFilePath.append(parts)
                            recoverFilePath.append(".jpg")
                        }
                    }
                    "videos" -> {
                        recoverFilePath.append(RecoveryUtils.getRecoveryFolder("Videos"))
                        recoverFilePath.append(File.separator)
                        recoverFilePath.append("Recovered_")
                        recoverFilePath.append(file.name)
                    }
                    "audios" -> {
                        recoverFilePath.append(RecoveryUtils.getRecoveryFolder("Audios"))
                        recoverFilePath.append(File.separator)
                        recoverFilePath.append("Recovered_")
                        recoverFilePath.append(file.name)
                    }
                }

                // Only the possibly sanitized name of file is used in the target, so the copy
                // always lands directly in the type's recovery folder, whatever the source
                // directory.
                val newFile = File(recoverFilePath.toString())

                AppLogger.log(scope, "recoverydebug1")
                // A source that is gone is skipped and not listed as recovered
                if (!sourceFile.exists()) {
                    AppLogger.log(scope, "recoverydebug3")
                } else {
                    AppLogger.log(scope, "recoverydebug2")
                    // Up to API 26 the copy goes through the view model; newer versions use
                    // File.copyTo.
                    // FileCopier.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        MediaScanViewModel.copyFile(sourceFile, newFile)
                    } else {
                        sourceFile.copyTo(newFile, overwrite = true)
                    }
                    // Sets the copy's modification time to the moment of recovery.
                    newFile.setLastModified(System.currentTimeMillis())
                    // The item is recorded only after its copy did not throw.
                    recoveredItems.add(fileAttribute)
                    // Cleanup runs once per copied item on the main thread, after the item is
                    // already in recoveredItems.
                    withContext(Dispatchers.Main) {
                        TempFileCleaner(sourceFile, recoverer, newFile).clean()
                    }
                }
            } catch (e: IOException) {
                // A failed copy is left out of the list; the final report still comes.
                AppLogger.log(scope, "recoverydebug4")
            } finally {
                AppLogger.log(scope, "recoverydebug5")
                // This runs for copied, missing and failed items alike. With three items and the
                // counter starting at 0, the third pass brings it to 3, which equals the size, so
                // the completion report is sent with however many of them actually copied.
                counter.element++
                recoverer.recoveryProgress.value++

                if (counter.element == itemsToRecover.size) {
                    withContext(Dispatchers.Main) {
                        RecoveryCompletedTask(callback, recoveredItems).invoke()
                    }
                }
            }
        }
    }
}
