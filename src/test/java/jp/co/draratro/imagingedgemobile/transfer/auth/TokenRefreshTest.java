/*
 * Exercises AutoTokenUpdater for a user signed in by AccountSignOutTest.signIn. One test ages the
 * cached access token and blanks the account, opens AccountActivity, and waits until a refresh and
 * a new user info fetch have restored the account. The other test feeds a connection error
 * straight into the updater's listener.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.activity.AutoTokenUpdater;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;

/**
 * The token upkeep of the first resumed screen (AutoTokenUpdater): an access token past its time is refreshed
 * with the refresh token, and the user info is fetched again with the new one. (Its own class: the token request
 * queue is one per process.)
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Before
    public void setUp() throws Exception {
        StandInWebApi.start();
        AccountSignOutTest.signIn();
    }

    @After
    public void tearDown() throws Exception {
        StandInWebApi.stop();
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedOnTheFirstScreen() throws Exception {
        String oldToken = AuthTokenCache.getAccessToken();
        // A TTL of the current time puts the token past its time by the time the screen checks it.
        // Blanking the account gives the wait below something only a new user info fetch can
        // restore.
        AuthTokenCache.setAccessTokenTTL(String.valueOf(System.currentTimeMillis()));
        AuthTokenCache.setUserAccount("");
        // Flushed so the changed values are in place before the activity reads them.
        AuthTokenCache.flush();

        Robolectric.buildActivity(AccountActivity.class).setup();
        // The account reappearing means both the refresh and the user info fetch have run.
        StandInWebApi.await(() -> "bob@example.com".equals(AuthTokenCache.getUserAccount()));

        assertTrue(AuthUtil.isAccessTokenAvailable());
        assertNotEquals(oldToken, AuthTokenCache.getAccessToken());
        // Confirms the new token with the server, beyond the local cache.
        assertEquals(WebRequestManager.ResponseStatus.SUCCEEDED, AccountSignOutTest.userInfoStatus(AuthTokenCache.getAccessToken()));
    }

    /** A user info request that fails on the connection keeps the user signed in. */
    @Test
    public void aConnectionErrorKeepsTheUserSignedIn() {
        // Called directly with no screen and no result, so only the handling of CONNECTION_ERROR
        // is exercised.
        new AutoTokenUpdater(null).onGetUserInfoResponse(WebRequestManager.ResponseStatus.CONNECTION_ERROR, null);
        assertTrue(AuthUtil.isAccessTokenAvailable());
    }
}
