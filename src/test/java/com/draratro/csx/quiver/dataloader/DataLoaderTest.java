/*
 * Tests the data loader's download path against a JDK HttpServer. The server serves a metadata
 * list naming the resource's file URL and SHA-256 digest, plus the file itself. A loader from the
 * pool is set to download into a temporary folder. The tests check three things. A verified
 * download lands in the cache and purgeAll removes it. A digest mismatch fails with a
 * CorruptDataException. A list that is not JSON falls back to the cached copy when the cache
 * policy allows it.
 */
package com.draratro.csx.quiver.dataloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy;
import com.draratro.csx.quiver.core.messagedigest.DigestUtil;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderExecutionException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.CorruptDataException;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * A resource downloaded through its metadata list, verified against its digest and kept in the
 * cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataLoaderTest {

    /**
     * The resource's only content; the server always returns it, whatever the list says.
     */
    private static final String CONTENT = "{\"setting\":true}";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private HttpServer mServer;
    /**
     * The digest placed in the list. It starts as the content's true SHA-256 hex; a test replaces
     * it to force a mismatch.
     */
    private volatile String mDigest = DigestUtil.sha256Hex(CONTENT);
    /**
     * When set, replaces the whole list response, so a test can make the list unparsable.
     */
    private volatile String mList;
    private DataLoader mLoader;
    private String mBase;

    private static void respond(com.sun.net.httpserver.HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Before
    public void setUp() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The list lives at the base URL, then the domain, then the resource name: /base/dom/res
        // for the request below. Its url is an absolute path on the same server.
        mServer.createContext("/base/dom/res", exchange ->
                respond(exchange, mList != null ? mList
                        : "{\"fileName\":\"res.json\",\"url\":\"/files/res.json\",\"digest\":\"" + mDigest + "\"}"));
        mServer.createContext("/files/res.json", exchange -> respond(exchange, CONTENT));
        mServer.start();
        mBase = "http://localhost:" + mServer.getAddress().getPort();
        // The loader's name, test-group, becomes the cache subdirectory inside the download
        // folder, as the first test checks.
        mLoader = DataLoaderPool.getInstance().dataLoader("test-group");
        mLoader.initialize(RuntimeEnvironment.getApplication());
        mLoader.setConfig(mLoader.currentConfig().setDownloadDirPath(mFolder.getRoot().getPath()));
    }

    @After
    public void tearDown() {
        mLoader.terminate();
        mServer.stop(0);
    }

    /**
     * Each call issues the same request and blocks for up to 10 seconds. A failure surfaces as an
     * ExecutionException from get.
     */
    private DataLoaderResult download() throws Exception {
        return mLoader.download(new DataLoaderRequest(new URL(mBase + "/base"), "dom", "res", new URL(mBase + "/cert")))
                .get(10, TimeUnit.SECONDS);
    }

    @Test
    public void verifiedDownloadIsCachedAndPurged() throws Exception {
        DataLoaderResult result = download();
        assertEquals(CONTENT, result.getDataAsString());
        File cached = result.getDownloadedFile();
        // The cached file sits under the temporary folder's test-group directory.
        assertTrue(cached.getPath().startsWith(new File(mFolder.getRoot(), "test-group").getPath()));

        // purgeAll reports true and deletes the cached file returned by the download.
        assertTrue(mLoader.purgeAll());
        assertFalse(cached.exists());
    }

    @Test
    public void downloadNotMatchingItsDigestFails() throws Exception {
        // The digest of different text can never match CONTENT, so verification must reject the
        // file.
        mDigest = DigestUtil.sha256Hex("other");
        try {
            download();
            fail();
        } catch (ExecutionException e) {
            // get wraps the failure, so the cause chain is ExecutionException, then
            // DataLoaderExecutionException, then CorruptDataException.
            assertTrue(e.getCause() instanceof DataLoaderExecutionException);
            assertTrue(e.getCause().getCause() instanceof CorruptDataException);
        }
    }

    @Test
    public void listThatIsNoJsonFallsBackToTheLastOne() throws Exception {
        // The policy is set before the first download, which fills the cache the fallback will
        // need.
        mLoader.setConfig(mLoader.currentConfig().setHttpCacheUpdateCheckPolicy(HttpCacheUpdateCheckPolicy.RETURN_CACHE_ON_ERROR));
        download();
        // An HTML page that cannot be parsed as the JSON list.
        mList = "<html>Service busy</html>";

        // With RETURN_CACHE_ON_ERROR, the unreadable list yields the cached content instead of an
        // error.
        assertEquals(CONTENT, download().getDataAsString());
    }
}
