/*
 * Reads every video row from MediaStore's external content and turns each row into a
 * FileAttributes with name, path, size, modified time and formatted duration. A query that throws
 * or returns null yields an empty list.
 */
package app.media

import android.database.Cursor
import android.provider.MediaStore
import app.model.FileAttributes
import com.brarofen.photo.calbriapps.MyApplication

suspend fun videoLoader(): ArrayList<FileAttributes> {
    val cursor: Cursor? = try {
        MyApplication.instance!!.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.DURATION
            ),
            null,
            null,
            null
        )
    } catch (e: Exception) {
        return arrayListOf()
    }

    val list = arrayListOf<FileAttributes>()

    try {
        // use closes the cursor even when reading throws.
        cursor?.use {
            // getColumnIndexOrThrow throws if a column is absent, and the outer catch then returns
            // the still-empty list.
            val pathIdx = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            val nameIdx = it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val sizeIdx = it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
            val dateIdx = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
            val durationIdx = it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)

            while (it.moveToNext()) {
                val path = it.getString(pathIdx)
                val name = it.getString(nameIdx)
                val size = it.getLong(sizeIdx)
                // DATE_MODIFIED is in seconds, and multiplying by 1000 gives milliseconds. For
                // example, 1,500 s becomes 1,500,000 ms.
                val modified = it.getLong(dateIdx) * 1000

                val durationMs = it.getLong(durationIdx)
                // Example: 3,725,000 ms is 3,725 s, which gives hours 1, minutes 125 / 60 = 2 and
                // seconds 5, formatted as "01:02:05".
                val hours = durationMs / 1000 / 3600
                val minutes = (durationMs / 1000 % 3600) / 60
                val seconds = (durationMs / 1000 % 60)
                // The hours field appears only when it is non-zero, so 65,000 ms formats as
                // "01:05".
                val formattedDuration = if (hours > 0) {
                    String.format("%02d:%02d:%02d", hours, minutes, seconds)
                } else {
                    String.format("%02d:%02d", minutes, seconds)
                }
                // A row with no display name takes the name from its path.
                list.add(
                    FileAttributes(name ?: path.substringAfterLast('/'), path, size, modified, videoDuration = formattedDuration)
                )
            }
        }
    } catch (e: Exception) {
        // Rows read before the failure are still returned
    }

    return list
}
