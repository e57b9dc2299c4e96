/*
 * Helpers for the web request tests. start and stop wrap WebApiServer. authCode plays the
 * browser's part by asking the sign-in page for a code without following its redirect. signIn
 * exchanges that code for an access token and a user id through WebRequestManager, and await pumps
 * the main looper, where listener callbacks arrive. signIn needs the server started first.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest;

import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.draratro.imagingedgemobile.transfer.auth.PKCECode;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetAuthTokenContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetAuthTokenListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetUserInfoListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetAuthTokenResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetUserInfoResult;

import org.robolectric.Shadows;

import stubs.webapi.WebApiServer;

/**
 * Test support: starts the stand-in web API on the port of R.string.web_api_url and plays the
 * browser part of sign-in (the auth page's redirect), which the app leaves to Custom Tabs.
 */
public final class StandInWebApi {
    /**
     * Not instantiable; all members are static.
     */
    private StandInWebApi() {
    }

    /**
     * Starts it on the port of web_api_url. Each test JVM runs on a phone's network of its own
     * (build/phone-jvm/bin/java), so the port is free for this one.
     */
    public static void start() throws Exception {
        // The port that R.string.web_api_url names; read before any application exists (a test's @BeforeClass).
        WebApiServer.start(WebApiServer.DEFAULT_PORT);
    }

    public static void stop() {
        WebApiServer.stop();
    }

    /** The auth code the auth page hands to the redirect URL, for this process's PKCE challenge. */
    public static String authCode(String user) throws Exception {
        // The challenge comes from this process's PKCECode instance, so the code is issued for
        // that challenge.
        HttpURLConnection c = (HttpURLConnection) new URL(WebRequestConst.WEB_API_URL + WebRequestConst.API_SIGN_IN_URL
                + "?redirect_url=" + URLEncoder.encode("exampleapp://apps.example/transfer_and_tagging", "UTF-8")
                + "&code_challenge=" + URLEncoder.encode(PKCECode.getInstance().getCodeChallenge(), "UTF-8")
                + "&user=" + user).openConnection();
        // Not following the redirect keeps the Location header readable instead of trying to open
        // the app's own scheme.
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        // Everything after "?auth_code=" is the code. A missing Location header throws
        // NullPointerException.
        return location.substring(location.indexOf("?auth_code=") + "?auth_code=".length());
    }

    /** Signs in through WebRequestManager; returns {access token, user id}. */
    public static String[] signIn(String user) throws Exception {
        WebRequestManager manager = new WebRequestManager();
        // Holds the {status, result} pair that the listener delivers on the main looper.
        AtomicReference<Object[]> token = new AtomicReference<>();
        manager.postGetAuthToken(authCode(user), null, new GetAuthTokenListener() {
            public void onGetAuthTokenResponse(GetAuthTokenContext c, WebRequestManager.ResponseStatus s, GetAuthTokenResult r) { token.set(new Object[] {s, r}); }
            public void onBeginRequest() { }
            public void onEndRequest() { }
        });
        await(() -> token.get() != null);
        // A null result means the request failed, and its status goes into the message.
        if (token.get()[1] == null) {
            throw new AssertionError("token request: " + token.get()[0]);
        }
        String accessToken = ((GetAuthTokenResult) token.get()[1]).getAccessToken();
        AtomicReference<Object[]> info = new AtomicReference<>();
        manager.getUserInfo(accessToken, new GetUserInfoListener() {
            public void onGetUserInfoResponse(WebRequestManager.ResponseStatus s, GetUserInfoResult r) { info.set(new Object[] {s, r}); }
            public void onBeginRequest() { }
            public void onEndRequest() { }
        });
        await(() -> info.get() != null);
        if (info.get()[1] == null) {
            throw new AssertionError("user info request: " + info.get()[0]);
        }
        // Shut down only after both requests have answered.
        manager.shutdown();
        return new String[] {accessToken, ((GetUserInfoResult) info.get()[1]).getUserId()};
    }

    /** Runs the main looper until the condition holds (listeners are called there), at most 30 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // nanoTime is used because it is unaffected by wall-clock changes.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("no answer in 30 s");
            }
            // idle runs the posted callbacks, and the sleep lets background request threads
            // progress.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
