/*
 * Deletes a list of files from storage one at a time, switching to the main dispatcher for each
 * notification. A shared counter rises once for each processed file, whether or not it was
 * deleted, and is copied into deletedCount after every file. When the counter equals the list
 * size, the final result is reported. Clearing isDeleting between files stops the loop and reports
 * the files attempted so far.
 */
package app.media

import app.model.FileAttributes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref
import app.recovery.lambdas.RecoveryListCallback

suspend fun fileDeleteBatchTask(viewModel: MediaScanViewModel, fileList: ArrayList<FileAttributes>, listCallback: (String, Any?) -> Unit)
{
    var completed = Ref.IntRef()
    // Iterating a copy keeps the loop stable if the caller's list changes while this function is
    // suspended.
    val copyList = ArrayList(fileList);
    var files: ArrayList<FileAttributes> = arrayListOf();


    viewModel.deletedCount.value = 0;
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
                    // The file is recorded before the delete attempt, so the reported list also
                    // includes files that failed to delete.
                    files.add(file);

                    // delete file using the delete function
                    if(data.delete())
                    {
                        // file deleted
                        withContext(Dispatchers.Main) {
                            fileDeletedHandler(completed, viewModel, data)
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
                        progressStep(listCallback, completed)
                    }
                }
                finally
                {
                    viewModel.deletedCount.value = completed.element;

                    // With three files, the counter reaches 3 only after the last one is
                    // processed, so the final result is sent once.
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
