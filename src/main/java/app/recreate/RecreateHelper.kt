/*
 * Resolves reflective handles on the hidden ActivityThread class and on Activity's private
 * mMainThread and mToken fields, which are used to stop and relaunch an activity by hand. The
 * methods are looked up when the object initialises and are null if missing. The fields are looked
 * up lazily and throw on first access if absent.
 */
package app.recreate

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Reflection handles on the activity thread used to recreate an activity before API 28
 * (ActionRunnable kind 3). A handle that can't be found is null, and the plain recreate is used.
 */
object RecreateHelper {
    /**
     * Posts work to the main looper.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * When the class cannot be loaded, this is null and every findMethod result is null too.
     */
    private val activityThreadClass: Class<*>? = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()
    // Looked up on first use, inside the caller's try block.
    val mainThreadField: Field by lazy { Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true } }
    val tokenField: Field by lazy { Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true } }
    /**
     * Two performStopActivity signatures are looked up, with and without a trailing String, and
     * either may be null.
     */
    @JvmField val performStopMethod: Method? = findMethod("performStopActivity", android.os.IBinder::class.java, Boolean::class.javaPrimitiveType!!, String::class.java)
    @JvmField val performStopLegacyMethod: Method? = findMethod("performStopActivity", android.os.IBinder::class.java, Boolean::class.javaPrimitiveType!!)
    /**
     * Null unless this exact nine-parameter signature exists.
     */
    @JvmField val relaunchMethod: Method? = findMethod(
        "requestRelaunchActivity", android.os.IBinder::class.java, List::class.java, List::class.java,
        Int::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!, android.content.res.Configuration::class.java,
        android.content.res.Configuration::class.java, Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!
    )

    /**
     * Any lookup exception, such as NoSuchMethodException, becomes null. A found method is made
     * accessible first.
     */
    private fun findMethod(name: String, vararg types: Class<*>): Method? =
        runCatching { activityThreadClass?.getDeclaredMethod(name, *types)?.apply { isAccessible = true } }.getOrNull()
}
