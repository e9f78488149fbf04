/*
 * A launch run rather than a check: it asserts nothing and fails only if a step throws, such as
 * when no launcher activity is found. It finds the launcher through the package manager instead of
 * naming a class, so it follows whatever the manifest declares. It then drives the main looper in
 * 100 ms steps before reading the screen.
 */
package com.brarofen.photo.calbriapps

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment

/**
 * The README's start command (`mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`):
 * starts the manifest's launcher activity as Android would, lets it settle, prints the texts on
 * the screen and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val context = InstrumentationRegistry.getInstrumentation().targetContext
        // As on a device, shared storage is mounted (Environment.isExternalStorageManager reads it).
        ShadowEnvironment.addExternalDir(android.os.Environment.getExternalStorageDirectory().path)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // first() throws when no launcher activity is declared for this package.
        val info = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<Activity>
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view is laid out.
        val activity = Robolectric.buildActivity(type, launch.setClassName(context, info.name)).setup().get()
        val seconds = System.getProperty("settle", "6").toLong()
        // Example: the default settle of 6 gives 60 steps of 100 ms, six seconds of looper time;
        // -Dsettle=10 gives 100 steps.
        repeat(seconds.toInt() * 10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        val root = activity.window.decorView
        println("Screen of ${activity.javaClass.name}:")
        texts(root).forEach { println("  $it") }
        // Width and height are raised to at least 1 because createBitmap throws for a zero size,
        // which a view not yet laid out would have.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/start-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${out.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and their whole subtrees are skipped, blank texts are dropped, and the rest
        // come out in depth-first order.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
