package jp.co.draratro.imagingedgemobile.transfer.c2pa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;


import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.InMemoryRsaKeyStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Importing a PKCS#12 signing certificate on the certificate screen: the chain and key are kept
 * encrypted with the app's keystore key and come back decrypted for signing.
 */
@RunWith(RobolectricTestRunner.class)
public class C2paCertImportTest {

    private Uri mSignerFile;

    @BeforeClass
    public static void installKeyStore() {
        InMemoryRsaKeyStore.install();
    }

    @Before
    public void setUp() throws Exception {
        File file = File.createTempFile("signer", ".p12");
        file.deleteOnExit();
        try (InputStream in = getClass().getResourceAsStream("signer.p12")) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        mSignerFile = Uri.fromFile(file);
    }

    @Test
    public void importedCertificateIsStoredEncryptedAndReadBackForSigning() throws Exception {
        // The certificate belongs to the app's current user; here nobody is signed in.
        AuthTokenCache.setUserId(AuthUtil.NOT_SIGN_IN_ID);
        C2paCertDAO.deleteCert();
        C2paCertInfoActivity activity = Robolectric.buildActivity(C2paCertInfoActivity.class).setup().get();
        C2paCertInfoComposable composable = ReflectionHelpers.getField(activity, "mComposable");

        C2paCertDAO.LoadCertResult loaded = C2paCertDAO.loadCert(mSignerFile, "secret");
        C2paCertDAO.LoadCertResult.Success success = (C2paCertDAO.LoadCertResult.Success) loaded;
        composable.onFileLoaded(success.getPrivateKey(), success.getCertChain());
        // Nothing is stored until the screen is left.
        assertFalse(C2paCertDAO.getCert().isCertImported());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        C2paCertDTO stored = C2paCertDAO.getCert();
        assertTrue(stored.isCertImported());
        assertEquals("Test Signer", stored.getSubjectCommonName());
        assertEquals("Example Photo Agency", stored.getIssuerOrganization());
        assertEquals(C2paCertDAO.decodeSHA256Fingerprint(success.getCertChain().get(0)), stored.getFingerprint());
        // The files hold ciphertext; the PEM text comes back only through the keystore key.
        Certificate decrypted = CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(stored.getCertDecryptString().getBytes(StandardCharsets.US_ASCII)));
        assertEquals(success.getCertChain().get(0), decrypted);
        String keyPem = stored.getPrivateKeyDecryptString();
        assertTrue(keyPem.startsWith("-----BEGIN PRIVATE KEY-----"));
        assertArrayEquals(success.getPrivateKey().getEncoded(),
                Base64.getMimeDecoder().decode(keyPem.replaceAll("-----[A-Z ]+-----", "")));

        C2paCertDAO.deleteCert();
        assertFalse(C2paCertDAO.getCert().isCertImported());
        assertNull(stored.getCertDecryptString());
    }

    @Test
    public void wrongPasswordAsksAgainAndOtherFilesFail() throws Exception {
        assertSame(C2paCertDAO.LoadCertResult.IncorrectPassword.INSTANCE,
                C2paCertDAO.loadCert(mSignerFile, "not the password"));
        File text = File.createTempFile("not-a-certificate", ".p12");
        text.deleteOnExit();
        Files.write(text.toPath(), "hello".getBytes(StandardCharsets.US_ASCII));
        assertSame(C2paCertDAO.LoadCertResult.Failure.INSTANCE,
                C2paCertDAO.loadCert(Uri.fromFile(text), "secret"));
    }
}
