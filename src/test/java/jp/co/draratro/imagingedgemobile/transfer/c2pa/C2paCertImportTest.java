package jp.co.draratro.imagingedgemobile.transfer.c2pa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.security.keystore.KeyGenParameterSpec;
import android.view.KeyEvent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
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

    /**
     * The JVM has no Android keystore: a provider of that name keeps the app's AES key in memory.
     * The cipher itself (AES/CBC/PKCS7Padding) comes from Bouncy Castle, as on Android.
     */
    public static final class InMemoryAndroidKeyStore extends Provider {
        static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

        public InMemoryAndroidKeyStore() {
            super("AndroidKeyStore", "1.0", "in-memory Android keystore for tests");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", AesGenerator.class.getName());
        }

        public static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
                Key key = KEYS.get(alias);
                return key == null ? null : new KeyStore.SecretKeyEntry((SecretKey) key);
            }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { KEYS.put(a, k); }
            @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { throw new UnsupportedOperationException(); }
            @Override public void engineSetCertificateEntry(String a, Certificate c) { throw new UnsupportedOperationException(); }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }

        public static final class AesGenerator extends KeyGeneratorSpi {
            private String mAlias;

            @Override protected void engineInit(SecureRandom random) { }
            @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                mAlias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }
            @Override protected void engineInit(int keySize, SecureRandom random) { }
            @Override protected SecretKey engineGenerateKey() {
                try {
                    KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                    generator.init(256);
                    SecretKey key = generator.generateKey();
                    KEYS.put(mAlias, key);
                    return key;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private Uri mSignerFile;

    @BeforeClass
    public static void installKeyStore() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new InMemoryAndroidKeyStore());
        }
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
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
