/*
 * Sets the clip and source fields inherited from the legacy builder as soon as an instance is
 * constructed.
 */
package contentcompat

import android.content.ClipData
import viewcontent.LegacyContentInfoBuilder

/** Builder used from API 31. */
class ContentInfoBuilderApi31(clip: ClipData, source: Int) : LegacyContentInfoBuilder() {
    init {
        this.clip = clip
        this.source = source
    }
}
