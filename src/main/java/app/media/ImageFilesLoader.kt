/*
 * Reads every row of the external images table into FileAttributes, with the same name fallback
 * and seconds-to-milliseconds conversion as the other loaders. It logs once per row and once at
 * the end. An exception anywhere ends the scan silently and returns the rows gathered so far, and
 * because the finish log sits inside the try, it is absent after a failure.
 */
package app.media

import android.provider.MediaStore
import app.model.FileAttributes
import logging.AppLogger
import com.brarofen.photo.calbriapps.MyApplication
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList

internal class ImageFilesLoader() {

    suspend fun load(scope: CoroutineScope): ArrayList<FileAttributes> {

        val images = ArrayList<FileAttributes>()

        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_MODIFIED
        )

        try {
            val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // A null cursor skips the loop, giving an empty list while still writing the finish
            // log.
            MyApplication.instance!!.contentResolver.query(
                contentUri,
                projection,
                null,
                null,
                null
            )?.use { cursor ->
                val columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val columnIndexName =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                val columnIndexSize = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                val columnIndexDate =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
                while (cursor.moveToNext()) {
                    // This runs on every row, so a large gallery makes one log call per image.
                    AppLogger.log(
                        scope,
                        "pickinggalleryImagesDebug pickingimages....."
                    )
                    val path = cursor.getString(columnIndexData)
                    val name = cursor.getString(columnIndexName)
                    val size = cursor.getLong(columnIndexSize)
                    // MediaStore dates are in seconds; the lists hold milliseconds.
                    val date = cursor.getLong(columnIndexDate) * 1000

                    // selected and videoDuration keep their defaults, false and null.
                    val image = FileAttributes(
                        fileName = name ?: path.substringAfterLast('/')
                        , filePath = path
                        , fileSize = size
                        , fileDate = date
                    )

                    images.add(image)

                }
            }

            AppLogger.log(scope, "pickinggalleryImagesDebug pickingimages...finished..")
        } catch (e: Exception) {}

        return images
    }
}
