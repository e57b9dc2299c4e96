/*
 * Checks web API calls made through the app's request classes against WebApiServer. Each test
 * signs in through StandInWebApi.signIn, passes the token to the request classes, and waits with
 * StandInWebApi.await until a listener fills its AtomicReference. The server is started before
 * every test but stopped only once, after the class.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyUpdateListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyResult;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyUpdateResult;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreListDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList.GenreListDownloadListener;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList.GenreListDownloader;
import jp.co.draratro.imagingedgemobile.transfer.voice.credentials.GetSpeechCredentialsResult;
import jp.co.draratro.imagingedgemobile.transfer.voice.credentials.GetSpeechCredentialsTask;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The signed-in web API calls through the app's request classes against the stand-in: the
 * privacy-policy agreement is recorded and read back, the genre list is downloaded and parsed, and
 * speech credentials are fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRequestManagerStandInTest {

    /**
     * Runs before each test, while stopServer runs once after all of them.
     */
    @Before
    public void startServer() throws Exception {
        // The server's port is read from R.string.web_api_url, which needs the application.
        StandInWebApi.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StandInWebApi.stop();
    }

    @Test
    public void recordedAgreementIsReadBack() throws Exception {
        String[] signedIn = StandInWebApi.signIn("pp-user");
        // The user id and the agreed region, version and date are set before the update is sent.
        // The read-back below expects exactly these values.
        AuthTokenCache.setUserId(signedIn[1]);
        ServalPreferenceUtil.setAgreedRegionGroup("region_gp");
        ServalPreferenceUtil.setAgreedPpVersion(1);
        ServalPreferenceUtil.setAgreeDate("2026-01-02T03:04:05Z");
        WebRequestManager manager = new WebRequestManager();

        AtomicReference<String> update = new AtomicReference<>();
        // The outcome is turned into "ok" or "failed <status>", so a failure shows its status in
        // the assertion message.
        manager.getUpdatedPrivacyPolicy(signedIn[0], signedIn[1], new GetPrivacyPolicyUpdateListener() {
            public void onUpdateSucceed(WebRequestManager.ResponseStatus s, GetPrivacyPolicyUpdateResult r) { update.set("ok"); }
            public void onUpdateFailed(WebRequestManager.ResponseStatus s, GetPrivacyPolicyUpdateResult r) { update.set("failed " + s); }
            public void onBeginRequest() { }
            public void onEndRequest() { }
        }, null);
        StandInWebApi.await(() -> update.get() != null);
        assertEquals("ok", update.get());

        AtomicReference<GetPrivacyPolicyResult> state = new AtomicReference<>();
        manager.getPrivacyPolicyAgreedState(signedIn[0], false, new GetPrivacyPolicyListener() {
            public void onPrivacyPolicyResponse(WebRequestManager.ResponseStatus s, GetPrivacyPolicyResult r) { state.set(r); }
            public void onBeginRequest() { }
            public void onEndRequest() { }
        }, null);
        StandInWebApi.await(() -> state.get() != null);
        // Once version 1 is recorded, no update is reported as needed.
        assertFalse(state.get().isUpdateNeeded());
        assertEquals(1, state.get().getAgreedVersion());
        assertEquals("2026-01-02T03:04:05Z", state.get().getAgreedDate());
        assertEquals("region_gp", state.get().getLastAgreedRegionGroup());
    }

    @Test
    public void genreListAndSpeechCredentialsAreParsed() throws Exception {
        String token = StandInWebApi.signIn("genre-user")[0];
        AtomicReference<GenreListDTO> genres = new AtomicReference<>();
        // A failed download throws inside the listener, which runs on the main looper during
        // await.
        new GenreListDownloader(new WebRequestManager()).downloadGenreList(token, new GenreListDownloadListener() {
            public void onDownloadSucceed(GenreListDTO dto) { genres.set(dto); }
            public void onDownloadFailed(WebRequestManager.ResponseStatus status) { throw new AssertionError(status); }
        });
        StandInWebApi.await(() -> genres.get() != null);
        // The reported total must equal the sum of the genres across all groups.
        assertEquals(genres.get().total_genre_count, genres.get().genre_groups.stream().mapToInt(g -> g.genres.size()).sum());

        // call() runs on the test thread, so no looper is needed.
        GetSpeechCredentialsResult credentials = new GetSpeechCredentialsTask(token, null, null).call();
        assertFalse(credentials.mKey.isEmpty());
        // The key is cached until mTtl, an instant in epoch milliseconds.
        assertTrue(credentials.mTtl > System.currentTimeMillis());
    }
}
