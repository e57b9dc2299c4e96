package com.draratro.imagingedge.textopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;


import com.draratro.imagingedge.textopt.context.android.AndroidContext;
import com.draratro.imagingedge.textopt.exceptions.TextOptLibException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The caption optimiser as CaptionEditUtil runs it, against a local server that plays the text
 * optimization and text analysis APIs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextOptLibTest {
    private static final String OPTIMIZATION = "{\"text0\":{\"original\":\"the colr of skai\",\"optimized\":\"the colr of sky\"}}";
    private static final String ANALYZE = "{\"text0\":{\"analyzed\":["
            + "{\"word\":\"the\",\"pos\":\"Article\",\"sp\":0,\"ep\":3,\"yomi\":null,\"gap\":\" \"},"
            + "{\"word\":\"colr\",\"pos\":\"Noun\",\"sp\":4,\"ep\":8,\"yomi\":null,\"gap\":\" \"},"
            + "{\"word\":\"of\",\"pos\":\"Preposition\",\"sp\":9,\"ep\":11,\"yomi\":null,\"gap\":\" \"},"
            + "{\"word\":\"sky\",\"pos\":\"Noun\",\"sp\":12,\"ep\":15,\"yomi\":null,\"gap\":\"\"}]}}";

    private HttpServer mServer;
    private int mAnalyzeStatus = 200;

    @Before
    public void setUp() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/api/transfer/v1/text_optimization", ex -> reply(ex, 200, OPTIMIZATION));
        mServer.createContext("/api/transfer/v1/text_analyze", ex -> reply(ex, mAnalyzeStatus, ANALYZE));
        mServer.start();
        // The phone is online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws IOException {
        ex.getRequestBody().readAllBytes();
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private List<TextOptResult> optimize(String sentence) throws TextOptLibException {
        TextOptDictionary dictionary = new TextOptDictionary();
        dictionary.setGenreId("genre1");
        dictionary.setVocabularies(Arrays.asList(new TextOptDictionary.Vocabulary("color", "", 1)));
        Context context = RuntimeEnvironment.getApplication();
        TextOptLib lib = new TextOptLib();
        lib.initialize(new AndroidContext(context), Language.fromLanguageCode("en-US"), dictionary,
                new TextOptServerSetting("http://localhost:" + mServer.getAddress().getPort(), 3000));
        return lib.optimize(Collections.singletonList(sentence), new TextOptServerCredentials("token"));
    }

    @Test
    public void serverFixThenDictionaryFixGiveOneResult() throws Exception {
        List<TextOptResult> results = optimize("the colr of skai");

        assertEquals(1, results.size());
        // The server turned "skai" into "sky"; the edit-distance step turned "colr" into the
        // dictionary's "color". The result keeps the caller's sentence as the original.
        assertEquals("the colr of skai", results.get(0).getOriginalSentence());
        assertEquals("the color of sky", results.get(0).getOptimizedSentence());
        assertEquals(1, results.get(0).getCorrectedWords().size());
    }

    @Test
    public void unauthorizedAnswerIsReportedAsApiUnauthorized() {
        // CaptionEditUtil hands this code to the sign-in handling.
        mAnalyzeStatus = 401;
        try {
            optimize("the colr of skai");
            fail();
        } catch (TextOptLibException e) {
            assertEquals(TextOptLibException.ErrorCode.API_UNAUTHORIZED, e.getErrorCode());
        }
    }
}
