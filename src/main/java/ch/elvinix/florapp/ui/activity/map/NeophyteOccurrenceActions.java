package ch.elvinix.florapp.ui.activity.map;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.emoji2.text.MetadataRepo;

import ch.elvinix.florapp.databinding.ObservationsActivityBinding;
import ch.elvinix.florapp.domain.model.NeophyteReportOccurrence;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.AutoValue_EventInternal;
import com.google.android.datatransport.runtime.AutoValue_TransportContext;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics;
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics;
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.AutoValue_EventStoreConfig;
import com.google.android.datatransport.runtime.scheduling.persistence.AutoValue_PersistedEvent;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.zza;
import com.google.android.gms.tasks.zzw;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function2;
import kotlin.math.MathKt;
import kotlin.text.CharsKt;

/**
 * One class serves several callbacks, chosen by classId. The meaning of first, second and third
 * depends on which callback the instance is built for. Index 0 is built by NeophyteOccurrenceView
 * for onAddClicked. Index 2 is built by execute for apply. Any classId other than 2 or 3 reaches
 * apply's default branch.
 */
public final class NeophyteOccurrenceActions implements NeophyteOccurrenceSpeciesView.OnAddClickListener, SynchronizationGuard.CriticalSection, SQLiteEventStore.Function, Continuation {
    public final int classId;
    public final Object first;
    public final Object second;
    public final Object third;

