/*
 * Copies one file into its category's recovery folder under a "Recovered_" name, then asks the
 * media scanner to index the copy and deletes the source. The destination name may be sanitized,
 * but the bytes are always read from sourcePath. Success is reported through onDone on the main
 * thread, and so is an IOException failure.
 */
package app.media

import android.content.Intent
import android.net.Uri
import android.os.Build
import app.util.RecoveryUtils
import java.io.File
import java.io.IOException
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MediaScanViewModel.fileRecoveryJob(
    sourcePath: String,
    viewModel: MediaScanViewModel,
    category: String,
    onDone: (Boolean) -> Unit
) {
    try {
        var sourceFile = File(sourcePath)

        // Any of < > : " / | ? * in the name triggers sanitizing of the copy's name; the copy
        // is still read from sourcePath.
        // Any of < > : " / | ? * in the name triggers sanitizing, and the parent folder is kept.
        val invalidChars = Pattern.compile("[<>:\"/\\|?*]")
        val matcher = invalidChars.matcher(sourceFile.name)
        if (matcher.find()) {
            val cleanName = MediaScanViewModel.sanitizeFileName(sourceFile.name)
            sourceFile = File(sourceFile.parent, cleanName)
        }

        val destinationPath = StringBuilder()
        // The category strings here are singular ("image", "video", "audio", "file"). Only images
        // get extension handling.
        when (category) {
            "image" -> {
                destinationPath.append(RecoveryUtils.getRecoveryFolder("Images")).append(File.separator)
                val baseName = sourceFile.nameWithoutExtension
                // The extension check is case-sensitive. "photo.png" becomes
                // "Recovered_photo.png", while "photo.JPG" fails the check and becomes
                // "Recovered_photo.jpg".
                if (sourceFile.name.endsWith(".jpg") ||
                    sourceFile.name.endsWith(".png") ||
                    sourceFile.name.endsWith(".jpeg") ||
                    sourceFile.name.endsWith(".gif") ||
                    sourceFile.name.endsWith(".bmp") ||
                    sourceFile.name.endsWith(".webp") ||
                    sourceFile.name.endsWith(".svg") ||
                    sourceFile.name.endsWith(".heic") ||
                    sourceFile.name.endsWith(".heif") ||
                    sourceFile.name.endsWith(".ico")
                ) {
                    destinationPath.append("Recovered_").append(sourceFile.name)
                } else {
                    // Unknown image types are saved with a .jpg extension
                    destinationPath.append("Recovered_").append(baseName).append(".jpg")
                }
            }
            "video" -> destinationPath.append(RecoveryUtils.getRecoveryFolder("Videos")).append(File.separator)
                .append("Recovered_").append(sourceFile.name)
            "audio" -> destinationPath.append(RecoveryUtils.getRecoveryFolder("Audios")).append(File.separator)
                .append("Recovered_").append(sourceFile.name)
            "file" -> destinationPath.append(RecoveryUtils.getRecoveryFolder("Documents")).append(File.separator)
                .append("Recovered_").append(sourceFile.name)
        }

        val destinationFile = File(destinationPath.toString())

        // Above API 26 the copy goes through File.copyTo. At 26 or below it goes through copyFile.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            // overwrite = true replaces an earlier copy with the same recovered name instead of
            // failing.
            File(sourcePath).copyTo(destinationFile, overwrite = true)
        } else {
            MediaScanViewModel.copyFile(File(sourcePath), destinationFile)
        }
        // The copy's timestamp is set to now rather than kept from the source.
        destinationFile.setLastModified(System.currentTimeMillis())

        withContext(Dispatchers.Main) {
            val recoveryIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
            recoveryIntent.data = Uri.fromFile(destinationFile)
            // The MEDIA_SCANNER_SCAN_FILE broadcast asks the media scanner to index the new copy.
            viewModel.app.sendBroadcast(recoveryIntent)
            onDone(true)
            // The source is deleted only after the copy succeeds and onDone(true) has run. A
            // failed delete is not reported.
            File(sourcePath).delete()
        }

    } catch (e: IOException) {
        withContext(Dispatchers.Main) {
            onDone(false)
        }
    }
}
