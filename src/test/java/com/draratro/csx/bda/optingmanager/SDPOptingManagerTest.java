/*
 * Checks that an opting manager's agreement is posted to the endpoint named in its remote config.
 * A JDK HttpServer on a free loopback port plays both sides. Under the config path it serves the
 * metadata list and the config file, whose endpoint points back at the same server. Under /api/ it
 * captures the first agreement request. The test builds a manager through the client singleton,
 * calls agree, and waits for SUCCESS. It then checks the captured method, path, API key header and
 * JSON body.
 */
package com.draratro.csx.bda.optingmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.csx.bda.actionlog.auth.CSXApiKeyAuthenticator;
import com.draratro.csx.bda.sdpcore.SdkCore;
import com.draratro.csx.quiver.core.messagedigest.DigestUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * An agreement registered as the app's SdpLogManager does it: the opting manager reads its
 * endpoint from the remote config, then posts the agreement with the API key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SDPOptingManagerTest {

    /**
     * Forms the config path segment, /opting/TestApp/OptingManagerConfig, which the server context
     * must match.
     */
    private static final String APP_ID = "TestApp";

    private HttpServer mServer;
    /**
     * Completed by the /api/ handler with the method, path, API key header and body, in that
     * order. Later requests cannot overwrite it, since a completed future ignores further complete
     * calls.
     */
    private final CompletableFuture<String[]> mRequest = new CompletableFuture<>();

    /**
     * Sends a 200 with the exact byte length of the UTF-8 body. Closing the body stream then ends
     * the exchange.
     */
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
        // Port 0 lets the system choose a free port; a backlog of 0 keeps the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String origin = "http://localhost:" + mServer.getAddress().getPort();
        // The config's endpoint is this same server's origin plus /api, which is why the agreement
        // lands in the second context.
        String config = "{\"opting_manager_active\":true,\"base_service_id\":\"svc\",\"endpoint\":\"" + origin
                + "/api\",\"timeout\":10,\"retry_count\":0}";
        // One context answers two requests. A path ending in .json gets the config itself; any
        // other path gets the metadata list.
        mServer.createContext("/opting/" + APP_ID + "/OptingManagerConfig", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith(".json")) {
                respond(exchange, config);
            } else {
                // The list names the config file by a relative url. Its digest is the SHA-256 hex
                // of exactly the config text, so the downloaded file matches it.
                respond(exchange, "{\"fileName\":\"c.json\",\"url\":\"OptingManagerConfig.json\",\"digest\":\""
                        + DigestUtil.sha256Hex(config) + "\"}");
            }
        });
        // A context ending in a slash catches every path below /api/, so the full agreement path
        // reaches this handler and can be checked.
        mServer.createContext("/api/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            mRequest.complete(new String[]{exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("X-CSX-APIKEY"), body.toString(StandardCharsets.UTF_8.name())});
            // Every agreement post is answered 200 with an empty JSON object.
            respond(exchange, "{}");
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void agreementIsPostedToTheConfiguredEndpoint() throws Exception {
        SDPOptingManagerClient client = SDPOptingManagerClient.getInstance();
        client.initialize(RuntimeEnvironment.getApplication(), null);
        String origin = "http://localhost:" + mServer.getAddress().getPort();
        SDPMatchingInfo matchingInfo = new SDPMatchingInfo();
        matchingInfo.setString("deviceId", "dev1");
        // The config is looked up under origin/opting, which together with the app ID gives the
        // context registered in setUp.
        SDPOptingManagerConfig.RemoteConfigDownloadSettings settings = new SDPOptingManagerConfig.RemoteConfigDownloadSettings()
                .setConfigBaseUrl(origin + "/opting")
                .setConfigCertificateUrl(origin + "/cert");
        // The device ID, matching info, app ID, an authenticator holding key1, and the download
        // settings all go into the manager's config.
        SDPOptingManager manager = client.newOptingManager(new SDPOptingManagerConfig("dev1", matchingInfo, APP_ID,
                new CSXApiKeyAuthenticator("key1"), settings));

        CompletableFuture<SDPAgreementCallbackResult> result = new CompletableFuture<>();
        // The agreement ID must appear in the posted path, and the attribute map must appear under
        // attributes in the body. The callback's result completes the future.
        manager.agree("ips-transfer-eu-3-optin_delivery", 1000L, Collections.singletonMap("app_type", "transfer"),
                result::complete);

        // Up to 20 seconds are allowed, because this one call covers the config download as well
        // as the post.
        assertEquals(SDPAgreementCallbackResult.SUCCESS, result.get(20, TimeUnit.SECONDS));
        // The server has already captured the request by the time success is reported, so a
        // 1-second wait is enough here.
        String[] request = mRequest.get(1, TimeUnit.SECONDS);
        assertEquals("POST", request[0]);
        // The expected path is /api, then v1, then svc (the base_service_id from the config), then
        // 64 lowercase hex characters, then the agreement ID, then ak_agreements.
        assertTrue(request[1], request[1].matches("/api/v1/svc/[0-9a-f]{64}/ips-transfer-eu-3-optin_delivery/ak_agreements"));
        // The X-CSX-APIKEY header must carry the key given to the CSXApiKeyAuthenticator.
        assertEquals("key1", request[2]);
        JSONObject body = new JSONObject(request[3]);
        assertTrue(body.getJSONObject("agreement").getBoolean("is_agreed"));
        assertEquals("transfer", body.getJSONObject("attributes").getString("app_type"));
        // The device ID set on the matching info is sent back under ids.
        assertEquals("dev1", body.getJSONObject("ids").getString("deviceId"));
    }
}
