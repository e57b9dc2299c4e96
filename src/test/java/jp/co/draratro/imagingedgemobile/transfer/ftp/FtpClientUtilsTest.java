/*
 * Runs FtpClientUtils.check against an embedded Apache FtpServer on the loopback interface, with
 * one user and a temporary home folder. setUp first gives the active network a Wi-Fi transport
 * through Robolectric's connectivity shadow, then starts the server on a port the system picks and
 * records it. check() turns the callback API into a blocking call by waiting on flags while idling
 * the main looper, and returns the reported error, or null on success.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.draratro.imagingedgemobile.transfer.R;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The FTP setting screen's check: connect, log in and list an FTP server (here a local one on
 * 127.0.0.1); a refused login comes back as the "cannot log in" message.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpClientUtilsTest {

    /**
     * The server user's home folder, deleted after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private FtpServer mServer;
    private int mPort;

    @Before
    public void setUp() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is given a Wi-Fi transport before any check runs.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port 0 lets the system pick a free port; the bound port is read back once the server has
        // started.
        listenerFactory.setPort(0);
        factory.addListener("default", listenerFactory.createListener());
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass1234");
        user.setHomeDirectory(mFolder.getRoot().getAbsolutePath());
        // WritePermission is the user's only authority.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        userManager.save(user);
        factory.setUserManager(userManager);
        mServer = factory.createServer();
        mServer.start();
        // Read after start, since only then is the chosen port bound.
        mPort = factory.getListener("default").getPort();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private FtpSetting setting(String password) {
        // As the setting screen's input fields give it: user and password in plain text.
        FtpSetting setting = new FtpSetting();
        setting.setAddress("127.0.0.1");
        setting.setPort(String.valueOf(mPort));
        setting.setProtocol(EnumFtpProtocol.FTP);
        // Passive mode: the client opens the data connections to the server.
        setting.setConnectionType(EnumConnectionType.PASSIVE);
        setting.setUser("user");
        setting.setPassword(password);
        return setting;
    }

    private Throwable check(FtpSetting setting) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Both callbacks set done, and only the error path stores a Throwable, so a null result
        // means success.
        FtpClientUtils.check(setting, () -> done.set(true), e -> {
            error.set(e);
            done.set(true);
        });
        // Up to 500 waits of 20 ms, about ten seconds, idling the main looper each time so that
        // callbacks posted to it run.
        for (int i = 0; i < 500 && !done.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here when neither callback came, so a timeout is not read as success.
        assertTrue(done.get());
        return error.get();
    }

    @Test
    public void checkLogsInToTheServerAndReportsARefusedLogin() throws Exception {
        assertNull(check(setting("pass1234")));

        // With the wrong password the error carries the string id of the not-logged-in message.
        Throwable refused = check(setting("wrong"));
        assertEquals(R.string.str_ftp_setting_check_not_login,
                ((FtpClientUtils.FtpSettingCheckException) refused).getStrId());
    }
}
