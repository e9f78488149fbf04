/*
 * Reads every row of the external audio table into FileAttributes, then appends the voice-note
 * list that MediaScanViewModel returns from a call on the class itself. Names fall back to the
 * path's last segment, and dates go from seconds to milliseconds. Any exception ends the load
 * early and is only logged, so the caller gets the rows read so far.
 */
package app.media

import android.provider.MediaStore
import app.model.FileAttributes
import logging.AppLogger
import com.brarofen.photo.calbriapps.MyApplication
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList

/**
 * Gathers audio from MediaStore and from MediaScanViewModel.getWhatsAppVoiceNotes() into one list.
 */
internal class AudioFilesLoader(private val owner: MediaScanViewModel) {

    suspend fun load(scope: CoroutineScope): ArrayList<FileAttributes> {

        val audios = arrayListOf<FileAttributes>()

        val projection = arrayOf(
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_MODIFIED
        )

        // The extra list is added inside the try, so a failure while reading the cursor skips it,
        // while a null cursor skips only the MediaStore rows.
        try {


            val contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            // With no selection or sort order, every audio row comes back in the provider's
            // default order, and use closes the cursor even if the loop throws.
            MyApplication.instance!!.contentResolver.query(
                contentUri,
                projection,
                null,
                null,
                null
            )?.use { cursor ->

                val columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                val columnIndexName =
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val columnIndexSize = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                val columnIndexDate =
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED)

                while (cursor.moveToNext()) {
                    val path = cursor.getString(columnIndexData)
                    val name = cursor.getString(columnIndexName)
                    val size = cursor.getLong(columnIndexSize)
                    // DATE_MODIFIED is in seconds, so 1500 becomes 1500000 ms.
                    val date = cursor.getLong(columnIndexDate) * 1000

                    // For /sdcard/Music/a.mp3 this is /sdcard/Music, and it feeds only the log
                    // line below.
                    val folderPath = path.substringBeforeLast("/")
                    AppLogger.log(scope, "getAvailableAudiosAsync folderPath: $folderPath")

                    val audioItem = FileAttributes(
                        fileName = name ?: path.substringAfterLast('/')
                        , filePath = path
                        , fileSize = size
                        , fileDate = date
                    )

                    audios.add(audioItem)

                }
            }

            val hiddenAudios = MediaScanViewModel.getWhatsAppVoiceNotes()
            audios.addAll(hiddenAudios)


        } catch (e: Exception) {
            AppLogger.log(scope, "Error while fetching audios: ${e.message}")
        }
        return audios
    }

}
