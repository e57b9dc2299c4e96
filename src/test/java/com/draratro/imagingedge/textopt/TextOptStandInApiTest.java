package com.draratro.imagingedge.textopt;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.draratro.imagingedge.textopt.context.android.AndroidContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.webapi.WebApiServer;

/**
 * The caption optimiser as CaptionEditUtil runs it, against the stand-in web API: both of its
 * server calls (text_optimization, then text_analyze for the dictionary step) are sent, answered
 * from the text and parsed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextOptStandInApiTest {
    /**
     * Shared by every test in the class, because the server runs from BeforeClass to AfterClass.
     */
    private static String sBase;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; the base URL is built from the port it actually
        // bound.
        WebApiServer.start(0);
        sBase = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + WebApiServer.port();
    }

    @AfterClass
    public static void stopServer() {
        WebApiServer.stop();
    }

    /** Signs in at the stand-in as the browser and StartUpActivity would, and returns the access token. */
    private static String signIn() throws Exception {
        // A fixed verifier. The challenge sent with the auth request is its SHA-256 digest in
        // URL-safe Base64 without padding.
        String verifier = "textopt-test-verifier-textopt-test-verifier";
        String challenge = Base64.getUrlEncoder().withoutPadding().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        HttpURLConnection auth = (HttpURLConnection) new URL(sBase + "/api/v1/oauth2/auth?redirect_url="
                + URLEncoder.encode("exampleapp://apps.example/transfer_and_tagging", "UTF-8")
                + "&code_challenge=" + challenge).openConnection();
        // Redirects are not followed, so the auth code can be read from the Location header
        // instead of the redirect being chased.
        auth.setInstanceFollowRedirects(false);
        String location = auth.getHeaderField("Location");
        // Takes everything after auth_code= to the end of the Location value as the code.
        String code = location.substring(location.indexOf("auth_code=") + "auth_code=".length());
        // Exchanges the code, together with the verifier whose hash was sent as the challenge, in
        // a JSON POST; the reply's access_token is returned.
        HttpURLConnection token = (HttpURLConnection) new URL(sBase + "/api/v1/oauth2/token").openConnection();
        token.setRequestMethod("POST");
        token.setDoOutput(true);
        try (OutputStream os = token.getOutputStream()) {
            os.write(("{\"auth_code\":\"" + code + "\",\"code_verifier\":\"" + verifier + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = token.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("access_token");
        }
    }

    @Test
    public void serverOptimisationAndDictionaryStepBothApply() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        TextOptDictionary dictionary = new TextOptDictionary();
        // With a genre set, the server optimisation step runs as well as the dictionary step.
        dictionary.setGenreId("402");
        // The only dictionary word, close to the misspelt mountian in the input.
        dictionary.setVocabularies(Collections.singletonList(new TextOptDictionary.Vocabulary("mountain", "", 1)));
        TextOptLib lib = new TextOptLib();
        lib.initialize(new AndroidContext(context), Language.fromLanguageCode("en-US"), dictionary,
                new TextOptServerSetting(sBase, 5000));

        // The input has a doubled space, a doubled "the", a misspelling and a space before a
        // comma, each of which one of the two steps must handle.
        List<TextOptResult> results = lib.optimize(Collections.singletonList("the  the mountian lake ,at dawn"),
                new TextOptServerCredentials(signIn()));

        // The server tidied the spacing and the doubled word; the analysed words let the
        // dictionary step correct "mountian".
        assertEquals(1, results.size());
        assertEquals("the  the mountian lake ,at dawn", results.get(0).getOriginalSentence());
        // Capitalisation, spacing, the doubled word and the comma are fixed, and mountian becomes
        // mountain.
        assertEquals("The mountain lake, at dawn", results.get(0).getOptimizedSentence());
        // Only the dictionary's mountain counts as a corrected word; the server's tidying is not
        // counted.
        assertEquals(1, results.get(0).getCorrectedWords().size());
    }
}
