/*
 * Holds its groups under bundle key "0"; the no-argument constructor gives an empty list.
 */
package media

import player.BundleStorable

/** The list of media groups. */
class MediaGroupList(val groups: Array<MediaGroup>) : BundleStorable {
    constructor() : this(emptyArray())

    companion object {
        const val KEY_GROUPS = "0"
    }
}
