package app.recovery.lambdas

import android.app.Application

import androidx.lifecycle.S_2
import androidx.lifecycle.V_2
import androidx.lifecycle.ViewModelStoreOwner

import app.duplicates.ui.DuplicateContentAction
import app.home.listeners.HomeActions
import duplicatefinder.main.MainScreenActions
import app.owners.ContextStateOwner
import app.preview.AudioPreviewAction
import app.preview.ImagePreviewAction
import app.preview.PreviewLambda
import app.preview.VideoPreviewAction
import recovery.files.ui.RecoveryActions
import app.recovery.extra.RecoveryOwnerAction
import app.recovery.collectors.ImagesRecoveryAction
import dorvetor.VideosRecoveryAction
import duplicatefinder.scanning.ScanningActions
import app.scanprogress.ScanButtonAction
import app.scanresults.audios.AudioResultsFragment
import app.gallery.audio.ScanActionRunner
import app.recovery.result.FragmentAction
import app.scanresults.files.RecoveryResultFragment
import app.scanresults.images.ImagesResultFragment
import app.recovery.ui.RecoveryDialogAction
import app.recovery.result2.RecoveryActionLambda
import app.scanresults.videos.VideosResultFragment
import app.dialogs.ActionClickListener

import d0.G_2
import F5.l_2

/** Produces view model owners, factories and data store files; [kind] selects the producer. */
class FactoryProvider(
    private val source: Any,
    private val kind: Int,
) : Function0<Any?> {
    /**
     * Each kind expects a specific source type and a mismatch throws ClassCastException. Callers
     * cast the Any? result to whatever their kind yields.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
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
            4 -> {
                return (source as RecoveryOwnerAction).invoke() as ViewModelStoreOwner
            }
            5 -> {
                return S_2.h(source as ViewModelStoreOwner)
            }
            6 -> {
                // Registering the file's absolute path allows one active DataStore per file; a
                // second call for the same path throws, and the path stays registered after this
                // returns.
                val file = (source as G_2).e.invoke()
                val absolutePath = file.absolutePath
                // Check and add happen under one lock so two concurrent calls for the same path
                // cannot both pass.
                synchronized(G_2.u) {
                    val set = G_2.t
                    if (set.contains(absolutePath)) {
                        throw IllegalStateException(
                            ("There are multiple DataStores active for the same file: $file. You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).").toString()
                        )
                    }
                    set.add(absolutePath)
                }
                return file
            }
            7 -> {
                return (source as ScanButtonAction).invoke() as ViewModelStoreOwner
            }
            8 -> {
                // Kinds 8, 11, 15 and 18 return the fragment itself as the owner.
                return source as AudioResultsFragment
            }
            9 -> {
                // Kinds 9, 12, 16 and 19 delegate to a nested provider whose result must be a
                // ViewModelStoreOwner.
                return (source as FactoryProvider).invoke() as ViewModelStoreOwner
            }
            10 -> {
                return (source as ScanActionRunner).invoke() as ViewModelStoreOwner
            }
            11 -> {
                return source as RecoveryResultFragment
            }
            12 -> {
                return (source as FactoryProvider).invoke() as ViewModelStoreOwner
            }
            13 -> {
                return (source as FragmentAction).invoke() as ViewModelStoreOwner
            }
            14 -> {
                val file = (source as ActionClickListener).invoke()
                // Any name for which l_2.T does not give "preferences_pb" makes this kind throw
                // instead of returning a file.
                if (l_2.T(file.getName(), "") == "preferences_pb") {
                    return file
                }
                throw IllegalStateException(("File extension for file: $file does not match required extension for Preferences file: preferences_pb").toString())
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
                // Reached by kind 29 and any other unmatched value, negatives included.
                val owner = source as ContextStateOwner
                val owner2 = owner.context
                // The application argument is null when the owner has no context or its
                // application context is not an Application.
                val app = owner2?.getApplicationContext()
                return V_2(
                    app as? Application,
                    owner,
                    owner.getDefaultArgs()
                )
            }
        }
    }
}
