/*
 * Aliases that read and write the same FileAttributes fields and hold no state of their own.
 */
package app.model

// Other names some list screens use for FileAttributes.selected and videoDuration.
var FileAttributes.isSelected: Boolean
    get() = selected
    set(value) { selected = value }

val FileAttributes.videoTime: String?
    get() = videoDuration
