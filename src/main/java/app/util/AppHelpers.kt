/*
 * Static helpers shared across screens: null-tolerant visibility and enabled toggles, navigation
 * that does nothing when a fragment has no NavController, network and keyboard checks, short entry
 * animations, background image loading, and a bridge from a coroutine Deferred to a
 * ListenableFuture. Image and video loads run on a small thread pool and hand their bitmap back to
 * the main thread through the ImageView, using its tag to drop results for a path that is no
 * longer wanted.
 */
package app.util

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import app.dispatch.AnimationUpdateListener
import com.brarofen.photo.calbriapps.MainActivity
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.concurrent.Executors

/**
 * App-wide helpers (views, navigation, network, thumbnails).
 */
object AppHelpers {

    /**
     * Shared by loadImage and loadVideoFrame: at most two decodes run at once and the rest queue;
     * the pool is created when AppHelpers is first used.
     */
    private val thumbnailExecutor = Executors.newFixedThreadPool(2)

    /** view.visibility = GONE */
    @JvmStatic
    fun hide(view: View?) {
        // A null view is ignored here and in the other toggles below.
        view?.visibility = View.GONE
    }

    /** view.visibility = VISIBLE */
    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    /** view.visibility = INVISIBLE: the view keeps its place. */
    @JvmStatic
    fun makeInvisible(view: View?) {
        view?.visibility = View.INVISIBLE
    }

    /** Enables a view. */
    @JvmStatic
    fun enable(view: View?) {
        view?.isEnabled = true
    }

    /** Disables (greys out) a view. */
    @JvmStatic
    fun disable(view: View?) {
        view?.isEnabled = false
    }

    /** The NavController of the fragment, or null when it has none. */
    @JvmStatic
    fun findNavController(fragment: Fragment): NavController? =
        runCatching { NavHostFragment.findNavController(fragment) }.getOrNull()

    /**
     * Double-navigation guard: true when the current destination is [id] or has the action [id].
     */
    @JvmStatic
    fun isCurrentDestination(fragment: Fragment, id: Int): Boolean {
        // A missing NavController or current destination gives false, so callers never navigate
        // from an unknown state.
        val destination = findNavController(fragment)?.currentDestination ?: return false
        // For example, a current destination with id 5 that holds action 9 gives true for either 5
        // or 9.
        return destination.id == id || destination.getAction(id) != null
    }

    /** navigate(id, args, navOptions); [mask] tells which arguments the caller left out. */
    @JvmStatic
    @JvmOverloads
    fun navigate(fragment: Fragment, id: Int, args: Bundle? = null, navOptions: NavOptions? = null, mask: Int = 0) {
        // Without a NavController the call is dropped without error.
        findNavController(fragment)?.navigate(id, args, navOptions)
    }

    /** navigate(id, args, navOptions, extras) with shared-element extras. */
    @JvmStatic
    @JvmOverloads
    fun navigateWithExtras(fragment: Fragment, resId: Int, args: Bundle? = null, navOptions: NavOptions? = null, extras: Navigator.Extras? = null) {
        findNavController(fragment)?.navigate(resId, args, navOptions, extras)
    }

    /** The running MainActivity. */
    @JvmStatic
    fun mainActivity(): MainActivity = MainActivity.instance!!

    /** True when a network with internet access is active. */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context or a missing connectivity service counts as offline.
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = manager.activeNetwork ?: return false
        val capabilities = manager.getNetworkCapabilities(network) ?: return false
        // The check requires only the INTERNET capability on the active network, not that the
        // connection was validated.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Hides the soft keyboard of the activity. */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        // Falls back to the decor view when nothing has focus, because any view in the window
        // supplies the same window token; a missing window ends the call.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Counts 0..[count] up in the TextView. */
    @JvmStatic
    fun countUp(targetView: TextView, count: Int) {
        // For example, a count of 120 runs the values 0 to 120 over half a second, each handed to
        // AnimationUpdateListener with the target view and kind 1.
        val animator = ValueAnimator.ofInt(0, count)
        animator.duration = 500L
        animator.addUpdateListener(AnimationUpdateListener(targetView, 1))
        animator.start()
    }

