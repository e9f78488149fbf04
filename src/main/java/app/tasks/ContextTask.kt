/*
 * A Runnable that writes the app's baseline profile through ProfileInstaller on whichever thread
 * runs it; run does not look at kind.
 */
package app.tasks

import android.content.Context
import androidx.profileinstaller.ProfileInstaller

/** Work posted with a context (MultiActionTask kind 0): kind 0 writes the app's baseline profile. */
class ContextTask(val context: Context, val kind: Int) : Runnable {
    override fun run() {
        ProfileInstaller.writeProfile(context)
    }
}
