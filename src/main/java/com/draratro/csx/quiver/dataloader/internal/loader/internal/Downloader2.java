/*
 * Fetches the file a metadata entry points to, bypassing any HTTP cache, and streams it into the
 * task's temp file. While copying, it updates a SHA-256 digest and reports progress to the
 * listener. It can also report whether a non-empty temp file already exists, and it hashes that
 * file through HashVerifier.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.core.messagedigest.DigestUtil;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderListener;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.DownloadException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.MetadataException;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.content.ContentMetadata;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.content.DownloadDirectory;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.content.TempFile;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the file the metadata names into its temp file, reporting progress.
 */
public class Downloader2 {

    private final HttpFetcher fetcher;
    private final TaskStateHolder taskStates;
    private final ContentMetadata metadata;
    private final StreamHelper streamHelper;
    private final DownloadDirectory downloadDirectory;
    private final TempFile tempFile;

    public Downloader2(HttpFetcher fetcher, TaskStateHolder taskStates, ContentMetadata metadata,
            StreamHelper streamHelper, DownloadDirectory downloadDirectory, TempFile tempFile) {
        this.fetcher = fetcher;
        this.taskStates = taskStates;
        this.metadata = metadata;
        this.streamHelper = streamHelper;
        this.downloadDirectory = downloadDirectory;
        this.tempFile = tempFile;
    }

    /**
     * @return true when a temp file from an earlier download is there
     */
    public boolean hasCompletedTempFile() {
        // Only the file's length is checked, so any non-empty regular file counts. computeHash
        // gives the digest to compare.
        return tempFile.getFile().isFile() && tempFile.getFile().length() > 0;
    }

    public String computeHash() throws NoSuchAlgorithmException {
        return new HashVerifier(streamHelper).computeHash(tempFile.getFile());
    }

    public void download(LoaderListener listener) throws NoSuchAlgorithmException {
        // Getting the digest first means an unavailable algorithm fails before any directory or
        // network work starts.
        MessageDigest digest = MessageDigest.getInstance(DigestUtil.MESSAGE_DIGEST_ALGORITHM_SHA256);
        // The directory must exist before openOutput can create the temp file inside it.
        downloadDirectory.getDirectory().mkdirs();
        // try-with-resources closes the response, and with it the connection, on every path,
        // including the errors thrown below.
        try (Response response = fetcher.fetchWithoutCache(metadata.getFileUrl(),
                metadata.getLoaderGroup().getHeaders(), null)) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body ends the download before the temp file is opened,
            // so an older temp file stays as it was.
            if (!response.isSuccessful() || body == null) {
                throw new DownloadException("Failed to download file: HTTP " + response.code() + ".");
            }
            FileOutputStream out = null;
            InputStream in = body.byteStream();
            try {
                out = streamHelper.openOutput(tempFile.getFile(), false);
                // Copying starts at offset 0. contentLength is -1 when the server sends no length.
                streamHelper.copyStreamAndDigest(digest, in, out, 0, body.contentLength(), listener);
            } catch (IOException e) {
                throw new MetadataException("Failed to write downloaded file. Check getCause() for details.", e);
            } finally {
                // Both streams are closed even after a failed copy.
                streamHelper.closeQuietly(out);
                streamHelper.closeQuietly(in);
            }
        }
    }
}
