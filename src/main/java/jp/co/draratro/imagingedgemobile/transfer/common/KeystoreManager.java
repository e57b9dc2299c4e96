package jp.co.draratro.imagingedgemobile.transfer.common;

import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.MGF1ParameterSpec;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.security.auth.x500.X500Principal;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

/**
 * Keeps one RSA key pair in the Android keystore under a fixed alias. Strings are encrypted with
 * its public key and decrypted with its private key. Both methods return an empty string on
 * failure.
 */
public class KeystoreManager {
    /**
     * This alias is also the certificate CN. Changing it makes a new key pair be generated, so
     * earlier cipher text could no longer be decrypted.
     */
    private static final String KEY_ALIAS = "Transfer & Tagging add-on";
    private static final String KEY_PROVIDER = "AndroidKeyStore";

    private static final String KEY_ALGORITHM = "RSA";

    private static final String CIPHER_ALGORITHM_M = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final String CIPHER_ALGORITHM_L = "RSA/ECB/PKCS1Padding";

    private KeyStore mKeyStore = null;

    private static volatile KeystoreManager sInstance;


    /**
     * get singleton instance of KeystoreManager
     * @return the shared KeystoreManager
     */
    public static KeystoreManager getInstance() {
        // The instance is created lazily on the first call.
        if (sInstance == null) {
            sInstance = new KeystoreManager();
        }
        return sInstance;
    }

    /**
     * private constructor
     */
    private KeystoreManager() {
        // Any failure in loading or key creation is only logged. If mKeyStore stays null, later
        // encrypt and decrypt calls end in their catch blocks and return an empty string.
        prepareKeyStore();
    }

    /**
     * prepare KeyStore for encryption/decryption
     */
    private void prepareKeyStore() {
        try {
            mKeyStore = KeyStore.getInstance(KEY_PROVIDER);
            // The AndroidKeyStore must be loaded with load(null) before any alias or key access.
            mKeyStore.load(null);
            createNewKey(mKeyStore, KEY_ALIAS);
        } catch (Exception e) {
            DebugLogger.e(e.toString());
        }
    }

    /**
     * Create a new key pair in the KeyStore unless the alias already exists
     * @param keyStore key store to hold the key
     * @param alias alias of the key
     */
    private void createNewKey(KeyStore keyStore, String alias) {
        try {
            // An existing key pair is reused, so cipher text stored earlier stays decryptable
            // across launches.
            if (!keyStore.containsAlias(alias)) {
                KeyPairGenerator mKeyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
                mKeyPairGenerator.initialize(createKeyPairGeneratorSpec(alias));
                mKeyPairGenerator.generateKeyPair();
            }
        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException e) {
            DebugLogger.e(e.toString());
        }
    }

    /**
     * create key pair generation spec
     * @param alias alias of the key
     * @return AlgorithmParameterSpec
     */
    private AlgorithmParameterSpec createKeyPairGeneratorSpec(String alias) {
        X500Principal mX500Principal = new X500Principal(String.format("CN=%s", alias));

        // Every generated certificate gets the same serial number, 1000000.
        BigInteger mBigInteger = BigInteger.valueOf(1000000L);

        // Validity runs from the epoch (1970-01-01) to 100 years after now. The early start keeps
        // the key usable even if the device clock is set back.
        Date dateBefore = new Date(0);
        Calendar certExpiresEndDate = Calendar.getInstance();

        certExpiresEndDate.add(Calendar.YEAR,100);

        return createAlgorithmParameterSpecNew(alias, mX500Principal, mBigInteger, dateBefore, certExpiresEndDate);
    }

    /**
     * create algorithm parameter spec with KeyPairGeneratorSpec
     * @param alias alias of the key
     * @param mX500Principal certificate subject
     * @param mBigInteger certificate serial number
     * @param dateBefore certificate start date
     * @param certExpiresEndDate certificate end date
     * @return AlgorithmParameterSpec
     */
    private AlgorithmParameterSpec createAlgorithmParameterSpecOld(String alias, X500Principal mX500Principal, BigInteger mBigInteger, Date dateBefore, Calendar certExpiresEndDate) {
        return new KeyPairGeneratorSpec.Builder(ServalApplication.getInstance().getApplicationContext())
                .setAlias(alias)
                .setSubject(mX500Principal)
                .setSerialNumber(mBigInteger)
                .setStartDate(dateBefore)
                .setEndDate(certExpiresEndDate.getTime())
                .build();
    }

