package com.draratro.csx.quiver.analytics.internal;

import android.util.Base64;

import com.draratro.csx.quiver.analytics.AnalyticsLogger;
import com.draratro.csx.quiver.analytics.exception.AnalyticsExecutionException;
import com.draratro.csx.quiver.analytics.internal.content.EncryptedLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts and decrypts log text with a per-table AES key held by KeyManager; every failure is
 * logged and rethrown as AnalyticsExecutionException.
 */
public class LogEncryptor {

    private static final String logTag = "l";
    private final KeyManager keyManager;

    public LogEncryptor(KeyManager keyManager) {
        this.keyManager = keyManager;
    }

    /**
     * Encrypts the given input string with AES crypto mechanism.
     *
     * @param tableName the name of the table which relates to key.
     * @param input     the string to be encrypted.
     * @return the encrypted log which contains IV and output of encrypted message.
     * @throws AnalyticsExecutionException the encryption error.
     */
    public EncryptedLog encrypt(String tableName, String input) {
        Key key;

        try {
            key = keyManager.getKey(tableName);
            // The key is created lazily on the first encryption for a table; decrypt never
            // generates one.
            if (key == null) {
                key = keyManager.generateKey(tableName);
            }
        } catch (GeneralSecurityException | IOException e) {
            // The warning omits the table name; only the debug line includes it.
            AnalyticsLogger.getInstance().w(logTag, "Failed to get or generate key for encryption.");
            AnalyticsLogger.getInstance().d(logTag, "Failed to get or generate key for encryption for table, %s. Details: %s",
                    tableName, e);
            throw new AnalyticsExecutionException("Failed to encrypt log for table, " + tableName
                    + ". Check getCause() for details.", e);

        }

        try {

            // Initialize Cipher for ENCRYPT_MODE
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // No IV is passed, so the cipher makes a fresh one per call; it must be read back and
            // stored with the log, or decrypt cannot recover the text.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Encrypt
            AlgorithmParameters params = cipher.getParameters();
            byte[] INPUT = input.getBytes(Charsets.UTF_8);
            byte[] IV = params.getParameterSpec(IvParameterSpec.class).getIV();
            // PKCS7 pads to 16-byte blocks, e.g. 5 input bytes give 16 output bytes and 16 give
            // 32.
            byte[] outputBytes = cipher.doFinal(INPUT);
            String output = Base64.encodeToString(outputBytes, Base64.DEFAULT);

            EncryptedLog encryptedData = new EncryptedLog();
            encryptedData.setIv(IV);
            encryptedData.setMessage(output);
            // Size counts the Base64 text, not the plaintext: 16 encrypted bytes become 24
            // characters plus the line break that DEFAULT appends.
            encryptedData.setMessageSize(output.getBytes(Charsets.UTF_8).length);

            return encryptedData;
        } catch (GeneralSecurityException e) {
            AnalyticsLogger.getInstance().w(logTag, "Failed to encrypt log.");
            AnalyticsLogger.getInstance().d(logTag, "Failed to encrypt log for table, %s. Details: %s", tableName, e);
            throw new AnalyticsExecutionException("Failed to encrypt log for table, " + tableName
                    + ". Check getCause() for details.", e);
        }
    }

    /**
     * Decrypts the given input string with AES crypto mechanism.
     *
     * @param tableName        the name of the table which relates to key.
     * @param initializeVector the initialize vector which used for construction of IvParameterSpec.
     * @param input            the string to be decrypted.
     * @return the log which contains the decrypted message.
     * @throws AnalyticsExecutionException the decryption error.
     */
    public EncryptedLog decrypt(String tableName, byte[] initializeVector, String input) {
        Key key;
        try {
            key = keyManager.getKey(tableName);
        } catch (GeneralSecurityException | IOException e) {
            AnalyticsLogger.getInstance().w(logTag, "Failed to get key for decryption.");
            AnalyticsLogger.getInstance().d(logTag, "Failed to get key for decryption for table, %s. Details: %s", tableName, e);
            throw new AnalyticsExecutionException("Failed to decrypt log for table, " + tableName
                    + ". Check getCause() for details.", e);
        }

        // Fails rather than generating a key, because only encrypt creates keys.
        if (key == null) {
            AnalyticsLogger.getInstance().w(logTag, "Key for decryption doesn't exist.");
            AnalyticsLogger.getInstance().d(logTag, "Key for decryption doesn't exist for table, %s.", tableName);
            throw new AnalyticsExecutionException("Failed to decrypt log since key doesn't exist for table, " + tableName
                    + ". Key will be generated on encryption.");
        }

        try (ByteArrayOutputStream outs = new ByteArrayOutputStream()) {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // The IV must be the exact bytes stored by encrypt for this message.
            IvParameterSpec IV = new IvParameterSpec(initializeVector);
            cipher.init(Cipher.DECRYPT_MODE, key, IV);
            // Decoding flags match those used in encrypt.
            byte[] inputBytes = Base64.decode(input, Base64.DEFAULT);
            outs.write(cipher.doFinal(inputBytes));
            String outputString = outs.toString(Charsets.UTF_8.name());

            // The result carries only the plaintext and its UTF-8 byte size; no IV is set.
            EncryptedLog encryptedData = new EncryptedLog();
            encryptedData.setMessage(outputString);
            encryptedData.setMessageSize(outputString.getBytes(Charsets.UTF_8).length);

            return encryptedData;
        } catch (GeneralSecurityException | IOException e) {
            AnalyticsLogger.getInstance().w(logTag, "Failed to decrypt log.");
            AnalyticsLogger.getInstance().d(logTag, "Failed to decrypt log for table, %s. Details: %s", tableName, e);
            throw new AnalyticsExecutionException("Failed to decrypt log for table, " + tableName
                    + ". Check getCause() for details.", e);
        }
    }

    /**
     * Deletes the key for given table.
     *
     * @param tableName the name of table.
     * @throws AnalyticsExecutionException the deleting key error.
     */
    public void deleteKey(String tableName) {
        // Logs already encrypted under the deleted key cannot be decrypted with any key generated
        // later.
        try {
            keyManager.deleteKey(tableName);
        } catch (GeneralSecurityException | IOException e) {
            AnalyticsLogger.getInstance().w(logTag, "Failed to delete key.");
            AnalyticsLogger.getInstance().d(logTag, "Failed to delete key for table, %s. Details: %s", tableName, e);
            throw new AnalyticsExecutionException("Failed to delete key for table, " + tableName
                    + ". Check getCause() for details.", e);
        }
    }

}
