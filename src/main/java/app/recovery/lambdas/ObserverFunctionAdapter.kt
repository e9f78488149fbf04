/*
 * Adapts one of five function objects into a LiveData Observer, with kind deciding which type the
 * delegate is cast to. onChanged forwards each value to that function, and getFunctionDelegate
 * hands out the same object. Equality therefore rests on the wrapped function: this adapter equals
 * any FunctionAdapter observer whose function delegate equals its own, and hashCode follows the
 * delegate.
 */
package app.recovery.lambdas

import androidx.lifecycle.Observer
import app.recovery.collectors.ImagesRecoveryCallback
import kotlin.jvm.internal.FunctionAdapter
import recovery.files.ui.RecoveryResultHandler
import app.recovery.ui2.ResultHandler
import dorvetor.VideosRecoveryResultHandler

/**
 * [Observer] that forwards each change to the wrapped function selected by [kind]
 * and exposes that function as its [FunctionAdapter] delegate.
 */
class ObserverFunctionAdapter<T>(
    val delegate: Any,
    val kind: Int,
) : Observer<T>, FunctionAdapter {

    /**
     * A delegate whose type does not match its kind fails here with ClassCastException; every kind
     * above 3 is read as a ResultHandler.
     */
    override fun getFunctionDelegate(): Function<*> = when (kind) {
        AUDIOS_RECOVERY_RESULT -> delegate as AudioRecoveryObserver
        IMAGES_RECOVERY_RESULT -> delegate as ImagesRecoveryCallback
        VIDEOS_RECOVERY_RESULT -> delegate as VideosRecoveryResultHandler
        SHARED_RECOVERY_RESULT -> delegate as RecoveryResultHandler
        else -> delegate as ResultHandler
    }

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: T) {
        when (kind) {
            // Only the audio kind casts the value, to Boolean; the other handlers receive it
            // unchanged.
            AUDIOS_RECOVERY_RESULT -> (delegate as AudioRecoveryObserver).invoke(value as Boolean)
            IMAGES_RECOVERY_RESULT -> (delegate as ImagesRecoveryCallback).invoke(value)
            VIDEOS_RECOVERY_RESULT -> (delegate as VideosRecoveryResultHandler).invoke(value)
            SHARED_RECOVERY_RESULT -> (delegate as RecoveryResultHandler).invoke(value)
            else -> (delegate as ResultHandler).invoke(value)
        }
    }

    /**
     * All five branches evaluate the same test, so kind never changes the result.
     */
    override fun equals(other: Any?): Boolean = when (kind) {
        AUDIOS_RECOVERY_RESULT -> other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()
        IMAGES_RECOVERY_RESULT -> other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()
        VIDEOS_RECOVERY_RESULT -> other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()
        SHARED_RECOVERY_RESULT -> other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()
        else -> other is Observer<*> && other is FunctionAdapter && delegate == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = delegate.hashCode()

    companion object {
        // Kind IDs used by ObserverFunctionAdapter kinds
        private const val AUDIOS_RECOVERY_RESULT = 0
        private const val IMAGES_RECOVERY_RESULT = 1
        private const val VIDEOS_RECOVERY_RESULT = 2
        private const val SHARED_RECOVERY_RESULT = 3
    }
}