    @Override
    public final Object apply(Object argument) {
        // Every branch casts first, second and third to fixed types. An instance built for one
        // role fails with a ClassCastException if used in another.
        switch (this.classId) {
            case 2:
                SQLiteEventStore sQLiteEventStore = (SQLiteEventStore) this.first;
                AutoValue_EventInternal autoValue_EventInternal = (AutoValue_EventInternal) this.second;
                EncodedPayload encodedPayload = autoValue_EventInternal.encodedPayload;
                String transportName = autoValue_EventInternal.transportName;
                AutoValue_TransportContext autoValue_TransportContext = (AutoValue_TransportContext) this.third;
                SQLiteDatabase database = (SQLiteDatabase) argument;
                // The database size is page_count times page_size. For example, 1000 pages of 4096
                // bytes is 4,096,000 bytes. At or above the configured maximum, the event is not
                // stored at all: one CACHE_FULL drop is recorded and -1 is returned in place of a
                // row id.
                long storageSize = sQLiteEventStore.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong() * sQLiteEventStore.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong();
                AutoValue_EventStoreConfig autoValue_EventStoreConfig = sQLiteEventStore.config;
                if (storageSize >= autoValue_EventStoreConfig.maxStorageSizeInBytes) {
                    sQLiteEventStore.recordLogEventDropped(1L, LogEventDropped.Reason.CACHE_FULL, transportName);
                    return -1L;
                }
                // An existing transport context row is reused. Otherwise one is created with
                // next_request_ms 0, and extras are stored as Base64 text only when present.
                Long transportContextId = SQLiteEventStore.getTransportContextId(database, autoValue_TransportContext);
                if (transportContextId == null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("backend_name", autoValue_TransportContext.backendName);
                    contentValues.put("priority", Integer.valueOf(PriorityMapping.toInt(autoValue_TransportContext.priority)));
                    contentValues.put("next_request_ms", (Integer) 0);
                    byte[] extras = autoValue_TransportContext.extras;
                    if (extras != null) {
                        contentValues.put("extras", Base64.encodeToString(extras, Base64.DEFAULT));
                    }
                    transportContextId = Long.valueOf(database.insert("transport_contexts", null, contentValues));
                }
                long contextId = transportContextId.longValue();
                int maxBlobByteSizePerRow = autoValue_EventStoreConfig.maxBlobByteSizePerRow;
                byte[] payloadBytes = encodedPayload.bytes;
                // Payloads larger than one row are stored in chunks in event_payloads
                boolean inline = payloadBytes.length <= maxBlobByteSizePerRow;
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("context_id", Long.valueOf(contextId));
                contentValues2.put("transport_name", transportName);
                contentValues2.put("timestamp_ms", Long.valueOf(autoValue_EventInternal.eventMillis));
                contentValues2.put("uptime_ms", Long.valueOf(autoValue_EventInternal.uptimeMillis));
                contentValues2.put("payload_encoding", encodedPayload.encoding.name);
                contentValues2.put("code", autoValue_EventInternal.code);
                contentValues2.put("num_attempts", (Integer) 0);
                contentValues2.put("inline", Boolean.valueOf(inline));
                // Chunked events keep an empty payload in the events row. Their bytes live only in
                // event_payloads, keyed by the new event's row id.
                contentValues2.put("payload", !inline ? new byte[0] : payloadBytes);
                contentValues2.put("product_id", autoValue_EventInternal.productId);
                contentValues2.put("pseudonymous_id", autoValue_EventInternal.pseudonymousId);
                contentValues2.put("experiment_ids_clear_blob", autoValue_EventInternal.experimentIdsClear);
                contentValues2.put("experiment_ids_encrypted_blob", autoValue_EventInternal.experimentIdsEncrypted);
                long insert = database.insert("events", null, contentValues2);
                if (!inline) {
                    // Chunks are numbered from 1, and every chunk is full except possibly the
                    // last. For example, a 2500-byte payload with a 1000-byte limit gives 3
                    // chunks: bytes 0–999, 1000–1999 and 2000–2499.
                    int chunkCount = (int) Math.ceil((double) payloadBytes.length / maxBlobByteSizePerRow);
                    for (int sequenceNum = 1; sequenceNum <= chunkCount; sequenceNum++) {
                        byte[] copyOfRange = Arrays.copyOfRange(payloadBytes, (sequenceNum - 1) * maxBlobByteSizePerRow, Math.min(maxBlobByteSizePerRow * sequenceNum, payloadBytes.length));
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("event_id", Long.valueOf(insert));
                        contentValues3.put("sequence_num", Integer.valueOf(sequenceNum));
                        contentValues3.put("bytes", copyOfRange);
                        database.insert("event_payloads", null, contentValues3);
                    }
                }
                // Each metadata entry becomes its own event_metadata row tied to the event id.
                for (Iterator iterator = Collections.unmodifiableMap(autoValue_EventInternal.autoMetadata).entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("event_id", Long.valueOf(insert));
                    contentValues4.put("name", (String) entry.getKey());
                    contentValues4.put("value", (String) entry.getValue());
                    database.insert("event_metadata", null, contentValues4);
                }
                // Returns the row id of the events row. execute treats the boxed value as a Long.
                return Long.valueOf(insert);
            case 3:
                SQLiteEventStore sQLiteEventStore2 = (SQLiteEventStore) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                AutoValue_TransportContext autoValue_TransportContext2 = (AutoValue_TransportContext) this.third;
                // Column positions are fixed. 0 is the event id, 1 the transport name, 4 the
                // encoding, 5 the inline payload and 7 the inline flag. Columns 2, 3, 6 and 8–11
                // are copied in order. The cursor must supply columns in exactly this order.
                Cursor cursor = (Cursor) argument;
                while (cursor.moveToNext()) {
                    long eventId = cursor.getLong(0);
                    boolean isInline = cursor.getInt(7) != 0;
                    ObservationsActivityBinding observationsActivityBinding = new ObservationsActivityBinding();
                    observationsActivityBinding.filter = new HashMap();
                    String string = cursor.getString(1);
                    // A row without a transport name ends the read instead of producing an event.
                    if (string == null) {
                        DifferentialMotionFlingController$$ExternalSyntheticLambda0.m("Null transportName");
                        throw null;
                    }
                    observationsActivityBinding.rootView = string;
                    observationsActivityBinding.groupFilterName = cursor.getLong(2);
                    observationsActivityBinding.noMatch = cursor.getLong(3);
                    if (isInline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding name falls back to PROTOBUF_ENCODING, in both the inline
                        // and the chunked path.
                        Encoding encoding = encodingName == null ? SQLiteEventStore.PROTOBUF_ENCODING : new Encoding(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        observationsActivityBinding.empty = new EncodedPayload(encoding, blob);
                    } else {
                        String encodingName2 = cursor.getString(4);
                        Encoding encoding2 = encodingName2 == null ? SQLiteEventStore.PROTOBUF_ENCODING : new Encoding(encodingName2);
                        // Chunks are read ordered by sequence_num, so the bytes come back in the
                        // order they were split. The query is closed in the finally block even if
                        // reading fails.
                        Cursor query = sQLiteEventStore2.getDb().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(eventId)}, null, null, "sequence_num");
                        byte[] payload;
                        try {
                            // Two passes over the chunks: the first sums their lengths, and the
                            // second copies them into one array of exactly that size. For example,
                            // chunks of 1000, 1000 and 500 bytes fill a 2500-byte array at offsets
                            // 0, 1000 and 2000. No chunk rows gives an empty payload.
                            ArrayList chunks = new ArrayList();
                            int totalLength = 0;
                            while (query.moveToNext()) {
                                byte[] chunk = query.getBlob(0);
                                chunks.add(chunk);
                                totalLength += chunk.length;
                            }
                            payload = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] chunk = (byte[]) chunks.get(index);
                                System.arraycopy(chunk, 0, payload, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            query.close();
                        }
                        observationsActivityBinding.empty = new EncodedPayload(encoding2, payload);
                    }
                    // These columns are optional. A null column leaves the corresponding field
                    // unset.
                    if (!cursor.isNull(6)) {
                        observationsActivityBinding.add = cursor.getInt(6);
                    }
                    if (!cursor.isNull(8)) {
                        observationsActivityBinding.groupFilter = cursor.getInt(8);
                    }
                    if (!cursor.isNull(9)) {
                        observationsActivityBinding.groupFilterClose = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        observationsActivityBinding.list = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        observationsActivityBinding.loader = cursor.getBlob(11);
                    }
                    arrayList.add(new AutoValue_PersistedEvent(eventId, autoValue_TransportContext2, observationsActivityBinding.build()));
                }
                return null;
            default:
                SQLiteEventStore sQLiteEventStore3 = (SQLiteEventStore) this.first;
                HashMap hashMap = (HashMap) this.second;
                MetadataRepo metadataRepo = (MetadataRepo) this.third;
                ArrayList logSourceMetrics = (ArrayList) metadataRepo.mEmojiCharArray;
                Cursor cursor2 = (Cursor) argument;
                sQLiteEventStore3.getClass();
                // Each row is a log source, a stored reason number and a dropped count. Numbers
                // matching no known Reason are logged and counted as REASON_UNKNOWN.
                while (cursor2.moveToNext()) {
                    String logSource = cursor2.getString(0);
                    int reasonNumber = cursor2.getInt(1);
                    LogEventDropped.Reason reason = LogEventDropped.Reason.REASON_UNKNOWN;
                    if (reasonNumber != reason.getNumber()) {
                        LogEventDropped.Reason reason2 = LogEventDropped.Reason.MESSAGE_TOO_OLD;
                        if (reasonNumber == reason2.getNumber()) {
                            reason = reason2;
                        } else {
                            LogEventDropped.Reason reason3 = LogEventDropped.Reason.CACHE_FULL;
                            if (reasonNumber == reason3.getNumber()) {
                                reason = reason3;
                            } else {
                                LogEventDropped.Reason reason4 = LogEventDropped.Reason.PAYLOAD_TOO_BIG;
                                if (reasonNumber != reason4.getNumber()) {
                                    LogEventDropped.Reason reason5 = LogEventDropped.Reason.MAX_RETRIES_REACHED;
                                    if (reasonNumber != reason5.getNumber()) {
                                        LogEventDropped.Reason reason6 = LogEventDropped.Reason.INVALID_PAYLOD;
                                        if (reasonNumber != reason6.getNumber()) {
                                            LogEventDropped.Reason reason7 = LogEventDropped.Reason.SERVER_ERROR;
                                            if (reasonNumber != reason7.getNumber()) {
                                                CharsKt.d("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", reasonNumber);
                                            } else {
                                                reason = reason7;
                                            }
                                        } else {
                                            reason = reason6;
                                        }
                                    } else {
                                        reason = reason5;
                                    }
                                } else {
                                    reason = reason4;
                                }
                            }
                        }
                    }
                    long droppedCount = cursor2.getLong(2);
                    // Counts are grouped per log source in hashMap. A source that appears in
                    // several rows gets one entry per row in its list.
                    if (!hashMap.containsKey(logSource)) {
                        hashMap.put(logSource, new ArrayList());
                    }
                    ((List) hashMap.get(logSource)).add(new LogEventDropped(droppedCount, reason));
                }
                // hashMap has no defined iteration order, so the order of per-source metrics is
                // not fixed.
                for (Map.Entry entry2 : (Set<Map.Entry>) hashMap.entrySet()) {
                    String key = (String) entry2.getKey();
                    List unmodifiableList = Collections.unmodifiableList((List) entry2.getValue());
                    logSourceMetrics.add(new LogSourceMetrics(key, unmodifiableList));
                }
                long time = sQLiteEventStore3.wallClock.getTime();
                SQLiteDatabase db = sQLiteEventStore3.getDb();
                db.beginTransaction();
                TimeWindow timeWindow;
                try {
                    // The window runs from the last stored metrics upload time up to the
                    // wall-clock time read above. The read is wrapped in a transaction.
                    Cursor rawQuery = db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        rawQuery.moveToNext();
                        timeWindow = new TimeWindow(rawQuery.getLong(0), time);
                    } finally {
                        rawQuery.close();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                metadataRepo.mMetadataList = timeWindow;
                // Current size is computed as in the insert branch. It is reported against
                // AutoValue_EventStoreConfig.DEFAULT's maximum.
                long pageCount = sQLiteEventStore3.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long currentStorageSize = sQLiteEventStore3.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                long maxStorageSizeInBytes = AutoValue_EventStoreConfig.DEFAULT.maxStorageSizeInBytes;
                StorageMetrics storageMetrics = new StorageMetrics(currentStorageSize, maxStorageSizeInBytes);
                metadataRepo.mRootNode = new GlobalMetrics(storageMetrics);
                metadataRepo.mTypeface = (String) sQLiteEventStore3.packageName.get();
                // Builds the result from the values collected on metadataRepo, with the log-source
                // list wrapped as unmodifiable.
                return new ClientMetrics((TimeWindow) metadataRepo.mMetadataList, (List) Collections.unmodifiableList((ArrayList) metadataRepo.mEmojiCharArray), (GlobalMetrics) metadataRepo.mRootNode, (String) metadataRepo.mTypeface);
        }
    }

