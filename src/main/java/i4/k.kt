/*
 * Holds the view's texture and surface as nullable vars that may be unset, plus its listener
 * holder.
 */
package i4

import android.graphics.SurfaceTexture
import android.view.Surface

/** A GL surface view (MultiActionTask kind 13): q and r are its texture and surface, e its listeners. */
interface k {
    var q: SurfaceTexture?
    var r: Surface?
    val e: Any
}
