/*
 * Computes SHA-256 digests of downloaded files and compares them with the expected digest,
 * ignoring case. It also moves files into a cache directory where each url maps to one fixed file
 * name.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.core.messagedigest.DigestUtil;
import com.draratro.csx.quiver.core.messagedigest.HexUtil;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.MetadataException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks files against the SHA-256 digest the metadata gives, and keeps verified files in the
 * cache.
 */
public class HashVerifier {

    private final StreamHelper streamHelper;

    public HashVerifier(StreamHelper streamHelper) {
        this.streamHelper = streamHelper;
    }

    /**
     * The cache file of a file url, named after the url.
     */
    public File getCacheFile(File cacheDir, String fileUrl) {
        // The SHA-1 hex of the url gives the same name for the same url on every run and keeps url
        // characters out of the file name.
        return new File(cacheDir, DigestUtil.sha1Hex(fileUrl));
    }

    /**
     * @return the SHA-256 hex digest of the file, or null when it does not exist
     */
    public String computeHash(File file) throws NoSuchAlgorithmException {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = MessageDigest.getInstance(DigestUtil.MESSAGE_DIGEST_ALGORITHM_SHA256);
        FileInputStream in = null;
        try {
            in = streamHelper.openInput(file);
            streamHelper.digestStream(digest, in);
        } catch (IOException e) {
            // A read error yields null, just as a missing file does, and matches then returns
            // false.
            return null;
        } finally {
            streamHelper.closeQuietly(in);
        }
        return HexUtil.encodeHexString(digest.digest());
    }

    public boolean matches(String expectedHash, String actualHash) {
        // equalsIgnoreCase lets an upper-case expected digest match HexUtil's lower-case output. A
        // null on either side gives false.
        return expectedHash != null && expectedHash.equalsIgnoreCase(actualHash);
    }

    /**
     * Moves a verified file into the cache.
     */
    public void moveToCache(File cacheDir, File cacheFile, File file) {
        cacheDir.mkdirs();
        try {
            // REPLACE_EXISTING overwrites an older cache file for the same url instead of failing.
            Files.move(file.toPath(), cacheFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new MetadataException("Failed to move downloaded file to cache. Check getCause() for details.", e);
        }
    }
}
