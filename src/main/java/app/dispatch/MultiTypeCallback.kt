/*
 * Implements many unrelated callback interfaces in one class, where the constructor's kind picks
 * what each method does. An instance is therefore meaningful only for the interface its kind was
 * chosen for. Lifecycle dispatch routes to one EventDispatcher method, and fromBundle rebuilds
 * media groups, group lists, track lists, track entries or text cues from Bundle keys. The Task
 * callbacks clear the force-update flag or hand config containers and tasks to library helpers,
 * and apply turns report or metric objects into bytes. No state is kept between calls beyond kind,
 * and each branch casts its input to the type it expects, so a mismatched input throws
 * ClassCastException.
 */
package app.dispatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.util.Log
import bundles.BundleLists
import callbacks.ObjectCallback
import collect.ArrayImmutableList
import com.brarofen.photo.calbriapps.MainActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.internal.CrashlyticsWorker
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import events.EventAction
import events.EventDispatcher
import events.EventOwner
import handlers.ErrorHandler
import handlers.RangeHandler
import media.MediaFormatInfo
import media.MediaGroup
import media.MediaGroupList
import media.ReleasableHolder
import player.BundleFactory
import player.BundleStorable
import text.TextCue
import tracks.TrackEntry
import tracks.TrackList

/**
 * Callback adapter that implements several callback interfaces at once.
 *
 * @param kind Selects which behaviour each callback method runs.
 */
