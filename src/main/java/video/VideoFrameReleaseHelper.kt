/*
 * Two mutable nanosecond fields, both zero until a caller sets them.
 */
package video

/** Frame release timing: the display's vsync duration and the offset to release at. */
class VideoFrameReleaseHelper {
    @JvmField
    var vsyncDurationNs = 0L
    @JvmField
    var vsyncOffsetNs = 0L
}
