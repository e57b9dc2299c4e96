package jp.co.draratro.imagingedgemobile.transfer.c2pa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.resize.ResizedImageFileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerCallbackTask;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;
import jp.co.draratro.ips.metadata.c2patoolhybrid.C2paResult;
import jp.co.draratro.ips.metadata.c2patoolhybrid.C2pa_AndroidKt;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Auto-signing as crop and resize run it: the switch on the settings screen, the checks of
 * C2paUtil.addContentManifest, and the manifest written into the copy by the C2PA library (here its stand-in,
 * which signs nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class C2paSignTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @BeforeClass
    public static void installKeyStore() {
        C2paCertImportTest.installKeyStore();
    }

    private File jpeg(String name) throws Exception {
        File file = new File(mFolder.getRoot(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private C2paData resizedCopy() throws Exception {
        C2paData data = new C2paData();
        data.setContentPath(jpeg("resized.jpg").getPath());
        data.setParentPath("/photos/DSC00030.JPG");
        data.setOutputPath(new File(mFolder.getRoot(), "signed.jpg").getPath());
        data.setTitle("DSC00030.JPG");
        data.getActions().add(EnumC2paAction.RESIZE);
        return data;
    }

    private static void turnOnAutoSign() {
        AuthTokenCache.setUserId(AuthUtil.NOT_SIGN_IN_ID);
        C2paCertDAO.deleteCert();
        FilePathUtil.INSTANCE.setContentStorage(EnumContentStorage.INTERNAL_STORAGE);
        EditC2paCertActivity settings = Robolectric.buildActivity(EditC2paCertActivity.class).setup().get();
        ((CompoundButton) settings.findViewById(R.id.digital_signature_switch)).setChecked(true);
        assertTrue(C2paCertDAO.isAutoSign());
    }

    /**
     * The certificate is imported on its screen, read as Android's Bouncy Castle reads PKCS#12
     * (C2PA's algorithm names follow its names, "SHA256WITHECDSA", not the JDK's).
     */
    private static void importCertificate() throws Exception {
        KeyStore p12 = KeyStore.getInstance("PKCS12", "BC");
        try (InputStream in = C2paCertImportTest.class.getResourceAsStream("signer.p12")) {
            p12.load(in, "secret".toCharArray());
        }
        String alias = p12.aliases().nextElement();
        List<X509Certificate> chain = new ArrayList<>();
        for (Certificate c : p12.getCertificateChain(alias)) {
            chain.add((X509Certificate) c);
        }
        C2paCertInfoActivity info = Robolectric.buildActivity(C2paCertInfoActivity.class).setup().get();
        ((C2paCertInfoComposable) ReflectionHelpers.getField(info, "mComposable"))
                .onFileLoaded((PrivateKey) p12.getKey(alias, "secret".toCharArray()), chain);
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void autoSignChecksTheCertificateThenWritesTheManifest() throws Exception {
        turnOnAutoSign();
        // Auto-sign is on but no certificate is imported yet; an empty path is a plain failure.
        assertEquals(EnumC2paSignResult.NoCertError, C2paUtil.addContentManifest(resizedCopy()));
        C2paData noOutput = resizedCopy();
        noOutput.setOutputPath("");
        assertEquals(EnumC2paSignResult.Failure, C2paUtil.addContentManifest(noOutput));

        importCertificate();
        // An expired certificate signs nothing.
        C2paCertDTO cert = C2paCertDAO.getCert();
        Date validEnd = cert.getCertValidEnd();
        cert.setCertValidEnd(new Date(System.currentTimeMillis() - 1000));
        C2paCertDAO.addOrUpdateCert(cert);
        assertEquals(EnumC2paSignResult.CertExpiredError, C2paUtil.addContentManifest(resizedCopy()));

        // A valid one: the copy carries the manifest; a copy that can't be written is a failure.
        cert.setCertValidEnd(validEnd);
        C2paCertDAO.addOrUpdateCert(cert);
        C2paData copy = resizedCopy();
        assertEquals(EnumC2paSignResult.Success, C2paUtil.addContentManifest(copy));
        assertEquals(EnumC2paAuthState.C2pa, C2paUtil.getAuthState(copy.getOutputPath()));
        C2paData unwritable = resizedCopy();
        unwritable.setOutputPath(new File(unwritable.getContentPath(), "signed.jpg").getPath());
        assertEquals(EnumC2paSignResult.Failure, C2paUtil.addContentManifest(unwritable));
    }

    @Test
    public void aSignedPhotoFromTheCameraIsListedAsC2paAndItsResizedUploadCopyIsSignedAgain() throws Exception {
        turnOnAutoSign();
        importCertificate();
        // A C2PA camera's photo, its manifest written by the C2PA library, arrives over the app's FTP server.
        File upload = new File(FtpServerUtil.INSTANCE.getImportTempDir(), "DSC00031.JPG");
        assertEquals(C2paResult.VERIFIED, C2pa_AndroidKt.addManifest(jpeg("camera.jpg").getPath(),
                "{\"title\":\"DSC00031.JPG\",\"claim_generator\":\"camera\"}", null, upload.getPath()));
        FtpServerCallbackTask task = new FtpServerCallbackTask();
        task.uploadStartCallback(upload.getPath(), "127.0.0.1", EnumWirelessType.WIRE_TYPE_WIFI);
        task.uploadEndCallback(upload.getPath(), upload.length(), "127.0.0.1", EnumWirelessType.WIRE_TYPE_WIFI);
        StandInWebApi.await(() -> shadowOf(ServalApplication.getInstance()).getBroadcastIntents().stream()
                .anyMatch(i -> "jp.co.draratro.imagingedgemobile.transfer.ftpserver.CHANGE_STANDBY_STATE".equals(i.getAction())));
        PhotoFile listed = PhotoFileObserver.getInstance().getAllPhotoFiles(true).get(0);
        assertEquals(EnumC2paAuthState.C2pa, listed.getC2paState());

        // Resized for upload, the copy is signed with the user's certificate.
        File copy = ResizedImageFileUtil.createResizedTempFile(listed, 80, 32, false);
        assertEquals(EnumC2paSignResult.Success, listed.getC2paSignResult());
        assertEquals(EnumC2paAuthState.C2pa, C2paUtil.getAuthState(copy.getPath()));
    }
}
