/*
 * Opens AccountActivity as a signed-in user against StandInWebApi. It checks that sign-out clears
 * the local tokens and that the server then refuses the old access token. signIn and
 * userInfoStatus are package-level helpers that TokenRefreshTest reuses. tearDown deletes
 * DialogManager's dialogs, idles the main looper, then stops the server, so the next test starts
 * with no current dialog.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetUserInfoListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetUserInfoResult;

/**
 * The account screen of a signed-in user: the user info, and sign-out through the web API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSignOutTest {

    @Before
    public void setUp() throws Exception {
        StandInWebApi.start();
        signIn();
    }

    /** Signs in as StartUpActivity does with the browser's auth code. */
    static void signIn() throws Exception {
        // The assertion fails setUp itself when sign-in does not succeed, so every test starts
        // signed in as bob.
        AtomicReference<String> outcome = new AtomicReference<>();
        new AccessTokenGetter(new AccessTokenGetter.AuthTokenAndUserInfoCallback() {
            public void successAuthTokenAndUserInfo() { outcome.set("success"); }
            public void error(int resId) { outcome.set("error"); }
            public void errorMaintenanceRetry() { outcome.set("maintenance"); }
            public void unSupportedCountryError() { outcome.set("country"); }
        }, null).postGetAuthToken(StandInWebApi.authCode("bob"));
        StandInWebApi.await(() -> outcome.get() != null);
        assertEquals("success", outcome.get());
    }

    @After
    public void tearDown() throws Exception {
        // DialogManager is a process-wide singleton that outlives the activity, so this test's
        // dialogs are deleted before the next test runs.
        DialogManager.getInstance().delete(null, null);
        // Runs any work still queued on the main looper before the server stops.
        shadowOf(Looper.getMainLooper()).idle();
        StandInWebApi.stop();
    }

    /**
     * Asks the server's user info endpoint about a token, using a fresh WebRequestManager, and
     * returns the status its listener received. The manager is shut down once the answer is in.
     * Both tests use this to learn whether the server still accepts a token.
     */
    static WebRequestManager.ResponseStatus userInfoStatus(String accessToken) throws Exception {
        AtomicReference<WebRequestManager.ResponseStatus> status = new AtomicReference<>();
        WebRequestManager manager = new WebRequestManager();
        manager.getUserInfo(accessToken, new GetUserInfoListener() {
            public void onGetUserInfoResponse(WebRequestManager.ResponseStatus s, GetUserInfoResult r) { status.set(s); }
            public void onBeginRequest() { }
            public void onEndRequest() { }
        });
        StandInWebApi.await(() -> status.get() != null);
        manager.shutdown();
        return status.get();
    }

    @Test
    public void signingOutClearsTheTokensAndTheServerRefusesTheOldOne() throws Exception {
        String oldToken = AuthTokenCache.getAccessToken();
        // setup() takes the activity through create, start and resume, so the first-resume prompts
        // are already queued before the click.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals("bob@example.com", ((TextView) account.findViewById(R.id.user_id_text_view)).getText().toString());

        account.findViewById(R.id.sign_out_btn).performClick();
        // The question's text picks out the sign-out dialog among the others DialogManager shows.
        String question = account.getString(R.string.str_user_account_btn_sign_out_msg);
        // Prompts of the first resume (privacy policy) come first: the user closes them.
        StandInWebApi.await(() -> {
            AlertDialog dialog = DialogManager.getInstance().getCurrentDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            // Any other current dialog is dismissed, so on a later pass the next queued dialog is
            // current. The wait ends only when the question itself is showing.
            if (message != null && !question.contentEquals(message.getText())) {
                dialog.dismiss();
            }
            return message != null && question.contentEquals(message.getText());
        });
        // Confirming the question starts sign-out.
        DialogManager.getInstance().getCurrentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next started activity marks the end of sign-out; the checks below run after it.
        StandInWebApi.await(() -> shadowOf(account).getNextStartedActivity() != null);

        assertFalse(AuthUtil.isAccessTokenAvailable());
        assertEquals(AuthUtil.NOT_SIGN_IN_ID, AuthTokenCache.getUserId());
        assertEquals(WebRequestManager.ResponseStatus.TOKEN_EXPIRED, userInfoStatus(oldToken));
    }
}
