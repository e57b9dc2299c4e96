/*
 * Runs Apache FtpServer on the loopback address with the app's FtpServerCallbackImpl as its
 * ftplet. A commons-net client then stores one file that succeeds and one that is refused. A
 * listener records every callback as a line of text in mEvents. The test waits on a latch until
 * both uploads are over, then checks the four lines in order and the stored file's size.
 * startServer registers the ftplet, the user and the listener before start(), and the port is read
 * only after that.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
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

/**
 * A camera (an FTP client on 127.0.0.1) sends a photo to the phone's FTP server; the app's ftplet
 * passes the upload's start and end (path in the home directory, size, client address), and a
 * refused upload's reply code, to the server's upload listener.
 */
public class FtpServerCallbackImplTest {

    /**
     * A new empty folder for each test; it is the user's home, and it is deleted after the test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Callbacks arrive on the server's threads while the test thread reads, so the list has to be
     * safe across threads.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    /**
     * Count 2: one end for the stored file and one reply error for the refused one; a successful
     * upload never reaches onFtpReplyError.
     */
    private final CountDownLatch mDone = new CountDownLatch(2);
    private FtpServer mServer;
    private String mHome;
    private int mPort;

    @Before
    public void startServer() throws Exception {
        // Events hold absolute paths, so the assertions build their expected text from this same
        // path.
        mHome = mFolder.getRoot().getAbsolutePath();
        FtpServerService.OnUploadListener listener = new FtpServerService.OnUploadListener() {
            @Override
            public void onUploadStart(String filePath, String ip) {
                mEvents.add("start " + filePath + " " + ip);
            }

            @Override
            public void onUploadEnd(String filepath, long size, String ip) {
                mEvents.add("end " + filepath + " " + size + " " + ip);
                mDone.countDown();
            }

            @Override
            public void onFtpReplyError(String filePath, String ip, int code) {
                mEvents.add("error " + filePath + " " + code);
                mDone.countDown();
            }
        };
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        // Binds to loopback only, so the client's address reported to the listener is 127.0.0.1.
        listenerFactory.setServerAddress("127.0.0.1");
        listenerFactory.setPort(0);
        factory.addListener("default", listenerFactory.createListener());
        // The ftplet gets the listener and the home path, and it reports paths under that home.
        factory.getFtplets().put(FtpServerCallbackImpl.class.getName(), new FtpServerCallbackImpl(listener, mHome));
        UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass1234");
        user.setHomeDirectory(mHome);
        // Without write permission every STOR would be refused, and the first upload's assertion
        // would fail.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        userManager.save(user);
        factory.setUserManager(userManager);
        mServer = factory.createServer();
        mServer.start();
        // Read after start(), because the port chosen for 0 exists only once the listener is
        // bound.
        mPort = factory.getListener("default").getPort();
    }

    @After
    public void stopServer() {
        // Stops the listener, so the next test's server gets a free port of its own.
        mServer.stop();
    }

    @Test
    public void uploadFromTheCameraReachesTheListener() throws Exception {
        byte[] photo = "jpeg bytes".getBytes("UTF-8");
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", mPort);
        assertTrue(client.login("user", "pass1234"));
        // Passive mode makes the client open the data connection to the server, which works on
        // loopback.
        client.enterLocalPassiveMode();
        // Binary type stores the bytes unchanged; the 10-byte size checks depend on this.
        client.setFileType(FTP.BINARY_FILE_TYPE);
        assertTrue(client.storeFile("DSC00001.JPG", new ByteArrayInputStream(photo)));
        // Refused: the folder does not exist.
        assertFalse(client.storeFile("/missing/DSC00002.JPG", new ByteArrayInputStream(photo)));
        client.logout();
        client.disconnect();

        // Waits up to 10 s for both callbacks that count down, so all four lines are in place
        // before they are read.
        assertTrue(mDone.await(10, TimeUnit.SECONDS));
        assertEquals("start " + mHome + "/DSC00001.JPG 127.0.0.1", mEvents.get(0));
        assertEquals("end " + mHome + "/DSC00001.JPG " + photo.length + " 127.0.0.1", mEvents.get(1));
        assertEquals("start " + mHome + "/missing/DSC00002.JPG 127.0.0.1", mEvents.get(2));
        // The code is only prefix-matched: any 55x reply, a permanent file-action failure in FTP,
        // passes; the full line is the failure message.
        assertTrue(mEvents.get(3), mEvents.get(3).startsWith("error " + mHome + "/missing/DSC00002.JPG 55"));
        assertEquals(photo.length, Files.readAllBytes(new File(mHome, "DSC00001.JPG").toPath()).length);
    }
}
