/*
 * Draws a blue arc with an 8-pixel stroke that starts at the top and sweeps clockwise in
 * proportion to progress. Its bounds are recomputed on every size change and read on every draw.
 */
package widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** An arc that fills as progress goes from 0 to 1 (AnimationUpdateListener kind 2). */
class TripleWaveArcView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var progress = 0f
    val arcBounds = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8f
        color = Color.BLUE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The 8-pixel inset keeps the stroke, which is centred on the path, inside the view: a
        // 200×200 view gets bounds 8..192.
        arcBounds.set(8, 8, w - 8, h - 8)
    }

    override fun onDraw(canvas: Canvas) {
        // -90° is twelve o'clock; a progress of 0.25 sweeps 90°, a quarter circle.
        canvas.drawArc(RectF(arcBounds), -90f, 360f * progress, false, paint)
    }
}
