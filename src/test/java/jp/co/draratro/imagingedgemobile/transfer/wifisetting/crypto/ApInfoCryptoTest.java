/*
 * Checks the app's side of the access point encryption against an independent receiver written
 * with JCE. ApInfoCryptoKt creates the app's key pair, agrees a secret key with a generated P-256
 * camera key, and encrypts XperiaApInfo bytes with a fresh IV from a new nonce each time.
 * cameraOpens redoes the agreement from the camera's private key and decrypts, so the test fixes
 * the wire format and the key derivation the app must keep.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumApSecurity;
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist.XperiaApInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The access point information goes to the camera encrypted as the AP list screen does it: the
 * camera's public key, this side's key pair, the shared AES key, a fresh IV per write. The camera
 * side here derives the same key from its private key and opens the data.
 */
@RunWith(RobolectricTestRunner.class)
public class ApInfoCryptoTest {

    /**
     * Rebuilds the AES key as SHA-256 of the raw ECDH secret. This only matches generateSecretKey
     * if the app derives its key the same way.
     */
    private static byte[] cameraOpens(KeyPair camera, byte[] appPublicKey, byte[] sealed) throws Exception {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(camera.getPrivate());
        // The app's public key goes through ApInfoCryptoKt.decodePublicKey, so the encoding the
        // app sends must be one this decoder accepts.
        agreement.doPhase(ApInfoCryptoKt.decodePublicKey(appPublicKey), true);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, Arrays.copyOfRange(sealed, 0, 12)));
        // doFinal checks the tag, so a wrong key, IV or layout throws instead of returning wrong
        // bytes.
        return cipher.doFinal(sealed, 12, sealed.length - 12);
    }

    @Test
    public void cameraOpensTheApInfoWithItsOwnPrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        // The camera's key pair is made with plain JCE on secp256r1, independent of the app's
        // code.
        KeyPair camera = generator.generateKeyPair();

        // App side, as onPublicKeyGenerated and getEncryptedApInfoData do it.
        KeyPair app = ApInfoCryptoKt.generateKeyPair();
        SecretKey secretKey = ApInfoCryptoKt.generateSecretKey(app.getPrivate(),
                ApInfoCryptoKt.decodePublicKey(camera.getPublic().getEncoded()));
        byte[] apInfo = new XperiaApInfo("phone-ap", "pass-1234", EnumApSecurity.WPA2).getByteArray();
        byte[] first = ApInfoCryptoKt.encrypt(apInfo, secretKey,
                ApInfoCryptoKt.generateIv(ApInfoCryptoKt.generateNonce(), 0));
        // The same apInfo and secretKey are encrypted again with only a new nonce, so any
        // difference between the two outputs comes from the IV.
        byte[] second = ApInfoCryptoKt.encrypt(apInfo, secretKey,
                ApInfoCryptoKt.generateIv(ApInfoCryptoKt.generateNonce(), 0));

        assertArrayEquals(apInfo, cameraOpens(camera, app.getPublic().getEncoded(), first));
        assertArrayEquals(apInfo, cameraOpens(camera, app.getPublic().getEncoded(), second));
        // Each write has its own nonce, so the same information never goes out the same twice.
        assertFalse(Arrays.equals(first, second));
    }
}
