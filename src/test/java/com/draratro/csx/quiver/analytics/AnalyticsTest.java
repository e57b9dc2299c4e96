/*
 * Tests the analytics queue for one log group against a JDK HttpServer that records every upload
 * body and API key header and replies with a status each test can change. setUp starts the server,
 * starts the analytics singleton, and points the group at the server with encryption of the local
 * queue enabled. The tests cover four cases: logs stored encrypted, then sent together in order
 * and removed; a rejected upload keeping logs for a retry; and purge emptying the queue. Each
 * tracker or dispatcher call is awaited through its callback before the next step.
 */
package com.draratro.csx.quiver.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draratro.csx.quiver.analytics.exception.AnalyticsException;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Logs queued by a tracker, kept (encrypted) in the local queue and uploaded by a dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsTest {

    /**
     * The log group whose config, tracker and dispatcher all the tests use.
     */
    private static final String TAG = "grp";

    /**
     * Filled on the server's handler thread and read on the test thread, hence thread-safe lists;
     * the two lists grow in step, one entry per upload.
     */
    private final List<String> mBodies = new CopyOnWriteArrayList<>();
    private final List<String> mApiKeys = new CopyOnWriteArrayList<>();
    /**
     * Volatile because a test changes it between dispatches while the server thread reads it when
     * replying.
     */
    private volatile int mStatus = 200;
    private HttpServer mServer;
    private final Analytics mAnalytics = Analytics.getInstance();

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Reads the whole body before replying. A length of -1 sends the status with no response
        // body, and close ends the exchange.
        mServer.createContext("/logs", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                mBodies.add(out.toString(StandardCharsets.UTF_8.name()));
            }
            mApiKeys.add(exchange.getRequestHeaders().getFirst("X-CSX-APIKEY"));
            exchange.sendResponseHeaders(mStatus, -1);
            exchange.close();
        });
        mServer.start();
        // The singleton is started before the group's current config is read and changed.
        mAnalytics.start(RuntimeEnvironment.getApplication());
        AnalyticsConfig config = mAnalytics.currentConfig(TAG);
        // Copies the group's config and points it at /logs with key1. Encryption makes the stored
        // content unreadable, which the first test checks.
        config.setDispatchEndpoint(new URL("http://localhost:" + mServer.getAddress().getPort() + "/logs"))
                .setApiKey("key1")
                .setLocalQueueEncryptionEnabled(true);
        mAnalytics.setConfig(config);
    }

    @After
    public void tearDown() {
        mAnalytics.terminate();
        mServer.stop(0);
    }

    private static AnalyticsException await(java.util.function.Consumer<AnalyticsTaskCallback> task) throws Exception {
        // The exception is wrapped so that a null one still completes the future.
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        task.accept(e -> result.complete(new Object[]{e}));
        return (AnalyticsException) result.get(10, TimeUnit.SECONDS)[0];
    }

    @Test
    public void queuedLogsAreStoredEncryptedThenUploadedInOrderAndRemoved() throws Exception {
        assertNull(await(cb -> mAnalytics.tracker(TAG).log("{\"n\":1}", cb)));
        // Both log calls are awaited, so both rows are in the queue before the database is opened.
        assertNull(await(cb -> mAnalytics.tracker(TAG).log("{\"n\":2}", cb)));

        // Opens the library's queue database read-only, straight from the application's database
        // path, to look at what is stored without going through the library.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("quiver_analytics_queue.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("SELECT content FROM queued_logs", null)) {
            assertEquals(2, c.getCount());
            while (c.moveToNext()) {
                // With encryption on, the stored text must not contain the plain JSON key "n" of
                // either queued log.
                assertFalse(c.getString(0).contains("\"n\""));
            }
        } finally {
            db.close();
        }

        // A single send uploads both logs in one request, as a JSON array in the order they were
        // logged.
        assertNull(await(cb -> mAnalytics.dispatcher(TAG).send(cb)));
        assertEquals(1, mBodies.size());
        JSONArray payload = new JSONArray(mBodies.get(0));
        assertEquals(2, payload.length());
        assertEquals(1, payload.getJSONObject(0).getInt("n"));
        assertEquals(2, payload.getJSONObject(1).getInt("n"));
        assertEquals("key1", mApiKeys.get(0));

        // Uploaded logs are gone: the next dispatch sends nothing.
        assertNull(await(cb -> mAnalytics.dispatcher(TAG).send(cb)));
        assertEquals(1, mBodies.size());
    }

    @Test
    public void rejectedUploadKeepsLogsForTheNextDispatch() throws Exception {
        assertNull(await(cb -> mAnalytics.tracker(TAG).log("{\"n\":1}", cb)));
        // A 500 reply makes the send report an exception instead of null.
        mStatus = 500;
        assertNotNull(await(cb -> mAnalytics.dispatcher(TAG).send(cb)));
        mStatus = 200;
        // The status is set back to 200 before the retry, so the second send can succeed.
        assertNull(await(cb -> mAnalytics.dispatcher(TAG).send(cb)));
        assertEquals(2, mBodies.size());
        // The failed upload left the log in the queue, so the retry posts a body identical to the
        // rejected one.
        assertEquals(mBodies.get(0), mBodies.get(1));
    }

    @Test
    public void purgeDropsQueuedLogs() throws Exception {
        assertNull(await(cb -> mAnalytics.tracker(TAG).log("{\"n\":1}", cb)));
        // purge reports true, and the following dispatch finds nothing to send, so the server
        // never receives a request.
        assertTrue(mAnalytics.purge(TAG));
        assertNull(await(cb -> mAnalytics.dispatcher(TAG).send(cb)));
        assertTrue(mBodies.isEmpty());
    }
}
