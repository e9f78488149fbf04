/*
 * A base for an emoji font loader: subclasses fetch the font, and the callback field, guarded by
 * lock, receives either the metadata or the error.
 */
package app.emoji

import android.content.Context
import androidx.core.provider.FontsContractCompat
import app.metadata.EmojiMetadata

/**
 * Loads the emoji font (ActionRunnable kind 19): retrieveFontInfo fetches it, and the callback
 * gets the metadata (s) or the failure (r).
 */
abstract class FontMetadataLoader(@JvmField val context: Context) {
    @JvmField val lock = Any()
    @JvmField var callback: Callback? = null

    interface Callback {
        fun s(metadata: EmojiMetadata)
        fun r(error: Throwable)
    }

    abstract fun retrieveFontInfo(): FontsContractCompat.FontInfo

    open fun cleanUp() {
        // Clearing the callback under lock means a result delivered after cleanUp finds no
        // callback, provided the delivering code also reads callback under the same lock.
        synchronized(lock) { callback = null }
    }
}
