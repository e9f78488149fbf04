/*
 * Gathers many small callbacks in one class: each instance holds a tag and a payload, and each
 * interface method casts the payload to the type its branch expects. Database branches each run in
 * one SQLite transaction: pruning events past the store's maximum age after counting them per
 * transport, clearing dropped-event rows and stamping the metrics upload time, reading those rows
 * into client metrics, and rescheduling transport contexts that still have events. Other methods
 * send a gzip JSON POST, score codecs, pass keyboard content to an edit text, set frame timing
 * from the refresh rate, forward player data to listeners and settle deferreds from tasks.
 */
package app.recovered.viewpager;

import analytics.EventTime;
import analytics.MetricsListener;

import binding.DuplicateDialogBinding;

import callback.TaggedCallback;

import cct.CctBackend;
import cct.HttpRequest;

import contentcompat.ContentInfoBuilderApi31;

import contextbuilder.TransportContextBuilder;

import inputcontent.InputContentInfoImpl;

import mediacodec.CodecInfo;
import mediacodec.CodecScoreProvider;
import mediacodec.CodecUtil;

import mediautil.ListenerEvent;
import mediautil.MediaLog;

import metadata.Metadata;

import metrics.ClientMetrics;
import metrics.DropReason;

import metricsbuilder.ClientMetricsBuilder;

import persistence.SqliteEventStore;
import persistence.StoreFunction;

import playback.Format;
import playback.MediaMetadata;
import playback.PlayerComponentListener;
import playback.PlayerImpl;
import playback.PlayerListener;

import priority.PriorityMapping;

import response.LogResponse;

import source.HttpResponse;
import source.LoadEventInfo;
import source.MediaLoadData;

import synchronization.CriticalSection;

import text.CueGroup;

import transport.Transformer;

import transportcontext.TransportContext;

import uploader.Uploader;
import uploader.WorkInitializer;

import video.VideoFrameReleaseHelper;

import viewcontent.ContentInfo;
import viewcontent.ContentInfoBuilder;
import viewcontent.LegacyContentInfoBuilder;
import viewcontent.ViewContentCompat;

import widget.ContentEditText;

import app.recreate.RecreateLifecycleCallbacks;

import android.app.Application;
import android.content.ClipData;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.CrashlyticsWorker;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.tasks.TasksKt;

/**
 * Shared callback whose behaviour is selected by {@code tag}; {@code payload} is the object each case works on.
 */
public final class TaggedTaskHandler implements CodecScoreProvider, Deferred.DeferredHandler, Continuation, SuccessContinuation, Transformer, CriticalSection, StoreFunction, OnCompleteListener, ListenerEvent, Runnable {
    /**
     * Picks the branch in run, execute, apply, handle, invoke and then(Task); getScore,
     * sendRequest, commitContent, updateRefreshRate, onComplete and then(Object) ignore it.
     */
    public final int tag;
    /**
     * Cast to a different type in each branch, so a tag paired with a payload of another type
     * fails with ClassCastException when the method runs.
     */
    public final Object payload;
    /** Second object of the posted tasks (tags 2 and 3); null otherwise. */
    public final Object extra;

    public TaggedTaskHandler(Object payload, int tag) {
        this.tag = tag;
        this.payload = payload;
        this.extra = null;
    }

