/*
 * Drives AccessTokenGetter against StandInWebApi, which is started before each test and stopped
 * once after the class. Each test builds a getter whose callbacks write a distinct outcome string
 * into an AtomicReference, then posts an auth code. It waits until any outcome arrives, then
 * checks which path ended the chain and what AuthUtil and AuthTokenCache hold afterwards.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Sign-in as StartUpActivity finishes it: the auth code from the redirect is swapped for tokens,
 * then the user info is fetched, and both are kept; a code the server never issued is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenGetterStandInTest {

    @Before
    public void startServer() throws Exception {
        // The server's port is read from R.string.web_api_url, which needs the application.
        StandInWebApi.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInWebApi.stop();
    }

    /**
     * Every callback sets the reference, so the wait ends on whichever path the getter takes, not
     * only on success. An error keeps its resource id so the id can be compared.
     */
    private static AccessTokenGetter getter(AtomicReference<String> outcome) {
        return new AccessTokenGetter(new AccessTokenGetter.AuthTokenAndUserInfoCallback() {
            public void successAuthTokenAndUserInfo() { outcome.set("success"); }
            public void error(int resId) { outcome.set("error " + resId); }
            public void errorMaintenanceRetry() { outcome.set("maintenance"); }
            public void unSupportedCountryError() { outcome.set("country"); }
        }, null);
    }

    @Test
    public void issuedCodeSignsInAndKeepsTokensAndUser() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        getter(outcome).postGetAuthToken(StandInWebApi.authCode("alice"));
        // The outcome arrives through the getter's callback, so the test blocks on it instead of
        // reading it at once.
        StandInWebApi.await(() -> outcome.get() != null);

        assertEquals("success", outcome.get());
        assertTrue(AuthUtil.isAccessTokenAvailable());
        assertEquals("alice@example.com", AuthTokenCache.getUserAccount());
        // Only checks that some id was stored; the value itself comes from the server.
        assertFalse(AuthTokenCache.getUserId().isEmpty());
    }

    @Test
    public void codeTheServerNeverIssuedIsRefused() throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        getter(outcome).postGetAuthToken("not-a-code");
        StandInWebApi.await(() -> outcome.get() != null);

        // 401 from the token endpoint ends the chain before the user info with the generic error.
        assertEquals("error " + R.string.str_err_common_other, outcome.get());
    }
}
