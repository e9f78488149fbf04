/*
 * Supplies, through invoke, either a ViewModelStoreOwner or a navigation entry's default view
 * model factory, with kind choosing how source is cast and what is done with it. Most kinds invoke
 * source as a function object and cast its result to ViewModelStoreOwner; kinds 8, 11, 15 and 18
 * return source itself, and kinds 9, 12, 16 and 19 delegate to a nested FactoryProvider. The
 * pairing of source and kind is fixed at construction, so a mismatched pair fails on every invoke
 * rather than when the provider is built.
 */
package app.recovery.lambdas

import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry

import app.duplicates.ui.DuplicateContentAction
import app.home.listeners.HomeActions
import duplicatefinder.main.MainScreenActions
import app.preview.AudioPreviewAction
import app.preview.ImagePreviewAction
import app.preview.PreviewLambda
import app.preview.VideoPreviewAction
import recovery.files.ui.RecoveryActions
import app.recovery.collectors.ImagesRecoveryAction
import dorvetor.VideosRecoveryAction
import duplicatefinder.scanning.ScanningActions
import app.scanprogress.ScanButtonAction
import app.gallery.audio.AudiosResultFragment
import app.gallery.audio.ScanActionRunner
import app.recovery.result.FragmentAction
import app.recovery.result.ScanResultFragment
import app.recovery.ui.ImagesResultFragment
import app.recovery.ui.RecoveryDialogAction
import app.recovery.result2.RecoveryActionLambda
import app.recovery.result2.VideosResultFragment
import app.dialogs.ActionClickListener

/** Produces view model owners and factories; [kind] selects the producer. */
class FactoryProvider(
    private val source: Any,
    private val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        // The numbers are not contiguous: 4, 5, 6 and 14 have no case of their own, so they reach
        // the else branch and need a NavBackStackEntry source.
        when (kind) {
            0 -> {
                // The result cast throws if the invoked action returns null or a non-owner, so
                // kind 0 needs an AudioRecoveryAction whose result is a ViewModelStoreOwner; the
                // same holds for every invoking branch below.
                return (source as AudioRecoveryAction).invoke() as ViewModelStoreOwner
            }
            1 -> {
                return (source as RecoveryActions).invoke() as ViewModelStoreOwner
            }
            2 -> {
                return (source as ImagesRecoveryAction).invoke() as ViewModelStoreOwner
            }
            3 -> {
                return (source as VideosRecoveryAction).invoke() as ViewModelStoreOwner
            }
            7 -> {
                return (source as ScanButtonAction).invoke() as ViewModelStoreOwner
            }
            8 -> {
                // Here source is not invoked: the object passed in is returned unchanged, as in
                // kinds 11, 15 and 18.
                return source as AudiosResultFragment
            }
            9 -> {
                // The result depends on the nested provider's own kind; if that kind reaches the
                // else branch it yields a factory, which passes the cast here only if the object
                // is also a ViewModelStoreOwner.
                return (source as FactoryProvider).invoke() as ViewModelStoreOwner
            }
            10 -> {
                return (source as ScanActionRunner).invoke() as ViewModelStoreOwner
            }
            11 -> {
                return source as ScanResultFragment
            }
            12 -> {
                return (source as FactoryProvider).invoke() as ViewModelStoreOwner
            }
            13 -> {
                return (source as FragmentAction).invoke() as ViewModelStoreOwner
            }
            15 -> {
                return source as ImagesResultFragment
            }
            16 -> {
                return (source as FactoryProvider).invoke() as ViewModelStoreOwner
            }
            17 -> {
                return (source as RecoveryDialogAction).invoke() as ViewModelStoreOwner
            }
            18 -> {
                return source as VideosResultFragment
            }
            19 -> {
                return (source as FactoryProvider).invoke() as ViewModelStoreOwner
            }
            20 -> {
                return (source as RecoveryActionLambda).invoke() as ViewModelStoreOwner
            }
            21 -> {
                return (source as DuplicateContentAction).invoke() as ViewModelStoreOwner
            }
            22 -> {
                return (source as MainScreenActions).invoke() as ViewModelStoreOwner
            }
            23 -> {
                return (source as ScanningActions).invoke() as ViewModelStoreOwner
            }
            24 -> {
                return (source as AudioPreviewAction).invoke() as ViewModelStoreOwner
            }
            25 -> {
                return (source as PreviewLambda).invoke() as ViewModelStoreOwner
            }
            26 -> {
                return (source as ImagePreviewAction).invoke() as ViewModelStoreOwner
            }
            27 -> {
                return (source as VideoPreviewAction).invoke() as ViewModelStoreOwner
            }
            28 -> {
                return (source as HomeActions).invoke() as ViewModelStoreOwner
            }
            else -> {
                // Reached by kind 29 and any other unmatched value, negatives included: the
                // navigation entry's own default factory.
                return (source as NavBackStackEntry).defaultViewModelProviderFactory
            }
        }
    }
}