    /**
     * Tasks posted while an activity is recreated: tag 2 gives the lifecycle callbacks (payload)
     * the token of the activity being recreated (extra); tag 3 unregisters the callbacks (extra)
     * from the application (payload).
     */
    public TaggedTaskHandler(int tag, Object payload, Object extra) {
        this.tag = tag;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Any tag other than 2 takes the unregister path, so its payload must be an Application
        // and its extra the registered callbacks.
        if (this.tag == 2) {
            ((RecreateLifecycleCallbacks) this.payload).currentlyRecreatingToken = this.extra;
        } else {
            ((Application) this.payload).unregisterActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) this.extra);
        }
    }

    @Override
    public final Object execute() {
        Object payload = this.payload;
        switch (this.tag) {
            // Tag 17 prunes stale events and returns the number of deleted rows boxed as an
            // Integer.
            case 17: {
                SqliteEventStore storage = (SqliteEventStore) payload;
                // Example: a clock at 1,000,000 ms and a maximum age of 600,000 ms give a cutoff
                // of 400,000, so rows stamped 399,999 or earlier are removed.
                long cutoff = storage.clock.getTime() - storage.config.maxEventAgeMs;
                SQLiteDatabase database = storage.getDatabase();
                database.beginTransaction();
                try {
                    String[] bindArgs = {String.valueOf(cutoff)};
                    // Counting runs before the delete in the same transaction, so the
                    // dropped-event records match exactly the rows removed; the tag 19 handler
                    // reads column 0 as the count and column 1 as the transport name, so this
                    // SELECT's column order must stay.
                    SqliteEventStore.tryWithCursor(database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", bindArgs), new TaggedTaskHandler(storage, 19));
                    int deleted = database.delete("events", "timestamp_ms < ?", bindArgs);
                    database.setTransactionSuccessful();
                    return Integer.valueOf(deleted);
                } finally {
                    // If setTransactionSuccessful was not reached, endTransaction rolls back, so a
                    // failed count or delete leaves the table unchanged.
                    database.endTransaction();
                }
            }
            case 15: {
                // Works on the uploader's metrics store, which must be a SqliteEventStore for the
                // cast to succeed.
                SqliteEventStore storage = (SqliteEventStore) ((Uploader) payload).metricsStore;
                SQLiteDatabase database = storage.getDatabase();
                database.beginTransaction();
                try {
                    // Clearing the dropped-event table and writing the upload time share one
                    // transaction, so either both apply or neither does.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + storage.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    database.endTransaction();
                }
            }
            // Tag 16 turns the dropped-event rows into a ClientMetrics result.
            case 16: {
                SqliteEventStore storage = (SqliteEventStore) payload;
                storage.getClass();
                int initToken = ClientMetrics.initToken;
                ClientMetricsBuilder builder = new ClientMetricsBuilder();
                builder.window = null;
                builder.logSourceMetrics = new ArrayList<>();
                builder.globalMetrics = null;
                builder.appNamespace = "";
                HashMap metricsBySource = new HashMap<>();
                SQLiteDatabase database = storage.getDatabase();
                database.beginTransaction();
                ClientMetrics clientMetrics;
                try {
                    // The store, the empty map and the builder prepared above go to the tag 7
                    // cursor callback, whose return value becomes the result.
                    clientMetrics = (ClientMetrics) SqliteEventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new TaggedCallback(storage, metricsBySource, builder, 7));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return clientMetrics;
            }
            // Any tag other than 15, 16 and 17 lands here, and the payload must then be a
            // WorkInitializer.
            default: {
                WorkInitializer job = (WorkInitializer) payload;
                SQLiteDatabase database = ((SqliteEventStore) job.eventStore).getDatabase();
                database.beginTransaction();
                ArrayList contexts;
                try {
                    // Joining with events and taking distinct rows yields each context that owns
                    // at least one stored event, once, however many events it has.
                    Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        ArrayList list = new ArrayList();
                        while (cursor.moveToNext()) {
                            TransportContextBuilder builder = TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            // Priority is stored as an integer and mapped back through
                            // PriorityMapping; extras are kept as Base64 text, and a null column
                            // stays null instead of being decoded.
                            builder.priority = PriorityMapping.valueOf(cursor.getInt(2));
                            String string = cursor.getString(3);
                            builder.extras = string == null ? null : Base64.decode(string, 0);
                            list.add(builder.build());
                        }
                        contexts = list;
                    } finally {
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Scheduling happens after the transaction has ended, so the scheduler never runs
                // while this database transaction is open; each context is passed with 1 and
                // false.
                for (TransportContext context : (ArrayList<TransportContext>) contexts) {
                    job.scheduler.schedule(context, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public final Object apply(Object obj) {
        // Tag 14 is for a session event; every other tag, including the 19 built by tag 17, treats
        // the argument as a cursor of counts per transport.
        switch (this.tag) {
            case 14:
                return EventGDTLogger.a((EventGDTLogger) this.payload, (SessionEvent) obj);
            default: {
                Cursor cursor = (Cursor) obj;
                SqliteEventStore storage = (SqliteEventStore) this.payload;
                storage.getClass();
                while (cursor.moveToNext()) {
                    // Column 0 holds the COUNT(*) of the tag 17 query and column 1 the transport
                    // name; each group row yields one recordDroppedEvent call with reason
                    // MESSAGE_TOO_OLD.
                    int eventId = cursor.getInt(0);
                    String transportName = cursor.getString(1);
                    storage.recordDroppedEvent(eventId, DropReason.MESSAGE_TOO_OLD, transportName);
                }
                return null;
            }
        }
    }

    @Override
    public final int getScore(Object obj) {
        CodecInfo codecInfo = (CodecInfo) obj;
        codecInfo.getClass();
        Format song = (Format) this.payload;
        String requestPermission = codecInfo.mimeType;
        // Scores 1 only when the codec's MIME type equals the format's sample MIME type or its
        // alternative and the codec also supports the format, otherwise 0; a codec for "video/avc"
        // that supports a "video/avc" format scores 1, and scores 0 for an "audio/mp4a-latm" one.
        return (!(requestPermission.equals(song.sampleMimeType) || requestPermission.equals(CodecUtil.getAlternativeMimeType(song))) || !codecInfo.isFormatSupported(song, false)) ? 0 : 1;
    }

    /**
     * Returns failures as response values rather than throwing: 500 when the host can't be
     * reached, 400 when writing the body fails, and the server's code otherwise; an IOException
     * while reading the status or body still propagates.
     */
    public final HttpResponse sendRequest(Object value) throws IOException {
        HttpRequest request = (HttpRequest) value;
        CctBackend config = (CctBackend) this.payload;
        URL url = request.url;
        String logTag = app.util.AppAnalytics.transportTag("CctTransportBackend");
        if (Log.isLoggable(logTag, 4)) {
            Log.i(logTag, String.format("Making request to: %s", url));
        }
        // openConnection does not yet contact the server; the connection is made when
        // getOutputStream is called below.
        HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(config.readTimeout);
        connection.setDoOutput(true);
        // Redirects are not followed automatically; a 301, 302 or 307 is handed back with its
        // Location URL so the caller gets the new address.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/");
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try (OutputStream outputStream = connection.getOutputStream();
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            config.encoder.encode(request.body, new BufferedWriter(new OutputStreamWriter(gzipOutputStream)));
        } catch (ConnectException | UnknownHostException e) {
            // This catch sits before the IOException one because both exception types are
            // IOException subclasses, which Java would not accept after the broader catch.
            app.util.AppAnalytics.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new HttpResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            app.util.AppAnalytics.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new HttpResponse(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        String statusLogTag = app.util.AppAnalytics.transportTag("CctTransportBackend");
        if (Log.isLoggable(statusLogTag, 4)) {
            Log.i(statusLogTag, String.format("Status Code: %d", responseCode));
        }
        app.util.AppAnalytics.logDebug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        app.util.AppAnalytics.logDebug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String newUrl = connection.getHeaderField("Location");
            return new HttpResponse(responseCode, new URL(newUrl), 0L);
        } else if (responseCode != 200) {
            // Any other non-200 code, such as 404 or 500, returns with no URL and a zero wait.
            return new HttpResponse(responseCode, null, 0L);
        }
        // The body is unzipped only when the server declares gzip encoding; otherwise it is read
        // as is.
        try (InputStream inputStream = connection.getInputStream();
             InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            long parsedValue = LogResponse.parse(new BufferedReader(new InputStreamReader(responseStream))).nextRequestWaitMillis;
            return new HttpResponse(responseCode, null, parsedValue);
        }
    }

    /**
     * Hands IME content to the payload edit text; returns true only when performReceiveContent
     * returns null.
     */
    public boolean commitContent(DuplicateDialogBinding inputContentInfo, int flags, Bundle opts) {
        // On API 25 and later with bit 0 of flags set, requestPermission runs first; if it throws,
        // nothing is inserted and false is returned.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((InputContentInfoImpl) inputContentInfo.contentInfo).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((InputContentInfoImpl) inputContentInfo.contentInfo).getInputContentInfo();
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        InputContentInfoImpl info = (InputContentInfoImpl) inputContentInfo.contentInfo;
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        int sdkInt = Build.VERSION.SDK_INT;
        ContentInfoBuilder builder;
        // API 31 and later use the Api31 builder; older versions fill the legacy builder's clip
        // and source fields directly.
        if (sdkInt >= 31) {
            builder = new ContentInfoBuilderApi31(clip, 2);
        } else {
            LegacyContentInfoBuilder legacyBuilder = new LegacyContentInfoBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clip;
            legacyBuilder.source = 2;
        }
        builder.setLinkUri(info.getLinkUri());
        builder.setExtras(opts);
        ContentInfo contentCompat = builder.build();
        return ViewContentCompat.performReceiveContent((ContentEditText) this.payload, contentCompat) == null;
    }

    public void updateRefreshRate(Display display) {
        VideoFrameReleaseHelper helper = (VideoFrameReleaseHelper) this.payload;
        helper.getClass();
        if (display != null) {
            // Converts the rate in Hz to a frame period in ns and sets the offset to 80 percent of
            // it, truncated; 60 Hz gives 16,666,666 ns and an offset of 13,333,332 ns.
            long refreshRateNs = (long) (1000000000.0d / ((double) display.getRefreshRate()));
            helper.vsyncDurationNs = refreshRateNs;
            helper.vsyncOffsetNs = (refreshRateNs * 80) / 100;
            return;
        }
        MediaLog.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate");
        helper.vsyncDurationNs = -9223372036854775807L;
        helper.vsyncOffsetNs = -9223372036854775807L;
    }

    /**
     * Tag 7 requires the native-component proxy as payload; any other tag requires the
     * remote-config listener.
     */
    @Override
    public final void handle(Provider provider) {
        switch (this.tag) {
            case 7: {
                CrashlyticsNativeComponentDeferredProxy.b((CrashlyticsNativeComponentDeferredProxy) this.payload, provider);
                return;
            }
            default: {
                RemoteConfigDeferredProxy.a((CrashlyticsRemoteConfigListener) this.payload, provider);
                return;
            }
        }
    }

    /**
     * Applies the payload to one listener per call; tags 24 to 27 need a PlayerListener argument,
     * and 28 and every other tag need a MetricsListener.
     */
    @Override
    public final void invoke(Object obj) {
        switch (this.tag) {
            case 24:
                ((PlayerListener) obj).onMediaMetadataChanged((MediaMetadata) this.payload);
                return;
            case 25:
                ((PlayerListener) obj).onCues((CueGroup) this.payload);
                return;
            case 26:
                PlayerListener player = (PlayerListener) obj;
                // Reads the player's metadata when the event is delivered, not when this handler
                // was built, so each listener gets the current value.
                PlayerImpl playerImpl = ((PlayerComponentListener) this.payload).player;
                player.onMediaMetadataChanged(playerImpl.mediaMetadata);
                return;
            case 27:
                ((PlayerListener) obj).onMetadata((Metadata) this.payload);
                return;
            case 28: {
                MetricsListener listener = (MetricsListener) obj;
                listener.getClass();
                listener.loadErrorDataType = ((MediaLoadData) this.payload).dataType;
                return;
            }
            default:
                ((MetricsListener) obj).player = (PlayerImpl) this.payload;
                return;
        }
    }

    @Override
    public final void onComplete(Task task) {
        // Completes the deferred the way the task ended.
        CompletableDeferred deferred = (CompletableDeferred) this.payload;
        Exception exception = task.getException();
        // A failure is checked before cancellation, so a task carrying an exception completes the
        // deferred exceptionally.
        if (exception != null) {
            deferred.completeExceptionally(exception);
        } else if (task.isCanceled()) {
            deferred.cancel((java.util.concurrent.CancellationException) null);
        } else {
            deferred.complete(task.getResult());
        }
    }

    @Override
    public final Task then(Object obj) {
        // Ignores the tag; the payload must be the fetch response, passed with the container to
        // the handler's static helper.
        return ConfigFetchHandler.b((ConfigFetchHandler.FetchResponse) this.payload, (ConfigContainer) obj);
    }

    public TaggedTaskHandler(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        // Fixing tag 28 makes invoke copy this load data's dataType into each MetricsListener.
        this.tag = 28;
        this.payload = mediaLoadData;
        this.extra = null;
    }

    public TaggedTaskHandler(EventTime eventTime, PlayerImpl player) {
        // Fixing tag 29 sends invoke to its default branch, which stores this player in each
        // MetricsListener.
        this.tag = 29;
        this.payload = player;
        this.extra = null;
    }

    @Override
    public final Object then(Task task) {
        // Tags 8, 10 and 11 each need their own payload type; any other tag expects the payload to
        // be a Task.
        switch (this.tag) {
            case 8:
                return CrashlyticsWorker.d((Runnable) this.payload, task);
            case 10:
                return SessionReportingCoordinator.b((SessionReportingCoordinator) this.payload, task);
            case 11:
                return Utils.b((CountDownLatch) this.payload, task);
            default:
                return FirebaseRemoteConfig.d((Task) this.payload, task);
        }
    }
}