    @Override
    public final Object execute() {
        // Stores the event through the classId 2 branch of apply inside a transaction. It then
        // schedules a send for the same transport context with attempt number 1.
        DefaultScheduler defaultScheduler = (DefaultScheduler) this.first;
        AutoValue_TransportContext autoValue_TransportContext = (AutoValue_TransportContext) this.second;
        AutoValue_EventInternal eventInternal = (AutoValue_EventInternal) this.third;
        SQLiteEventStore sQLiteEventStore = defaultScheduler.eventStore;
        sQLiteEventStore.getClass();
        Priority priority = autoValue_TransportContext.priority;
        if (Log.isLoggable(CharsKt.getTag("SQLiteEventStore"), 3)) {
            new StringBuilder("Storing event with priority=").append(priority);
        }
        ((Long) sQLiteEventStore.inTransaction(new NeophyteOccurrenceActions((Object) sQLiteEventStore, (Object) eventInternal, (Object) autoValue_TransportContext, 2))).getClass();
        defaultScheduler.workScheduler.schedule(autoValue_TransportContext, 1, false);
        return null;
    }

    public NeophyteOccurrenceActions(Object first, Object second, Object third, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onAddClicked(NeophyteReportOccurrence.OccurrenceSpecies occurrenceSpecies) {
        NeophyteOccurrenceView neophyteOccurrenceView = (NeophyteOccurrenceView) this.first;
        MapViewModel.State.NeophyteReportOccurrenceInfo neophyteReportOccurrenceInfo = (MapViewModel.State.NeophyteReportOccurrenceInfo) this.second;
        NeophyteReportOccurrence.OccurrenceSpecies species = (NeophyteReportOccurrence.OccurrenceSpecies) this.third;
        Function2 onAdd = neophyteOccurrenceView.getOnAdd();
        if (onAdd != null) {
            onAdd.invoke(neophyteReportOccurrenceInfo.occurrence, species);
        }
    }

    @Override
    public final Object then(zzw task) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.first;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.second;
        zza cancellation = (zza) this.third;
        // Copies the task's outcome into taskCompletionSource: the result on success, otherwise
        // its exception. With neither, getAndSet marks the flag, and the last branch runs only if
        // the flag was already set before this call. The continuation always returns a task with a
        // null result.
        if (task.isSuccessful()) {
            taskCompletionSource.trySetResult(task.getResult());
        } else if (task.getException() != null) {
            taskCompletionSource.trySetException(task.getException());
        } else if (atomicBoolean.getAndSet(true)) {
            ((zzw) ((zza) cancellation.zza).zza).zzb(null);
        }
        return MathKt.forResult((Object) null);
    }
}