    /**
     * create algorithm parameter spec with KeyGenParameterSpec
     * @param alias alias of the key
     * @param mX500Principal certificate subject
     * @param mBigInteger certificate serial number
     * @param dateBefore key validity start
     * @param certExpiresEndDate key validity end
     * @return AlgorithmParameterSpec
     */
    private AlgorithmParameterSpec createAlgorithmParameterSpecNew(String alias, X500Principal mX500Principal, BigInteger mBigInteger, Date dateBefore, Calendar certExpiresEndDate) {
        // The key is only for decryption. Encryption uses the certificate's public key. The
        // digests and OAEP padding listed here must include what getCipher uses, which is SHA-256
        // with OAEP.
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT)
                .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                .setCertificateSubject(mX500Principal)
                .setCertificateSerialNumber(mBigInteger)
                .setKeyValidityStart(dateBefore)
                .setKeyValidityEnd(certExpiresEndDate.getTime())
                .build();
    }

    /**
     * encrypt string input with the keystore's public key
     * @param string plain text
     * @return Base64 encoded cipher text, or empty string on failure
     */
    public String encryptString(String string) {
        // Null or empty input returns "" without touching the key store. Callers cannot tell this
        // result apart from a failure.
        if (TextUtils.isEmpty(string)) {
            DebugLogger.w("null input");
            return "";
        }

        try {
            PublicKey publicKey = mKeyStore.getCertificate(KEY_ALIAS).getPublicKey();
            Cipher inputCipher = getCipher();

            // This spec (SHA-256 digest, SHA-1 for MGF1) must stay identical in decryptString, or
            // decryption fails.
            OAEPParameterSpec oaepParameterSpec = new OAEPParameterSpec(
                    "SHA-256",
                    "MGF1",
                    MGF1ParameterSpec.SHA1,
                    PSource.PSpecified.DEFAULT);

            inputCipher.init(Cipher.ENCRYPT_MODE, publicKey, oaepParameterSpec);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(
                    outputStream, inputCipher);
            // The UTF-8 bytes must fit in one RSA OAEP block. For example, a 2048-bit key with
            // SHA-256 allows 256 - 2*32 - 2 = 190 bytes.
            cipherOutputStream.write(string.getBytes("UTF-8"));
            // close runs the final cipher step. outputStream holds the cipher text only after this
            // call.
            cipherOutputStream.close();

            byte[] vals = outputStream.toByteArray();

            // Base64.DEFAULT inserts line breaks. decryptString decodes with the same flag.
            return Base64.encodeToString(vals, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * decrypt string input with the keystore's private key
     * @param string Base64 encoded cipher text
     * @return plain text, or empty string on failure
     */
    public String decryptString(String string) {

        if (TextUtils.isEmpty(string)) {
            DebugLogger.w("null input");
            return "";
        }

        try {
            // Keys in the Android keystore have no password, so null is passed.
            PrivateKey mPrivateKey = (PrivateKey) mKeyStore.getKey(KEY_ALIAS, null);

            Cipher outputCipher = getCipher();

            OAEPParameterSpec oaepParameterSpec = new OAEPParameterSpec(
                    "SHA-256",
                    "MGF1",
                    MGF1ParameterSpec.SHA1,
                    PSource.PSpecified.DEFAULT);

            outputCipher.init(Cipher.DECRYPT_MODE, mPrivateKey, oaepParameterSpec);

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(string, Base64.DEFAULT)), outputCipher);
            ByteArrayOutputStream values = new ByteArrayOutputStream();
            int nextByte;
            // The whole plain text is collected before being converted, so a multi-byte UTF-8
            // character is never split.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.write(nextByte);
            }
            values.close();

            return values.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Both directions use RSA/ECB with OAEP SHA-256 padding, matching the key's allowed paddings
     * and digests.
     */
    private Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance(CIPHER_ALGORITHM_M);
    }

}
