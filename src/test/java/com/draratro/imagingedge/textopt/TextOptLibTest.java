/*
 * Tests TextOptLib's dictionary step against a JDK HttpServer that stands in for text_analyze. The
 * server returns a canned word analysis with a status each test can set. Each optimize call builds
 * a new library for en-US with a small dictionary and no genre, pointed at that server, and
 * optimises one sentence with the given token. The tests cover three cases: misspelt nouns
 * replaced by dictionary words, a noun after a long noun run still corrected, and a 401 reported
 * as API_UNAUTHORIZED. Setup also makes the Robolectric network report internet capability.
 */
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
 * The caption optimiser's dictionary rules, as CaptionEditUtil runs it, against a local server
 * that plays the text analysis API. (The server optimisation step runs in TextOptStandInApiTest
 * against the stand-in web API.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextOptLibTest {
    /**
     * The canned analysis for the sentence "my colr trypod by the sea". Each word's sp and ep are
     * its start and end-exclusive offsets: "colr" has sp 3 and ep 7, covering characters 3 to 6.
     * gap is the text after the word, which is empty after the last one.
     */
    private static final String ANALYZE = "{\"text0\":{\"analyzed\":["
            + "{\"word\":\"my\",\"pos\":\"Pronoun\",\"sp\":0,\"ep\":2,\"yomi\":null,\"gap\":\" \"},"
            + "{\"word\":\"colr\",\"pos\":\"Noun\",\"sp\":3,\"ep\":7,\"yomi\":null,\"gap\":\" \"},"
            + "{\"word\":\"trypod\",\"pos\":\"Noun\",\"sp\":8,\"ep\":14,\"yomi\":null,\"gap\":\" \"},"
            + "{\"word\":\"by\",\"pos\":\"Preposition\",\"sp\":15,\"ep\":17,\"yomi\":null,\"gap\":\" \"},"
            + "{\"word\":\"the\",\"pos\":\"Article\",\"sp\":18,\"ep\":21,\"yomi\":null,\"gap\":\" \"},"
            + "{\"word\":\"sea\",\"pos\":\"Noun\",\"sp\":22,\"ep\":25,\"yomi\":null,\"gap\":\"\"}]}}";

    private HttpServer mServer;
    /**
     * Set by a test before optimize runs; the handler reads both fields on each request.
     */
    private int mStatus = 200;
    private String mAnalyze = ANALYZE;

    @Before
    public void setUp() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Drains the request body before replying with the chosen status and the full analysis
        // bytes.
        mServer.createContext("/api/transfer/v1/text_analyze", ex -> {
            ex.getRequestBody().readAllBytes();
            byte[] body = mAnalyze.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(mStatus, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        mServer.start();
        // The phone is online.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds capabilities carrying NET_CAPABILITY_INTERNET and attaches them to the shadowed
        // active network, so the connectivity manager reports the device online.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    private List<TextOptResult> optimize(String sentence, String token) throws TextOptLibException {
        // No genre, so only the dictionary step runs.
        TextOptDictionary dictionary = new TextOptDictionary();
        // The dictionary holds color, tripod and seal, which the misspelt colr, trypod and the
        // short word sea are compared against.
        dictionary.setVocabularies(Arrays.asList(new TextOptDictionary.Vocabulary("color", "", 1),
                new TextOptDictionary.Vocabulary("tripod", "", 1), new TextOptDictionary.Vocabulary("seal", "", 1)));
        TextOptLib lib = new TextOptLib();
        // A new library on each call, for en-US, with this server's origin as the text analysis
        // base URL.
        lib.initialize(new AndroidContext(RuntimeEnvironment.getApplication()), Language.fromLanguageCode("en-US"), dictionary,
                new TextOptServerSetting("http://localhost:" + mServer.getAddress().getPort(), 3000));
        // One sentence in means one result out, read at index 0 by the tests.
        return lib.optimize(Collections.singletonList(sentence), new TextOptServerCredentials(token));
    }

    @Test
    public void misspeltNounsTakeDictionaryWordsShortOnesStay() throws Exception {
        List<TextOptResult> results = optimize("my colr trypod by the sea", "token");

        // "colr trypod" as one noun group is too far from any word, so each noun is tried
        // alone; "sea" is one edit from "seal" but too short to be corrected.
        assertEquals("my colr trypod by the sea", results.get(0).getOriginalSentence());
        // Only colr and trypod change; "my", "by", "the" and "sea" keep their original spelling.
        assertEquals("my color tripod by the sea", results.get(0).getOptimizedSentence());
        // Exactly two corrected words are recorded: colr and trypod.
        assertEquals(2, results.get(0).getCorrectedWords().size());
    }

    @Test
    public void nounAfterAThreeNounGroupIsKept() throws Exception {
        // Four nouns in a row, then a preposition, then one noun, with offsets matching "sea kayak
        // tour guide by trypod".
        mAnalyze = "{\"text0\":{\"analyzed\":["
                + "{\"word\":\"sea\",\"pos\":\"Noun\",\"sp\":0,\"ep\":3,\"yomi\":null,\"gap\":\" \"},"
                + "{\"word\":\"kayak\",\"pos\":\"Noun\",\"sp\":4,\"ep\":9,\"yomi\":null,\"gap\":\" \"},"
                + "{\"word\":\"tour\",\"pos\":\"Noun\",\"sp\":10,\"ep\":14,\"yomi\":null,\"gap\":\" \"},"
                + "{\"word\":\"guide\",\"pos\":\"Noun\",\"sp\":15,\"ep\":20,\"yomi\":null,\"gap\":\" \"},"
                + "{\"word\":\"by\",\"pos\":\"Preposition\",\"sp\":21,\"ep\":23,\"yomi\":null,\"gap\":\" \"},"
                + "{\"word\":\"trypod\",\"pos\":\"Noun\",\"sp\":24,\"ep\":30,\"yomi\":null,\"gap\":\"\"}]}}";

        // The four-noun run comes back unchanged, while the lone noun after the preposition still
        // becomes tripod.
        assertEquals("sea kayak tour guide by tripod", optimize("sea kayak tour guide by trypod", "token").get(0).getOptimizedSentence());
    }

    @Test
    public void refusedTokenIsReportedAsApiUnauthorized() {
        // A 401 from text_analyze stands for a refused token; the token text itself plays no part
        // in the reply.
        mStatus = 401;
        try {
            optimize("my colr trypod by the sea", "expired");
            fail();
        } catch (TextOptLibException e) {
            // CaptionEditUtil hands this code to the sign-in handling.
            assertEquals(TextOptLibException.ErrorCode.API_UNAUTHORIZED, e.getErrorCode());
        }
    }
}
