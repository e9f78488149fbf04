/*
 * Holds one scanned file, and the loaders leave selected and videoDuration at their defaults.
 */
package app.model

data class FileAttributes(
    @JvmField val fileName: String,
    @JvmField val filePath: String?,
    @JvmField val fileSize: Long,
    @JvmField val fileDate: Long,
    @JvmField var selected: Boolean = false,
    @JvmField var videoDuration: String? = null,
)
