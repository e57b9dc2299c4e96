/*
 * Covers the upload path from UploadManager through UploadService to FtpUploadTask. The tests
 * queue photos against stored FtpSettings, cancel them all, check the priority order of queued
 * tasks and the size estimate on older Android versions, and transfer photos to servers that the
 * test starts on 127.0.0.1. Photos are written as black JPEGs and saved through PhotoFileObserver,
 * settings are stored through FtpSettingController and read back for their ids, and results come
 * from FtpUploadHistoryUtil. For transfers, the start Intent the manager sent is picked up and
 * given to a service built with it, and the main looper is idled until the service stops itself.
 * The FTP and FTPS servers run as a Python process that tearDown ends.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import javax.imageio.ImageIO;

import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.resize.ResizedImageFileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem.EnumFtpUploadState;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumConnectionType;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumDirectoryHierarchy;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumSameFileName;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.digest.BuiltinDigests;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/**
 * J6: photos of the app's list queued for the stored upload settings; the start that the manager sends the upload
 * service is handed on as Android does, and its FtpUploadTasks send the photos to servers on 127.0.0.1 (Debian's
 * pyftpdlib for FTP and FTPS, Apache MINA sshd for SFTP), each result recorded in the history. "Cancel all" from the list,
 * with the service listening, records every queued photo as cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    /**
     * Holds the served folders and the FTPS certificate; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();
    /**
     * The Python FTP server process, null unless the test started one.
     */
    private Process mPyftpdlib;

    @Before
    public void setUp() throws Exception {
        InMemoryRsaKeyStore.install();
        // The app's screens load OpenCV (CommonActivity), which the upload's copy of a photo needs.
        Class.forName(CommonActivity.class.getName());
    }

    /**
     * Writes a 64×48 black JPEG under 100MSDCF and saves a PhotoFile for it with id -1L, so the id
     * used afterwards is the one savePhotoFile returns. The same name in two tests writes over the
     * same file.
     */
    private static long storePhoto(String name) throws Exception {
        File photo = new File(FilePathUtil.getInternalPhotoDirPath() + "100MSDCF/" + name);
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        return PhotoFileObserver.getInstance().savePhotoFile(PhotoFile.create(-1L, null, name, "100MSDCF", "", "", null,
                true, false, false, false, false, EnumVoiceState.NON, EnumAutoVoiceInsertState.NOT_TARGET, null,
                photo.getAbsolutePath(), "", EnumC2paAuthState.None, ""));
    }

    /** A setting as the create-setting screen fills it (the app's stores outlive a test: each test names its own). */
    private static FtpSetting newSetting(String name, EnumFtpProtocol protocol, int port, String password) {
        FtpSetting setting = new FtpSetting();
        setting.setName(name);
        setting.setAddress("127.0.0.1");
        setting.setPort(String.valueOf(port));
        setting.setPath("/photos");
        setting.setProtocol(protocol);
        setting.setConnectionType(EnumConnectionType.PASSIVE);
        setting.setUser("user");
        setting.setPassword(password);
        setting.setImageFormat("");
        setting.setImageNumber("");
        setting.setDirectoryHierarchy(EnumDirectoryHierarchy.STANDARD);
        setting.setSameFileName(EnumSameFileName.NOT_OVERWRITE);
        return setting;
    }

    /** Stores the setting as the controller does, and reads it back. */
    private static FtpSetting store(FtpSetting setting) {
        // The id is taken from the copy read back by name. If names repeat, the first stored match
        // wins, and a name that is never found fails with that name.
        FtpSettingController.getInstance().create(setting);
        for (FtpSetting stored : FtpSettingController.getInstance().getSettings()) {
            if (setting.getName().equals(stored.getName())) {
                return stored;
            }
        }
        throw new AssertionError(setting.getName());
    }

    @Test
    public void queuedPhotosGoOnePerSettingAndCancelAllRecordsThemAsCancelled() throws Exception {
        // Three photos against two settings, so the third photo has no setting of its own.
        List<Long> ids = Arrays.asList(storePhoto("DSC00001.JPG"), storePhoto("DSC00002.JPG"), storePhoto("DSC00003.JPG"));
        FtpSetting ftp = store(newSetting("ftp", EnumFtpProtocol.FTP, 21, "pass"));
        FtpSetting sftp = store(newSetting("sftp", EnumFtpProtocol.SFTP, 22, "pass"));
        // Only onCreate runs here and no start command is given, so no upload begins and the items
        // stay queued until cancelled.
        Robolectric.buildService(UploadService.class).create();

        UploadManager manager = UploadManager.getInstance();
        manager.uploadPhotoFiles(ids, null, Arrays.asList(ftp, sftp), false,
                FtpUploadItem.EnumFtpUploadPriority.NORM_PRIORITY);
        // Polls up to 100 times at 20 ms, about 2 s, until three items are queued; with fewer, the
        // assert below fails.
        for (int i = 0; i < 100 && manager.getSizeQueuedFtpUploadItems() < 3; i++) {
            Thread.sleep(20);
        }
        // Photo i goes to setting i; photos past the last setting reuse it.
        List<Integer> settingIds = new ArrayList<>();
        for (FtpUploadItem item : manager.getQueuedFtpUploadItems()) {
            settingIds.add(item.getFtpSettingId());
        }
        // Traced: photo 0 gets ftp, photo 1 gets sftp, and photo 2 has no third setting, so it
        // reuses sftp.
        assertEquals(Arrays.asList(ftp.getId(), sftp.getId(), sftp.getId()), settingIds);

        manager.cancelAllUploadFile();
        // Idling runs the main-looper work of the cancel, so the queue is empty and the history
        // written before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, manager.getSizeQueuedFtpUploadItems());
        // Newest first: the history outlives a test, as the app's stores do.
        for (FtpUploadItem item : FtpUploadHistoryUtil.getInstance().get().subList(0, 3)) {
            // Only the newest three entries are checked, because older ones may come from other
            // tests.
            assertEquals(EnumFtpUploadState.CANCELED, item.getUploadState());
            assertTrue(ids.contains(item.getPhotoFileId()));
        }
    }

    @Test
    public void highPriorityTasksRunNewestCommandFirstAndInTaskOrderWithinIt() throws Exception {
        FtpSetting ftp = store(newSetting("ftp, first", EnumFtpProtocol.FTP, 21, "pass"));
        long photo = storePhoto("DSC00001.JPG");
        // Every method of this proxy returns null; the tasks are only ordered by the queue and
        // never run.
        FtpUploadTaskCallback callback = (FtpUploadTaskCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FtpUploadTaskCallback.class}, (proxy, method, args) -> null);
        // Task ids 0, 1, 2 of the commands 1, 2, 1.
        List<FtpUploadFutureTask<Void>> tasks = new ArrayList<>();
        int[] commands = {1, 2, 1};
        for (int task = 0; task < commands.length; task++) {
            // Each item carries HIGH_PRIORITY and commands[task], and the loop index is passed to
            // FtpUploadTask as well.
            tasks.add(new FtpUploadFutureTask<>(new FtpUploadTask(new FtpUploadItem(photo, ftp, "", "", -1, -1, false,
                    FtpUploadItem.EnumFtpUploadPriority.HIGH_PRIORITY, commands[task]), callback, task)));
        }
        // The queue orders the tasks by their own comparison, and polling until it is empty lists
        // their indices in that order.
        PriorityBlockingQueue<FtpUploadFutureTask<Void>> queue = new PriorityBlockingQueue<>(tasks);
        List<Integer> order = new ArrayList<>();
        while (!queue.isEmpty()) {
            order.add(tasks.indexOf(queue.poll()));
        }
        // Traced: command 2 is the newest, so task 1 comes first; tasks 0 and 2 share command 1
        // and come out in task order, 0 then 2.
        assertEquals(Arrays.asList(1, 0, 2), order);
    }

    @Test
    public void theSizeEstimateBelowAndroidQKeepsTheOriginalPhoto() throws Exception {
        PhotoFile photo = PhotoFileObserver.getInstance().getPhotoFile(storePhoto("DSC00001.JPG"));
        // Below Q the estimate decodes the photo in place rather than a copy of it.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to P through reflection for this one call. The finally restores the real
        // value even if the estimate throws, so later tests see the usual level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            // Quality 80 and size 32, the same values the FTPS test resizes with.
            ResizedImageFileUtil.getCompressFileSize(photo, 80, 32);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The only check is that the original file still exists after the estimate.
        assertTrue(photo.getFile().exists());
    }

    /** Queues the photos, hands the service the start the manager sent, and waits until the service stops itself. */
    private static List<FtpUploadItem> upload(List<Long> ids, List<FtpSetting> settings, int quality, int size) throws Exception {
        // Quality and size are passed through unchanged; the tests pass -1, -1 when the upload is
        // compared byte for byte with the original.
        UploadManager.getInstance().uploadPhotoFilesWithResize(ids, null, settings, quality, size, false,
                FtpUploadItem.EnumFtpUploadPriority.NORM_PRIORITY);
        // Robolectric records startService intents instead of starting the service, so the loop
        // polls the recorded starts up to 100 times at 20 ms for the one the manager sent.
        Intent start = null;
        for (int i = 0; i < 100 && start == null; i++) {
            Thread.sleep(20);
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The service is built with that intent and given one start command, flags 0 and start id
        // 1.
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        // Up to 1500 rounds of idling plus a 20 ms sleep, about 30 s, run the work posted to the
        // main looper until the service has stopped itself.
        for (int i = 0; i < 1500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        service.destroy();
        // History is newest first, so the first ids.size() entries belong to this call.
        return FtpUploadHistoryUtil.getInstance().get().subList(0, ids.size());
    }

    /** Debian's pyftpdlib on 127.0.0.1 for user/pass, serving the folder; explicit FTPS with a certificate. */
    private int startPyftpdlib(File served, File certificate) throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port that was free a moment ago, for
        // the Python server to bind.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // With a certificate, the text spliced into the Python below reads "h =
        // handlers.TLS_FTPHandler; h.certfile = '…'"; without one it is plain FTPHandler.
        String handler = certificate == null ? "handlers.FTPHandler" : "handlers.TLS_FTPHandler; h.certfile = '" + certificate + "'";
        // The user and password match what newSetting is given, the user's home is the served
        // folder, and all server output is discarded.
        mPyftpdlib = new ProcessBuilder("/usr/bin/python3", "-c", "from pyftpdlib import authorizers, handlers, servers; "
                + "a = authorizers.DummyAuthorizer(); a.add_user('user', 'pass', '" + served + "', perm='elradfmwMT'); "
                + "h = " + handler + "; h.authorizer = a; servers.FTPServer(('127.0.0.1', " + port + "), h).serve_forever()")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Tries to connect up to 100 times at 50 ms. If the port never accepts, it is still
        // returned and the upload fails later instead.
        for (int i = 0; i < 100; i++) {
            try (Socket probe = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        return port;
    }

    @After
    public void tearDown() {
        // Ends the Python server so that it does not outlive the test and keep holding its port.
        if (mPyftpdlib != null) {
            mPyftpdlib.destroy();
        }
    }

    @Test
    public void ftpUploadSendsThePhotoAndARefusedLoginEndsInTheLoginError() throws Exception {
        // Two photos and two settings on one server: the first photo goes with the right password,
        // the second with the wrong one.
        File served = mFolder.newFolder("ftp");
        int port = startPyftpdlib(served, null);
        List<Long> ids = Arrays.asList(storePhoto("DSC00001.JPG"), storePhoto("DSC00002.JPG"));
        List<FtpUploadItem> history = upload(ids, Arrays.asList(store(newSetting("pyftpdlib", EnumFtpProtocol.FTP, port, "pass")),
                store(newSetting("pyftpdlib, wrong password", EnumFtpProtocol.FTP, port, "wrong"))), -1, -1);

        // Newest first: entry 0 is the second photo's refused login, and entry 1 is the first
        // photo's upload.
        assertEquals(Arrays.asList(EnumFtpUploadState.ERROR_AUTHENTICATION, EnumFtpUploadState.UPLOADED),
                Arrays.asList(history.get(0).getUploadState(), history.get(1).getUploadState()));
        // The served copy of the first photo must equal the original byte for byte and be the only
        // file in photos.
        assertArrayEquals(Files.readAllBytes(PhotoFileObserver.getInstance().getPhotoFile(ids.get(0)).getFile().toPath()),
                Files.readAllBytes(new File(served, "photos/DSC00001.JPG").toPath()));
        assertEquals(1, new File(served, "photos").list().length);
    }

    @Test
    public void ftpsUploadOfAnUntrustedServerSendsTheResizedPhotoWhenSetToConnectAnyway() throws Exception {
        File served = mFolder.newFolder("ftps");
        File certificate = new File(mFolder.getRoot(), "ftps.pem");
        // openssl writes a self-signed key and certificate into one PEM file, and waitFor blocks
        // until the file is there before the server starts.
        new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", certificate.getPath(),
                "-out", certificate.getPath(), "-subj", "/CN=localhost", "-days", "1").start().waitFor();
        FtpSetting ftps = newSetting("pyftpdlib TLS", EnumFtpProtocol.FTPS, startPyftpdlib(served, certificate), "pass");
        // The test expects the upload to succeed with this flag set, against a self-signed
        // certificate.
        ftps.setServerConnectEnable(true);

        List<FtpUploadItem> history = upload(Collections.singletonList(storePhoto("DSC00001.JPG")),
                Collections.singletonList(store(ftps)), 80, 32);

        // Quality 80 and size 32 turn the 64×48 photo into the 32×24 image the server receives:
        // the longer side is brought to 32 and the 4:3 ratio is kept.
        assertEquals(EnumFtpUploadState.UPLOADED, history.get(0).getUploadState());
        BufferedImage uploaded = ImageIO.read(new File(served, "photos/DSC00001.JPG"));
        assertEquals(Arrays.asList(32, 24), Arrays.asList(uploaded.getWidth(), uploaded.getHeight()));
    }

    @Test
    public void sftpUploadSendsBothPhotosToTheServerWhoseHostKeyWasAccepted() throws Exception {
        File served = mFolder.newFolder("sftp");
        // Port 0 lets the system choose; server.getPort() is read only after start, when it holds
        // the bound port.
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only password login as user/pass is accepted, matching what newSetting sets.
        server.setPasswordAuthenticator((user, password, session) -> "user".equals(user) && "pass".equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        // The virtual file system roots every session at the served folder, so the setting's
        // /photos lands in served/photos.
        server.setFileSystemFactory(new VirtualFileSystemFactory(served.toPath()));
        server.start();
        try {
            // The fingerprint the create-setting screen records once the user trusts the host key.
            String hostKey = KeyUtils.getFingerPrint(BuiltinDigests.md5,
                    server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()).substring("MD5:".length());
            List<Long> ids = Arrays.asList(storePhoto("DSC00001.JPG"), storePhoto("DSC00002.JPG"));
            FtpSetting sftp = newSetting("sshd", EnumFtpProtocol.SFTP, server.getPort(), "pass");
            // The setting is given the MD5 fingerprint without its "MD5:" prefix.
            sftp.setHostKey(hostKey);
            List<FtpUploadItem> history = upload(ids, Collections.singletonList(store(sftp)), -1, -1);

            // Each photo must be uploaded and must match its original byte for byte under its own
            // name.
            for (FtpUploadItem item : history) {
                assertEquals(EnumFtpUploadState.UPLOADED, item.getUploadState());
                assertArrayEquals(Files.readAllBytes(PhotoFileObserver.getInstance().getPhotoFile(item.getPhotoFileId()).getFile().toPath()),
                        Files.readAllBytes(new File(served, "photos/" + item.getPhotoFileName()).toPath()));
            }
        } finally {
            // stop(true) ends the server at once, including when an assertion has failed.
            server.stop(true);
        }
    }
}
