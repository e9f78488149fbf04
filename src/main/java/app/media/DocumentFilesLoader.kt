/*
 * Queries the external files table for rows whose MIME type is one of ten document, archive and
 * package types, and maps each row to a FileAttributes. The name falls back to the path's last
 * segment, and the date is converted from seconds to milliseconds. Failures are swallowed without
 * logging, so an error yields only the rows read before it.
 */
package app.media

import android.provider.MediaStore
import app.model.FileAttributes
import com.brarofen.photo.calbriapps.MyApplication
import java.util.ArrayList

internal class DocumentFilesLoader() {

    suspend fun load(): ArrayList<FileAttributes> {

        val documents = arrayListOf<FileAttributes>()

        try {

            val projection = arrayOf(
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.MIME_TYPE
            )

            // Each ? binds one entry of selectionArgs in order, so adding a type means growing
            // both lists together.
            val selection = "${MediaStore.Files.FileColumns.MIME_TYPE} IN (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
            val selectionArgs = arrayOf(
                "application/pdf",
                "application/msword",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "text/plain",
                "application/vnd.ms-excel",
                "application/vnd.android.package-archive",
                "application/zip",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/vnd.ms-powerpoint"
            )

            val uri = MediaStore.Files.getContentUri("external")
            MyApplication.instance!!.contentResolver.query(
                uri, projection, selection, selectionArgs, null
            )?.use { cursor ->

                val columnIndexData = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                val columnIndexName =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                val columnIndexSize = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                val columnIndexDate =
                    cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)

                // Rows are chosen by MIME_TYPE alone, so a file whose stored type is not listed is
                // skipped whatever its extension.
                while (cursor.moveToNext()) {
                    val path = cursor.getString(columnIndexData)
                    val name = cursor.getString(columnIndexName)
                    val size = cursor.getLong(columnIndexSize)
                    val date = cursor.getLong(columnIndexDate) * 1000

                    // For a null DISPLAY_NAME and path /docs/report.pdf, the name becomes
                    // report.pdf.
                    val document = FileAttributes(
                        fileName = name ?: path.substringAfterLast('/')
                        , filePath = path
                        , fileSize = size
                        , fileDate = date
                    )

                    documents.add(document)

                }
            }
        } catch (e: Exception) {
        }
        // Also returned after a swallowed exception, holding whatever rows were added before it.
        return documents
    }

}
