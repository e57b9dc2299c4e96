package com.draratro.csx.bda.actionlog.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.draratro.csx.quiver.analytics.Analytics;
import com.draratro.csx.quiver.analytics.AnalyticsConfig;
import com.draratro.csx.quiver.analytics.exception.AnalyticsException;
import com.draratro.csx.quiver.dataloader.DataLoader;
import com.draratro.csx.quiver.dataloader.DataLoaderPool;
import com.draratro.csx.quiver.dataloader.DataLoaderRequest;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.webapi.UsageLogApi;
import stubs.webapi.WebApiServer;

/**
 * The action log's way to the stand-in usage-log server, as DefaultActionLogger goes it: the remote
 * config is found through its metadata list under the uploader base URL, its endpoint is given to
 * the analytics dispatcher, and the logs the dispatcher posts there are kept by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionLogStandInServerTest {
    /**
     * Passed as the second part of the config download request, between the base URL and the
     * resource name.
     */
    private static final String APP_ID = "action-log-test-app";

    /**
     * Gives the loader a download directory that JUnit deletes after each test, so cached config
     * files never carry over between runs.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private String mBase;
    private DataLoader mLoader;
    /**
     * Analytics is a shared singleton: it is started in setUp and terminated in tearDown, so each
     * test begins with a fresh start.
     */
    private final Analytics mAnalytics = Analytics.getInstance();

    @Before
    public void setUp() throws Exception {
        // A port of its own, so the logs reach the server whose record this test reads.
        WebApiServer.start(0);
        // WebApiServer.start(0) takes any free port, so the base URL is built afterwards from the
        // numeric loopback address and whatever port was actually bound.
        mBase = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + WebApiServer.port();
        mLoader = DataLoaderPool.getInstance().dataLoader("action-log-stand-in-test");
        mLoader.initialize(RuntimeEnvironment.getApplication());
        // The loader is initialized with the Robolectric application first; only then is its
        // current config copied and redirected to the temporary folder.
        mLoader.setConfig(mLoader.currentConfig().setDownloadDirPath(mFolder.getRoot().getPath()));
        mAnalytics.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Everything that talks to the server is stopped before the server itself, the reverse of
        // the setup order.
        mAnalytics.terminate();
        mLoader.terminate();
        WebApiServer.stop();
    }

    /**
     * Turns a callback-style analytics call into a blocking one. It returns the exception the
     * callback received, or null on success. If no callback arrives within 10 seconds, get throws
     * and the test fails.
     */
    private static AnalyticsException await(java.util.function.Consumer<com.draratro.csx.quiver.analytics.AnalyticsTaskCallback> task) throws Exception {
        CompletableFuture<Object[]> result = new CompletableFuture<>();
        task.accept(e -> result.complete(new Object[]{e}));
        return (AnalyticsException) result.get(10, TimeUnit.SECONDS)[0];
    }

    @Test
    public void configuredEndpointReceivesTheDispatchedLogs() throws Exception {
        // The config is fetched through its metadata list under the slash-ended /sdp/log/ base.
        // The download is waited on for at most 10 seconds, then read back as text.
        String rawConfig = mLoader.download(new DataLoaderRequest(new URL(mBase + "/sdp/log/"), APP_ID,
                "actionlog_config", new URL(mBase + "/sdp/log/certificate/"))).get(10, TimeUnit.SECONDS).getDataAsString();
        // The validator returns a general type, so its result is cast. The endpoints map inside it
        // is keyed by log group ID.
        ActionLogRemoteConfig config = (ActionLogRemoteConfig) new ActionLogRemoteConfig.Validator().validate(rawConfig);
        String endpoint = config.getConfig().getEndpoints().get(ActionLogUtilConfig.DEFAULT_LOG_GROUP_ID);

        AnalyticsConfig analyticsConfig = mAnalytics.currentConfig(ActionLogUtilConfig.DEFAULT_LOG_GROUP_ID);
        analyticsConfig.setDispatchEndpoint(new URL(endpoint)).setApiKey("test-sdp-api-key");
        mAnalytics.setConfig(analyticsConfig);
        // The count is taken first because the server's record may already hold logs. The check is
        // therefore relative: exactly one more entry after this dispatch.
        int before = UsageLogApi.receivedLogs().size();
        assertNull(await(cb -> mAnalytics.tracker(ActionLogUtilConfig.DEFAULT_LOG_GROUP_ID).log("{\"actionTypeId\":\"launch\"}", cb)));
        // The send is awaited separately, after the log call has reported success, so the queued
        // log is in place before the upload starts.
        assertNull(await(cb -> mAnalytics.dispatcher(ActionLogUtilConfig.DEFAULT_LOG_GROUP_ID).send(cb)));

        List<Object> logs = UsageLogApi.receivedLogs();
        assertEquals(before + 1, logs.size());
        // The newest received log is the last entry. It is read as a map, and the actionTypeId
        // sent in the JSON text must come back unchanged.
        assertEquals("launch", ((Map<?, ?>) logs.get(logs.size() - 1)).get("actionTypeId"));
    }
}
