/*
 * Declares nullable state and one abstract member: rootLayer and asyncUpdateMode stay null until
 * they are assigned, and subclasses must provide animator, while drawing is left to Drawable
 * subclasses.
 */
package anim

import android.graphics.drawable.Drawable

/**
 * A drawable animated by a value animator (AnimationUpdateListener's last kind): rootLayer draws
 * the frame for a progress, animator gives the current progress.
 */
abstract class AnimatedDrawable : Drawable() {
    var asyncUpdateMode: AsyncUpdateMode? = null
    var rootLayer: Layer? = null
    abstract val animator: Progress

    interface Layer {
        fun setProgress(progress: Float)
    }

    interface Progress {
        fun currentValue(): Float
    }
}
