/*
 * Deletes duplicate entries from storage one at a time. For each removed file, it deletes the
 * file's MediaStore row and asks the media scanner to re-examine the path, running that work on
 * the main dispatcher. A counter rises once for each processed file, deleted or not, and is copied
 * into deletedCount after every file. When the counter reaches the list size, the attempted files
 * are reported as the final result. If isDeleting is false when the next file comes up, the files
 * attempted so far are reported and the loop ends.
 */
package app.media

import android.content.ContentResolver
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import app.model.DuplicateAttributes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import app.recovery.lambdas.RecoveryListCallback

suspend fun fileDeleteTask(viewModel: MediaScanViewModel, fileList: ArrayList<DuplicateAttributes>, listCallback: (String, Any?) -> Unit)
{
    var completed = Ref.IntRef()
    // Looping over a snapshot keeps iteration stable if the caller's list changes during a
    // suspension.
    val copyList = ArrayList(fileList);
    var files: ArrayList<DuplicateAttributes> = arrayListOf();


    viewModel.deletedCount.value = 0;
    // Setting isDeleting to false between files stops the loop.
    viewModel.isDeleting.value = true;

    // Check list is empty or not
    if(fileList.isEmpty())
    {
        // Return list callback
        withContext(Dispatchers.Main) {
            reportCallbackTask(listCallback)
        }
    }
    else
    {
        for(file in copyList)
        {
            if(viewModel.isDeleting.value)
            {
                try {
                    // create an instance of the File(path)
                    val data = File(file.filePath);
                    // The file is recorded before the delete attempt, so both reports include
                    // files that failed to delete.
                    files.add(file);

                    // delete file using the delete function
                    if(data.delete())
                    {
                        // file deleted
                        withContext(Dispatchers.Main) {

                            completed.element++;

                            // remove media from mediastore
                            val contentResolver: ContentResolver = viewModel.app.contentResolver;
                            val contentUri: Uri? = MediaStore.Files.getContentUri("external");
                            // MediaStore rows are matched on the DATA column, which holds the
                            // file's absolute path, so only the row for this path is removed.
                            val whereClause: String = MediaStore.Files.FileColumns.DATA
                            val whereArgs = arrayOf(data.path)
                            contentResolver.delete(contentUri!!, "$whereClause=?", whereArgs)

                            // scan media file
                            val path = data.path
                            // The callback only logs the scanned path and the resulting uri, and
                            // nothing here waits for it.
                            MediaScannerConnection.scanFile(viewModel.app, arrayOf(path), null) { path, uri ->
                                Log.i("MediaScannerConnection","Scanned $path from callback to remove -> uri=$uri")
                            }
                        }
                    }
                    else
                    {
                        // file not deleted
                        completed.element++;
                    }
                }
                catch (ex : IOException)
                {
                    withContext(Dispatchers.Main) {
                        scanCountCoroutine(listCallback, completed)
                    }
                }
                finally
                {
                    // set delete count
                    viewModel.deletedCount.value = completed.element;

                    // Push the callback when scanning completes
                    if(completed.element == fileList.size)
                    {
                        withContext(Dispatchers.Main) {
                            reportFinalResult(listCallback, files)
                        }
                    }
                }
            }
            else
            {
                withContext(Dispatchers.Main) {
                    reportStopped(listCallback, files)
                }

                break;
            }
        }
    }

}
