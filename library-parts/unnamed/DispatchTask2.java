// Library code that R8 had merged into src/main/java/unnamed/DispatchTask2.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// DispatchTask2.java, first commit lines 10-11
import android.os.Looper;
import android.util.Base64;

// DispatchTask2.java, first commit lines 26-27
import java.io.BufferedReader;
import java.io.BufferedWriter;

// DispatchTask2.java, first commit lines 34-42
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

// DispatchTask2.java, first commit lines 45-46
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// DispatchTask2.java, first commit lines 71-138
    /**
     * POSTs the body as gzip-compressed JSON. The result carries the status code, a redirect
     * target for 301/302/307, and a wait time parsed from a 200 response.
     */
    public UrlEntry upload(AttributeHolder attributeHolder) throws IOException {
        TransportFactory transportFactory = (TransportFactory) payload;
        URL url = (URL) attributeHolder.url;
        new StringBuilder("Making request to: ").append(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(transportFactory.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here, so the caller receives the Location URL and decides
        // what to do.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.0 android/");
        // This header must match the GZIPOutputStream wrapping below, or the server cannot decode
        // the body.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) attributeHolder.extra;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Resources close in reverse order, so the gzip stream writes its trailer before the raw
        // output stream closes.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            TypedHolder encoderHolder = transportFactory.encoderHolder;
            LogBatch requestBody = (LogBatch) attributeHolder.body;
            Writer outputStreamWriter = new OutputStreamWriter(gzipOutputStream);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
            JsonTypeRegistry jsonTypeRegistry = (JsonTypeRegistry) encoderHolder.value;
            JsonEncoderContext encoderContext = new JsonEncoderContext(bufferedWriter, jsonTypeRegistry.objectEncoders,
                    jsonTypeRegistry.valueEncoders, jsonTypeRegistry.fallbackEncoder, jsonTypeRegistry.ignoreNulls);
            encoderContext.encode(requestBody);
            encoderContext.finish();
            // The writers are not resources of the try block, so this flush is what drains the
            // buffered JSON into the gzip stream before it closes. Without it the body would be
            // truncated.
            encoderContext.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException connectException) {
            return new UrlEntry(500, null, 0L);
        } catch (EncodeException | IOException ioException) {
            return new UrlEntry(400, null, 0L);
        }
        int responseCode = httpURLConnection.getResponseCode();
        httpURLConnection.getHeaderField("Content-Type");
        httpURLConnection.getHeaderField("Content-Encoding");
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = httpURLConnection.getHeaderField("Location");
            return new UrlEntry(responseCode, new URL(headerField), 0L);
        } else if (responseCode != 200) {
            return new UrlEntry(responseCode, null, 0L);
        } else {
            // The response is unzipped only when the server marks it gzip. Otherwise the raw
            // stream is parsed.
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream) : inputStream) {
                long waitMillis = ResponseParser.parse(new BufferedReader(new InputStreamReader(responseStream))).waitMillis;
                return new UrlEntry(responseCode, null, waitMillis);
            }
        }
    }


// DispatchTask2.java, first commit lines 143-216
    }

    @Override
    public Object runDatabaseTask() {
        switch (this.kind) {
            case 14: {
                EventRepository eventRepository = (EventRepository) payload;
                // Everything older than retention is past the cutoff. For example, now 1,000,000
                // minus retention 600,000 gives a cutoff of 400,000. The count returned comes from
                // CleanupFunction, which runs inside one transaction.
                long cutoff = eventRepository.clock.now() - eventRepository.config.retentionMillis;
                Integer count = (Integer) eventRepository.runInTransaction(new CleanupFunction(eventRepository, cutoff));
                return count;
            }
            case 15: {
                EventRepository eventRepository2 = (EventRepository) payload;
                int defaultId = MetricsSnapshot.DEFAULT_ID;
                ActionModeHelper actionModeHelper = new ActionModeHelper();
                actionModeHelper.window = null;
                actionModeHelper.source = new ArrayList();
                actionModeHelper.target = null;
                actionModeHelper.namespace = "";
                HashMap map = new HashMap<>();
                // The dropped-event rows are read inside a transaction. endTransaction sits in
                // finally, so an exception still ends it without marking it successful.
                SQLiteDatabase database = eventRepository2.getDatabase();
                database.beginTransaction();
                try {
                    Object snapshot = EventRepository.withCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new DroppedEventsMapper(eventRepository2, map, actionModeHelper, 3));
                    database.setTransactionSuccessful();
                    return (MetricsSnapshot) snapshot;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                ActionModeHelper actionModeHelper2 = (ActionModeHelper) payload;
                // The payload's source must be an EventRepository and its target an
                // AttributeHolder.
                SQLiteDatabase database = ((EventRepository) actionModeHelper2.source).getDatabase();
                database.beginTransaction();
                ArrayList contexts;
                try {
                    // The join keeps only contexts that still have at least one event, and
                    // distinct removes repeats.
                    Cursor rawQuery = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        contexts = new ArrayList();
                        while (rawQuery.moveToNext()) {
                            AttributeHolder builder = DeliveryContext.builder();
                            builder.setBackendName(rawQuery.getString(1));
                            builder.extra = PriorityMapping.fromValue(rawQuery.getInt(2));
                            String string = rawQuery.getString(3);
                            // Extras are stored as Base64 and decoded with default flags. A null
                            // column stays null.
                            builder.body = string == null ? null : Base64.decode(string, 0);
                            contexts.add(builder.build());
                        }
                    } finally {
                        rawQuery.close();
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Uploads start only after the transaction has ended, so the database is not held
                // while they run. An empty list uploads nothing.
                int size = contexts.size();
                for (int i = 0; i < size; i++) {
                    ((AttributeHolder) actionModeHelper2.target).upload((DeliveryContext) contexts.get(i), 1, false);
                }
                return null;
            }
        }
