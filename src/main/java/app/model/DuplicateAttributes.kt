/*
 * Holds one file's details plus a group ID and a duplicate flag, and the mutable selected flag
 * takes part in equality.
 */
package app.model

data class DuplicateAttributes(
    @JvmField val duplicateID: Int,
    @JvmField val fileName: String,
    @JvmField val filePath: String? = "",
    @JvmField val fileSize: Long = 0L,
    @JvmField val fileDate: Long = 0L,
    @JvmField val isDuplicated: Boolean = false,
    @JvmField var selected: Boolean = false,
    @JvmField val videoDuration: String? = null,
)
