/*
 * Checks end to end that a logged action reaches an HTTP upload as a JSON array carrying the API
 * key and the logger's settings, and that a dry-run send uploads nothing. setUp starts an
 * in-process HTTP server that serves the action-log config and records the first upload into a
 * future. The test configures a logger against that server, sends one action in dry-run mode and
 * one normally, then waits on the future and inspects the single log. tearDown terminates the
 * client singleton and stops the server so the next test starts fresh.
 */
package com.draratro.csx.bda.actionlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratro.csx.bda.actionlog.auth.CSXApiKeyAuthenticator;
import com.draratro.csx.bda.actionlog.format.ActionLog;
import com.draratro.csx.bda.actionlog.format.CSXActionLog;
import com.draratro.csx.bda.actionlog.format.CSXActionLogField;
import com.draratro.csx.bda.sdpcore.SdkCore;
import com.draratro.csx.quiver.core.messagedigest.DigestUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * An action sent through the action logger as the app's SdpLogManager does it: built with the
 * logger's service info and settings, queued, and uploaded with the API key to the endpoint the
 * remote config gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CSXActionLoggerTest {

    /**
     * Three places must agree on this value: the config path the server answers, the logger lookup
     * by app id, and the appId asserted in the log.
     */
    private static final String APP_ID = "TestApp";

    private enum Keys implements CSXActionLogField.Key {
        DEVICE_UUID;

        @Override
        public String keyName() {
            // The JSON does not use the constant name; this text is the key the service info is
            // serialized under.
            return "deviceUuid";
        }
    }

    @SuppressWarnings("serial")
    private static class TestServiceInfo extends ActionLog.ServiceInfo<TestServiceInfo> {
        TestServiceInfo(String deviceUuid) {
            super(new CSXActionLogField.Restriction[]{
                    new CSXActionLogField.RestrictionString(Keys.DEVICE_UUID, true, null, 0, 200)});
            setObject(Keys.DEVICE_UUID, deviceUuid);
        }
    }

    private HttpServer mServer;
    /**
     * The server's handler thread completes this future with the API key header and the raw body.
     * Only the first upload is kept, since completing a finished future has no effect.
     */
    private final CompletableFuture<String[]> mUpload = new CompletableFuture<>();

    private static void respond(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each test has its own application; the SDK core keeps the first one it was given.
        SdkCore.getInstance().mContext = null;
        // Port 0 lets the system pick a free port on the loopback address, and both the config and
        // the origin read that port back.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String config = "{\"active\":true,\"endpoint\":\"http://localhost:" + mServer.getAddress().getPort()
                + "/upload\",\"dispatch\":{\"trigger_count\":1}}";
        // Contexts match by path prefix, so this handler receives both the metadata request and
        // the .json request. The metadata's digest is the SHA-256 hex of the exact config text
        // served, so both must come from the same string.
        mServer.createContext("/log/" + APP_ID + "/actionlog_config", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith(".json")) {
                respond(exchange, config);
            } else {
                respond(exchange, "{\"url\":\"actionlog_config.json\",\"digest\":\"" + DigestUtil.sha256Hex(config) + "\"}");
            }
        });
        mServer.createContext("/upload", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            mUpload.complete(new String[]{exchange.getRequestHeaders().getFirst("X-CSX-APIKEY"),
                    body.toString(StandardCharsets.UTF_8.name())});
            respond(exchange, "{}");
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        // The client is a singleton shared across tests, so it is terminated here, just as the SDK
        // context is cleared in setUp.
        CSXActionLogClient.getInstance().terminate();
        mServer.stop(0);
    }

    @Test
    public void sentActionIsUploadedAsContainerJsonAndDryRunSendsNothing() throws Exception {
        String origin = "http://localhost:" + mServer.getAddress().getPort();
        CSXActionLogClient client = CSXActionLogClient.getInstance();
        client.init(RuntimeEnvironment.getApplication());
        CSXActionLogger logger = client.newActionLogger(new CSXActionLoggerConfig()
                .setAuthenticator(new CSXApiKeyAuthenticator("key1"))
                .setAppId(APP_ID)
                .setServiceId("Transfer")
                .setVersionOfService("1.1")
                .setConfigBaseUrl(origin + "/log")
                .setConfigCertificateUrl(origin + "/cert")
                .setOptOut(false));
        logger.setLocation("JP");
        logger.setServiceInfo(new TestServiceInfo("dev1"));

        // The Launch sent in dry-run mode must not appear in the upload checked below.
        logger.setDryRun(true);
        logger.send(new CSXActionLog.Launch());
        logger.setDryRun(false);
        // The logger is fetched again by app id. The ScreenView arriving with the location and
        // service info set above shows that the lookup returns the configured logger.
        client.getActionLogger(APP_ID).send(new CSXActionLog.ScreenView().setContainerScreenName("MainView"));

        // Blocks up to 20 seconds for the upload; a timeout throws and fails the test.
        String[] upload = mUpload.get(20, TimeUnit.SECONDS);
        assertEquals("key1", upload[0]);
        JSONArray logs = new JSONArray(upload[1]);
        // There is one log, and it is the ScreenView with type id 1005, not the dry-run Launch.
        assertEquals(1, logs.length());
        JSONObject log = logs.getJSONObject(0);
        assertFalse(log.has("errorInfo"));
        assertEquals(1005, log.getInt("actionTypeId"));
        assertEquals("View(Screen)", log.getString("actionTypeName"));
        assertEquals(APP_ID, log.getString("appId"));
        assertEquals("Transfer", log.getString("serviceId"));
        assertEquals("1.1", log.getString("versionOfService"));
        assertEquals("JP", log.getString("location"));
        assertEquals(SdkCore.getInstance().getClientId(), log.getString("clientId"));
        // Local time is a date, a space, and a time with three-digit milliseconds.
        assertTrue(log.getString("localTime").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}"));
        assertEquals("dev1", log.getJSONObject("serviceInfo").getString("deviceUuid"));
        assertEquals("MainView", log.getJSONObject("action").getString("containerScreenName"));
    }
}