    /** Entry animation: slides in from the left after [delay] ms. */
    @JvmStatic
    fun slideInFromLeft(view: View, delay: Long, onEnd: (Boolean) -> Unit) = slideIn(view, delay, -1, onEnd)

    /** Entry animation: slides in from the right after [delay] ms. */
    @JvmStatic
    fun slideInFromRight(view: View, delay: Long, onEnd: (Boolean) -> Unit) = slideIn(view, delay, 1, onEnd)

    /** Entry animation: rises and fades in after [delay] ms. */
    @JvmStatic
    fun riseIn(view: View, delay: Long) {
        // The start state is set before animating, so the view does not flash at its final place:
        // fully transparent and 80 px below.
        view.alpha = 0f
        view.translationY = 80f
        view.animate().alpha(1f).translationY(0f).setStartDelay(delay).setDuration(300L).start()
    }

    private fun slideIn(view: View, delay: Long, side: Int, onEnd: (Boolean) -> Unit) {
        view.alpha = 0f
        // side -1 starts the view 200 px to the left and side 1 starts it 200 px to the right,
        // both ending at translation 0.
        view.translationX = side * 200f
        // withEndAction runs only when the animation ends normally, so onEnd is never called for a
        // cancelled slide.
        view.animate().alpha(1f).translationX(0f).setStartDelay(delay).setDuration(300L)
            .withEndAction { onEnd(true) }.start()
    }

    /** Loads the image file at [path] into [imageView] as a thumbnail ([small]) or full picture. */
    @JvmStatic
    fun loadImage(imageView: ImageView, path: String?, owner: Any?, small: Boolean) {
        // A null path leaves the ImageView showing whatever it showed before.
        if (path == null) return
        // The tag records the latest path asked for; the check on the main thread drops a bitmap
        // that finishes after the view was given another path.
        imageView.tag = path
        thumbnailExecutor.execute {
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // This bounds-only decode fills outWidth and outHeight without allocating pixels.
            BitmapFactory.decodeFile(path, options)
            var sample = 1
            val target = if (small) 256 else 1440
            // The sample size doubles while both halved sides stay at or above the target. For a
            // 4000x3000 file with small set, the sample reaches 8 (500x375); with the 1440 target
            // it stops at 2 (2000x1500). An unreadable file leaves the sample at 1.
            while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) sample *= 2
            // A failed decode returns null, and the post below then sets nothing.
            val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            // setImageBitmap must run on the main thread, so the result is posted through the
            // view.
            imageView.post { if (imageView.tag == path && bitmap != null) imageView.setImageBitmap(bitmap) }
        }
    }

    /** Loads a frame of the video file at [path] into [imageView]. */
    @JvmStatic
    fun loadVideoFrame(imageView: ImageView, path: String?, owner: Any?) {
        if (path == null) return
        imageView.tag = path
        thumbnailExecutor.execute {
            @Suppress("DEPRECATION")
            val bitmap = runCatching {
                // Any failure becomes null through runCatching, so a bad file leaves the view
                // unchanged.
                ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
            }.getOrNull()
            imageView.post { if (imageView.tag == path && bitmap != null) imageView.setImageBitmap(bitmap) }
        }
    }

    /** The result of [deferred] as a ListenableFuture; cancelling the future cancels the job. */
    @OptIn(ExperimentalCoroutinesApi::class)
    @JvmStatic
    fun <T> asListenableFuture(deferred: Deferred<T>): ListenableFuture<T> =
        CallbackToFutureAdapter.getFuture { completer ->
            deferred.invokeOnCompletion { error ->
                when (error) {
                    // A null cause means the job completed normally, so getCompleted returns its
                    // value here.
                    null -> completer.set(deferred.getCompleted())
                    is kotlinx.coroutines.CancellationException -> completer.setCancelled()
                    else -> completer.setException(error)
                }
            }
            // Cancelling the future cancels the job; the job's completion then reports a
            // CancellationException, which lands on an already cancelled completer.
            completer.addCancellationListener({ deferred.cancel() }, Runnable::run)
            // The returned object serves only as the future's debug tag in toString.
            deferred
        }
}