class MultiTypeCallback(val kind: Int) :
    Dispatchable,
    ObjectCallback,
    EventAction,
    BundleFactory,
    OnFailureListener,
    RangeHandler,
    LibraryVersionComponent.VersionExtractor<Any>,
    Continuation<Any?, Any?>,
    ErrorHandler,
    androidx.core.splashscreen.SplashScreen.KeepOnScreenCondition,
    SuccessContinuation<Any?, Void> {

    private fun noOp() {}

    /** Kind 15: the launch splash stays until the in-app splash screen is up. */
    override fun shouldKeepOnScreen(): Boolean = kind == 15 && !MainActivity.isReady

    // ------------------------------------------------------------------------------------------
    // Event dispatch
    // ------------------------------------------------------------------------------------------
    override fun onDispatch(
        dispatcher: EventDispatcher,
        owner: EventOwner
    ) {
        // Route to the dispatcher method selected by kind
        when (kind) {
            // Kinds 2 to 4 pass the owner on, while kind 5 and the fallback call their dispatcher
            // methods without it. Any kind outside 2 to 5, including 0, ends in onDestroy.
            2 -> dispatcher.onCreate(owner)
            3 -> dispatcher.onPause(owner)
            4 -> dispatcher.onStop(owner)
            5 -> dispatcher.onStart()
            else -> dispatcher.onDestroy()
        }
    }

    // ------------------------------------------------------------------------------------------
    // Restoring objects from a Bundle
    // ------------------------------------------------------------------------------------------
    override fun fromBundle(source: Bundle): BundleStorable {
        // Each kind rebuilds a different BundleStorable. Kinds 8 to 11 are mapped explicitly, and
        // every other kind reads the bundle as a TextCue, so the caller must pair each bundle with
        // the matching kind.
        return when (kind) {
            8 -> {
                val itemBundles = source.getParcelableArrayList<Bundle>(MediaGroup.KEY_ITEMS)
                // A missing item list yields the shared empty list, so MediaGroup receives an
                // empty array instead of null.
                val items = if (itemBundles == null) {
                    ArrayImmutableList.EMPTY
                } else {
                    BundleLists.fromBundles(MediaFormatInfo.FACTORY, itemBundles)
                }
                val urlText = source.getString(MediaGroup.KEY_LABEL, "")
                MediaGroup(urlText, items.toTypedArray<MediaFormatInfo>())
            }
            9 -> {
                val folders = source.getParcelableArrayList<Bundle>(MediaGroupList.KEY_GROUPS)
                // Without a groups list, the no-argument constructor is used rather than one given
                // an empty array.
                if (folders == null) {
                    MediaGroupList()
                } else {
                    MediaGroupList(
                        BundleLists.fromBundles(MediaGroup.FACTORY, folders).toTypedArray<MediaGroup>()
                    )
                }
            }
            10 -> {
                val tracks = source.getParcelableArrayList<Bundle>(TrackList.KEY_TRACKS)
                // Absent track bundles give a zero-length array. Each bundle is decoded by
                // TrackEntry.FACTORY and cast, so a factory that returns another type throws here.
                val parsedTracks =
                    (tracks ?: emptyList()).map { TrackEntry.FACTORY.fromBundle(it) as TrackEntry }
                        .toTypedArray<TrackEntry>()
                // Position and repeat mode default to 0 when their keys are absent, while duration
                // falls back to the constant on the next line rather than to 0.
                val positionMs = source.getLong(TrackList.KEY_POSITION, 0L)
                val durationMs = source.getLong(TrackList.KEY_DURATION, -9223372036854775807L)
                val repeatMode = source.getInt(TrackList.KEY_REPEAT_MODE, 0)
                TrackList(parsedTracks, positionMs, durationMs, repeatMode)
            }
            11 -> {
                // These scalar reads use Bundle getters without a default, so a missing key gives
                // 0 or false for that field instead of failing.
                val sessionId = source.getLong(TrackEntry.KEY_SESSION_ID)
                val clockStartTimeMs = source.getInt(TrackEntry.KEY_CLOCK_START_TIME)
                val pictureCount = source.getInt(TrackEntry.KEY_PICTURE_COUNT)
                val fileNames = source.getParcelableArrayList<Uri>(TrackEntry.KEY_FILE_NAMES)?.toTypedArray()
                val transitionTypes = source.getIntArray(TrackEntry.KEY_TRANSITION_TYPES)
                val transitionDurationUs = source.getLongArray(TrackEntry.KEY_TRANSITION_DURATIONS)
                val defaultDurationUs = source.getLong(TrackEntry.KEY_DEFAULT_DURATION)
                val renderHeight = source.getBoolean(TrackEntry.KEY_RENDER_HEIGHT)
                // Absent arrays are replaced by empty ones, so TrackEntry never receives null for
                // transition types, file names or transition durations.
                TrackEntry(
                    sessionId,
                    clockStartTimeMs,
                    pictureCount,
                    transitionTypes ?: IntArray(0),
                    fileNames ?: emptyArray(),
                    transitionDurationUs ?: LongArray(0),
                    defaultDurationUs,
                    renderHeight
                )
            }
            else -> {
                // Text, both alignments and the bitmap may be null. The nullable casts accept a
                // missing key but throw if the stored value is of another type.
                val text = source.getCharSequence(TextCue.KEY_TEXT)
                val textAlignment: Layout.Alignment? =
                    source.getSerializable(TextCue.KEY_TEXT_ALIGNMENT) as Layout.Alignment?
                val multilineAlignment: Layout.Alignment? =
                    source.getSerializable(TextCue.KEY_MULTILINE_ALIGNMENT) as Layout.Alignment?
                val textBitmap: Bitmap? = source.getParcelable(TextCue.KEY_BITMAP)
                val textSize: Float
                val textSizeUnit: Int
                // Size and unit are read only as a pair: if either key is missing, both take their
                // fallbacks. For example, a bundle holding only the size key gives textSize =
                // -Float.MAX_VALUE and textSizeUnit = Int.MIN_VALUE, so a lone size is dropped.
                if (source.containsKey(TextCue.KEY_TEXT_SIZE) &&
                    source.containsKey(TextCue.KEY_TEXT_SIZE_UNIT)
                ) {
                    textSize = source.getFloat(TextCue.KEY_TEXT_SIZE)
                    textSizeUnit = source.getInt(TextCue.KEY_TEXT_SIZE_UNIT)
                } else {
                    textSize = -Float.MAX_VALUE
                    textSizeUnit = Int.MIN_VALUE
                }
                // Each optional field below checks containsKey first, so an absent key maps to
                // Int.MIN_VALUE or -Float.MAX_VALUE rather than to the getter's default of 0.
                val textColor =
                    if (source.containsKey(TextCue.KEY_TEXT_COLOR)) source.getInt(TextCue.KEY_TEXT_COLOR) else Int.MIN_VALUE
                val textColorIdx =
                    if (source.containsKey(TextCue.KEY_TEXT_COLOR_INDEX)) source.getFloat(TextCue.KEY_TEXT_COLOR_INDEX) else -Float.MAX_VALUE
                val textAlpha =
                    if (source.containsKey(TextCue.KEY_TEXT_ALPHA)) source.getInt(TextCue.KEY_TEXT_ALPHA) else Int.MIN_VALUE
                val textAlphaIdx: Float
                val textAlphaUnit: Int
                // This follows the same pairing rule as size: index and unit are kept only when
                // both keys exist.
                if (source.containsKey(TextCue.KEY_TEXT_ALPHA_INDEX) &&
                    source.containsKey(TextCue.KEY_TEXT_ALPHA_UNIT)
                ) {
                    textAlphaIdx = source.getFloat(TextCue.KEY_TEXT_ALPHA_INDEX)
                    textAlphaUnit = source.getInt(TextCue.KEY_TEXT_ALPHA_UNIT)
                } else {
                    textAlphaIdx = -Float.MAX_VALUE
                    textAlphaUnit = Int.MIN_VALUE
                }
                val textRotation =
                    if (source.containsKey(TextCue.KEY_TEXT_ROTATION)) source.getFloat(TextCue.KEY_TEXT_ROTATION) else -Float.MAX_VALUE
                val textStrokeWidth =
                    if (source.containsKey(TextCue.KEY_TEXT_STROKE_WIDTH)) source.getFloat(TextCue.KEY_TEXT_STROKE_WIDTH) else -Float.MAX_VALUE
                val textStyle: Int
                val textTypeface: Boolean
                // textTypeface records whether a style was stored. When none was stored, textStyle
                // takes Color.BLACK as its fallback, and the flag stays false, which also forces
                // textBackgroundColor to false below.
                if (source.containsKey(TextCue.KEY_TEXT_STYLE)) {
                    textTypeface = true
                    textStyle = source.getInt(TextCue.KEY_TEXT_STYLE)
                } else {
                    textTypeface = false
                    textStyle = Color.BLACK
                }
                // Only set when the flag is stored and a style value was present
                val textBackgroundColor =
                    source.getBoolean(TextCue.KEY_TEXT_BACKGROUND_COLOR, false) && textTypeface
                val textLineSpacing =
                    if (source.containsKey(TextCue.KEY_TEXT_LINE_SPACING)) source.getInt(TextCue.KEY_TEXT_LINE_SPACING) else Int.MIN_VALUE
                // Skew falls back to 0f, unlike the other optional floats, which fall back to
                // -Float.MAX_VALUE.
                val textSkewX =
                    if (source.containsKey(TextCue.KEY_TEXT_SKEW_X)) source.getFloat(TextCue.KEY_TEXT_SKEW_X) else 0f
                // The arguments are positional, so their order must follow the TextCue
                // constructor's parameter list exactly.
                TextCue(
                    text,
                    textAlignment,
                    multilineAlignment,
                    textBitmap,
                    textSize,
                    textSizeUnit,
                    textColor,
                    textColorIdx,
                    textAlpha,
                    textAlphaUnit,
                    textAlphaIdx,
                    textRotation,
                    textStrokeWidth,
                    textBackgroundColor,
                    textStyle,
                    textLineSpacing,
                    textSkewX
                )
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Other callbacks
    // ------------------------------------------------------------------------------------------
    override fun handleRange(
        startTime: Int,
        startOffset: Int,
        timeLine: Int,
        endTime: Int,
        endOffset: Int
    ): Boolean {
        // Declines every range, whatever the arguments or kind.
        return false
    }

    /**
     * Errors are discarded for every kind.
     */
    override fun onError(errorCode: Exception) {
    }

    /**
     * Releases the held resource.
     */
    fun releaseResource(player: Any) {
        (player as ReleasableHolder).resource.release()
    }

    // ------------------------------------------------------------------------------------------
    // LibraryVersionComponent.VersionExtractor
    // ------------------------------------------------------------------------------------------
    override fun extract(component: Any): String? {
        // The cast throws if component is not a Context. For every kind, the result is the target
        // SDK as text, so a target SDK of 34 gives "34", and a missing applicationInfo gives null.
        val context = component as Context
        // Kinds 18 to 20 pick their own extractor, and every other kind uses a.
        // Kinds 22, 23 and 25 are mapped explicitly, and any other kind goes to
        // FcmBroadcastProcessor.c.
        return when (kind) {
            // The registrar's own extractors are private to it; the target SDK stands for them.
            else -> context.applicationInfo?.targetSdkVersion?.toString()
        }
    }

    // ------------------------------------------------------------------------------------------
    // Action without arguments
    // ------------------------------------------------------------------------------------------
    fun handleAction() {
        // Both branches are empty, so the call has no effect for any kind.
        when (kind) {
            12 -> {
                // No-op
            }
            else -> {
                // No-op
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // Failure listener and continuations
    // ------------------------------------------------------------------------------------------
    override fun onFailure(err: Exception) {
        // Logs the failure message and then sets MainActivity.forceUpdateRequired to false, so the
        // flag reads false after any failure reported to this listener.
        Log.d("forceUpdatedebug", "addOnFailureListener=+${err.message}")
        MainActivity.forceUpdateRequired = false
    }

    /**
     * Ignores kind: the value is cast to ConfigContainer, which throws for any other type, and the
     * task that FirebaseRemoteConfig.c returns is passed through.
     */
    override fun then(data: Any?): Task<Void> {
        return FirebaseRemoteConfig.c(data as ConfigContainer)
    }

    /**
     * Kinds 22 and 23 hand the task to CrashlyticsWorker. Every other kind returns task.result,
     * which throws if the task failed or has not completed, so the task must already be done.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            22 -> CrashlyticsWorker.b(task)
            23 -> CrashlyticsWorker.a(task)
            // FcmBroadcastProcessor's own continuations are private to it; the result passes on.
            else -> task.result
        }
    }

    /**
     * Kind 24 passes a CrashlyticsReport to DataTransportCrashlyticsReportSender.a, and kind 27
     * turns a MessagingClientEventExtension into bytes. Every other kind expects a PerfMetric, and
     * any other input type throws on the cast.
     */
    override fun apply(value: Any?): Any? {
        return when (kind) {
            24 -> DataTransportCrashlyticsReportSender.a(value as CrashlyticsReport)
            27 -> (value as MessagingClientEventExtension).toByteArray()
            else -> (value as PerfMetric).toByteArray()
        }
    }
}
