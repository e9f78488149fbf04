package logging

import android.content.SharedPreferences
import app.util.AppHelpers
import android.util.Log
import android.widget.ImageView
import app.model.FileAttributes

/**
 * The app's debug logger. It also holds the app's SharedPreferences ("DataRecovery "), opened in
 * MyApplication.onCreate, and the thumbnail loaders of the file lists.
 */
object AppLogger {
    private const val TAG = "DataRecovery"

    lateinit var sharedPreferences: SharedPreferences

    private fun tagOf(owner: Any?): String = when (owner) {
        null -> TAG
        is String -> owner
        else -> owner.javaClass.simpleName.ifEmpty { TAG }
    }

    @JvmStatic
    fun log(message: Any?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun log(owner: Any?, message: String?) {
        Log.d(tagOf(owner), message.toString())
    }

    @JvmStatic fun debug(owner: Any?, message: String?) = log(owner, message)
    @JvmStatic fun logDebug(owner: Any?, message: String?) = log(owner, message)
    @JvmStatic fun logDebug(message: String?) = log(message)
    @JvmStatic fun logDebugMessage(owner: Any?, message: String?) = log(owner, message)
    @JvmStatic fun logEvent(owner: Any?, message: String?) = log(owner, message)
    @JvmStatic fun logVideo(owner: Any?, message: String?) = log(owner, message)
    @JvmStatic fun logInfo(message: String?) {
        Log.i(TAG, message.toString())
    }

    @JvmStatic
    fun logError(owner: Any?, message: String?) {
        Log.e(tagOf(owner), message.toString())
    }

    @JvmStatic fun logItem(item: Any?) = log(item)
    @JvmStatic fun logItem(item: Any?, view: Any?) = log(item)
    @JvmStatic fun logRemoved(item: Any?) = log(item)
    @JvmStatic fun select(item: Any?) = log(item)
    @JvmStatic fun logImageList(list: Any?, owner: Any?) = log(owner, list.toString())

    /** Loads the file's thumbnail (a frame for videos) into [view]. */
    @JvmStatic
    fun loadImage(item: FileAttributes, view: ImageView) {
        val path = item.filePath ?: return
        val name = path.lowercase()
        if (videoEndings.any { name.endsWith(it) }) AppHelpers.loadVideoFrame(view, path, view.context)
        else AppHelpers.loadImage(view, path, view.context, true)
    }

    @JvmStatic fun loadThumbnail(item: FileAttributes, view: ImageView) = loadImage(item, view)
    @JvmStatic fun loadFileWithGlide(item: FileAttributes, view: ImageView) = loadImage(item, view)
    @JvmStatic fun preview(item: FileAttributes, view: ImageView) = loadImage(item, view)
    @JvmStatic fun showPreview(item: FileAttributes, view: ImageView) = loadImage(item, view)
    @JvmStatic fun logPreview(item: FileAttributes, view: ImageView) = loadImage(item, view)

    private val videoEndings = listOf(".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov", ".m4v", ".ts")
}
