package com.draratro.csx.quiver.core.messagedigest;

import com.draratro.csx.quiver.core.common.logging.CoreLogger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utilities for digest algorithm class.
 */
public class DigestUtil {

    /**
     * The constant definition for SHA-1 message digest.
     */
    public static final String MESSAGE_DIGEST_ALGORITHM_SHA1 = "SHA-1";
    /**
     * The constant definition for SHA-256 message digest.
     */
    public static final String MESSAGE_DIGEST_ALGORITHM_SHA256 = "SHA-256";

    public static final String TAG = "DigestUtil";

    private DigestUtil() {

    }

    /**
     * Passes null through, so a digest that could not be made becomes a null hex string rather
     * than an exception.
     */
    private static String toHex(final byte[] data) {
        if (data == null) {
            return null;
        } else {
            // Two hex digits per byte: a 20-byte SHA-1 result gives 40 characters, and a 32-byte
            // SHA-256 result gives 64.
            return HexUtil.encodeHexString(data);
        }
    }

    private static byte[] digestString(String data, String algorithmName) {
        // UTF-8 keeps the digest independent of the platform default charset. A null string throws
        // NullPointerException here.
        return digestBytes(data.getBytes(StandardCharsets.UTF_8), algorithmName);
    }

    /**
     * Returns null when the algorithm is unavailable, after only a debug log. Every public method
     * returns that null as it is, so callers must check for it.
     */
    private static byte[] digestBytes(final byte[] data, String algorithmName) {
        try {
            // A new MessageDigest is created on each call, so no digest state is shared between
            // calls or threads.
            final MessageDigest digest = MessageDigest.getInstance(algorithmName);
            return digest.digest(data);
        } catch (NoSuchAlgorithmException ex) {
            CoreLogger.getInstance().d(TAG, "MessageDigest error: %s", ex.toString());
            return null;
        }
    }

    /**
     * Returns a sha1 hash result for the input data. (20 bytes).
     *
     * @param data data to message digest
     * @return sha1 hash result
     */
    public static byte[] sha1(final String data) {
        return digestString(data, MESSAGE_DIGEST_ALGORITHM_SHA1);
    }

    /**
     * Returns a sha1 hash result for the input data. (20 bytes).
     *
     * @param data data to message digest
     * @return sha1 hash result
     */
    public static byte[] sha1(final byte[] data) {
        return digestBytes(data, MESSAGE_DIGEST_ALGORITHM_SHA1);
    }

    /**
     * Returns a string rendition of a sha1 hash used to convert the byte array into an Hex string.
     * As two Hex digits are used for every byte, output will be 40 digits.
     *
     * @param data data to message digest
     * @return string rendition of a sha1 hash
     */
    public static String sha1Hex(final String data) {
        return toHex(sha1(data));
    }

    /**
     * Returns a string rendition of a sha1 hash used to convert the byte array into an Hex string.
     * As two Hex digits are used for every byte, output will be 40 digits.
     *
     * @param data data to message digest
     * @return string rendition of a sha1 hash
     */
    public static String sha1Hex(final byte[] data) {
        return toHex(sha1(data));
    }

    /**
     * Returns a sha256 hash result for the input data. (32 bytes).
     *
     * @param data data to message digest
     * @return sha256 hash result
     */
    public static byte[] sha256(final String data) {
        return digestString(data, MESSAGE_DIGEST_ALGORITHM_SHA256);
    }

    /**
     * Returns a sha256 hash result for the input data. (32 bytes).
     *
     * @param data data to message digest
     * @return sha256 hash result
     */
    public static byte[] sha256(final byte[] data) {
        return digestBytes(data, MESSAGE_DIGEST_ALGORITHM_SHA256);
    }

    /**
     * Returns a string rendition of a sha256 hash used to convert the byte array into an Hex string.
     * As two Hex digits are used for every byte, output will be 64 digits.
     *
     * @param data data to message digest
     * @return string rendition of a sha256 hash
     */
    public static String sha256Hex(final String data) {
        return toHex(sha256(data));
    }

    /**
     * Returns a string rendition of a sha256 hash used to convert the byte array into an Hex string.
     * As two Hex digits are used for every byte, output will be 64 digits.
     *
     * @param data data to message digest
     * @return string rendition of a sha256 hash
     */
    public static String sha256Hex(final byte[] data) {
        return toHex(sha256(data));
    }
}
