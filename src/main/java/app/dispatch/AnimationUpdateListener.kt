/*
 * Forwards each ValueAnimator frame to one target, with type choosing how target is cast and what
 * it receives: a dialog fade alpha, a TextView counter, a wave-arc progress or, for any other
 * type, an animated drawable. A target of the wrong class throws ClassCastException on the first
 * frame.
 */
package app.dispatch

import android.animation.ValueAnimator
import android.widget.TextView
import anim.AnimatedDrawable
import anim.AsyncUpdateMode
import widget.TripleWaveArcView

/**
 * Animator update listener whose behaviour is selected by [type].
 */
class AnimationUpdateListener(
    val target: Any,
    val type: Int // Type identifier
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            0 -> (target as DialogController).fadeView.setAlpha(animation.animatedValue as Float)
            1 -> (target as TextView).text = (animation.animatedValue as Int).toString()
            2 -> {
                val tripleWaveArc = target as TripleWaveArcView
                tripleWaveArc.progress = animation.animatedValue as Float
                // Only the arc's bounds are invalidated, so just that region is redrawn with the
                // new progress.
                tripleWaveArc.invalidate(tripleWaveArc.arcBounds)
            }
            // Animated drawable progress
            else -> {
                val drawable = target as AnimatedDrawable
                // A null mode counts as AUTOMATIC and takes the else branch; only ENABLED defers
                // the progress update to invalidateSelf.
                val runtimeEnabled = drawable.asyncUpdateMode ?: AsyncUpdateMode.AUTOMATIC
                if (runtimeEnabled == AsyncUpdateMode.ENABLED) {
                    drawable.invalidateSelf()
                } else {
                    drawable.rootLayer?.setProgress(drawable.animator.currentValue())
                }
            }
        }
    }
}
