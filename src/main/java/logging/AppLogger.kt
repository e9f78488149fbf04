/*
 * Central logging plus two shared services: the preferences handle and thumbnail loading. The
 * owner-based log calls get their tag from tagOf.
 */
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

    /**
     * lateinit: reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPreferences: SharedPreferences

    /**
     * A String owner is used as the tag itself. Any other object gives its class's simple name, or
     * TAG when that name is empty, as it is for anonymous classes.
     */
    private fun tagOf(owner: Any?): String = when (owner) {
        null -> TAG
        is String -> owner
        else -> owner.javaClass.simpleName.ifEmpty { TAG }
    }

    @JvmStatic
    fun log(message: Any?) {
        // A null message logs the text "null" and does not throw.
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun log(owner: Any?, message: String?) {
        Log.d(tagOf(owner), message.toString())
    }

    @JvmStatic fun logInfo(message: String?) {
        Log.i(TAG, message.toString())
    }

    @JvmStatic
    fun logError(owner: Any?, message: String?) {
        Log.e(tagOf(owner), message.toString())
    }

    /** Loads the file's thumbnail (a frame for videos) into [view]. */
    @JvmStatic
    fun loadImage(item: FileAttributes, view: ImageView) {
        // An item without a path is skipped and the view is left unchanged.
        val path = item.filePath ?: return
        val name = path.lowercase()
        // For example, "/a/Clip.MOV" lowercases to "/a/clip.mov" and matches ".mov", so a video
        // frame is loaded; any other ending loads as an image.
        if (videoEndings.any { name.endsWith(it) }) AppHelpers.loadVideoFrame(view, path, view.context)
        else AppHelpers.loadImage(view, path, view.context, true)
    }

    private val videoEndings = listOf(".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov", ".m4v", ".ts")
}
