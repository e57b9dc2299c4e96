/*
 * Checks an SFTP server setting end to end against a real SSH server that runs in the test's own
 * process. setUp starts the server before building the activity, and tearDown stops it. The test
 * fills in the form and presses the check button. The check's SSH work runs off the main thread,
 * so answer() keeps idling the main looper and polling shown dialogs until the expected message
 * appears. It then presses that dialog's positive button. The same activity and server are used
 * twice: once with the right password and once with a wrong one.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.sftp.EnumHostKey;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J6, the SFTP destination on the create-setting screen: the check meets an unknown host key, shows its
 * fingerprint for the user to accept, then logs in with the password; a wrong password is reported as such.
 * The server is a local SFTP server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class SftpSettingCheckTest {
    /**
     * Started fresh for each test in setUp; its bound port is read only after start().
     */
    private SshServer mServer;
    private CreateFtpSettingActivity mActivity;

    @Before
    public void setUp() throws Exception {
        // Default server setup; the host key, password check and SFTP subsystem below must all be
        // set before start().
        mServer = SshServer.setUpDefaultServer();
        mServer.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port, which the test later types into the form
        // through getPort().
        mServer.setPort(0);
        // The app's fingerprint dialog shows the fingerprint of the key this provider generates.
        mServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only the pair user/pass1234 logs in, so the later "wrong" password is refused at
        // authentication.
        mServer.setPasswordAuthenticator((user, password, session) -> "user".equals(user) && "pass1234".equals(password));
        mServer.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        mServer.start();
        // setup() runs the activity's lifecycle up to visible, so its views can be found and
        // clicked.
        mActivity = Robolectric.buildActivity(CreateFtpSettingActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // true stops the server at once rather than waiting for open sessions to close.
        mServer.stop(true);
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    /** Waits for the dialog whose message holds the text, then answers it with its positive button. */
    private String answer(String text) throws InterruptedException {
        // The SSH handshake runs on the app's background thread: up to 30 s on a busy machine.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            // Runs whatever the background thread has posted to the main thread, such as showing a
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            // The shadow also keeps dialogs that were shown earlier, so a dialog that is already
            // dismissed can still be in this list.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(android.R.id.message);
                // isShowing() skips dialogs answered in an earlier round, so a message that is
                // still held cannot be matched twice.
                if (dialog instanceof AlertDialog && dialog.isShowing() && message != null
                        && message.getText().toString().contains(text)) {
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    // Lets the click's handler and any work it posts run before the next step of
                    // the test.
                    shadowOf(Looper.getMainLooper()).idle();
                    // The message view still holds its text after the click, so the caller can
                    // check what the dialog said.
                    return message.getText().toString();
                }
            }
            // Gives the background handshake time to progress; at 20 ms a round, 30 s allows
            // roughly 1500 rounds.
            Thread.sleep(20);
        }
        // Reached when the time runs out with no matching dialog.
        throw new AssertionError("no dialog with: " + text);
    }

    @Test
    public void sftpCheckAcceptsTheHostKeyThenLogsInWithThePassword() throws Exception {
        type(R.id.name_input_field, "sftp");
        type(R.id.host_input_field, "127.0.0.1");
        ((Spinner) mActivity.findViewById(R.id.protocol_spinner)).setSelection(3);
        // The port is typed only after the selection's effects have run on the main looper, so a
        // handler reacting to the selection acts first.
        shadowOf(Looper.getMainLooper()).idle();
        type(R.id.port_input_field, String.valueOf(mServer.getPort()));
        type(R.id.user_input_field, "user");
        type(R.id.password_input_field, "pass1234");

        mActivity.findViewById(R.id.button_ftp_setting_check).performClick();
        // Returns the whole prompt text, which the next line checks ends in a fingerprint.
        String confirm = answer(mActivity.getString(R.string.str_sftp_fingerprint));
        // (?s) lets .* cross the message's earlier lines; the last line must be 16 colon-separated
        // lowercase hex bytes, 47 characters such as "0a:1b:…:ff".
        assertTrue(confirm.matches("(?s).*\\n([0-9a-f]{2}:){15}[0-9a-f]{2}$"));
        // Accepting the key lets the login go ahead; success is its own dialog, answered in turn.
        answer(mActivity.getString(R.string.str_ftp_setting_check_succeed));
        assertEquals(mActivity.getString(EnumHostKey.SET.getResId()),
                ((TextView) mActivity.findViewById(R.id.hostkey_field)).getText().toString());

        // Same host and port as before; only the password changes.
        type(R.id.password_input_field, "wrong");
        mActivity.findViewById(R.id.button_ftp_setting_check).performClick();
        // Only the not-login dialog is awaited here, so a second fingerprint prompt would go
        // unanswered and the wait would fail after 30 s.
        answer(mActivity.getString(R.string.str_ftp_setting_check_not_login));
    }
}
