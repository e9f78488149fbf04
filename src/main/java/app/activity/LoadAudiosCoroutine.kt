/*
 * A startable loader, where launch just calls start on the given loader.
 */
package app.activity

/** A loader started from a posted runnable (ActionRunnable kind 13). */
interface LoadAudiosCoroutine {
    fun start()

    companion object {
        fun launch(loader: LoadAudiosCoroutine) = loader.start()
    }
}
