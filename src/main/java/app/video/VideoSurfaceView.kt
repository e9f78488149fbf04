/*
 * Describes a view holding a Surface and its SurfaceTexture, plus listeners that each expose a
 * player able to take or clear that surface.
 */
package app.video

import android.graphics.SurfaceTexture
import android.view.Surface

/** A view that renders video into a surface shared by its players (ActionRunnable kind 21). */
interface VideoSurfaceView {
    var surface: Surface?
    var surfaceTexture: SurfaceTexture?
    val listeners: Iterable<Listener>

    interface Player {
        fun setSurface(surface: Surface?)
    }

    interface Listener {
        val player: Player
    }
}
