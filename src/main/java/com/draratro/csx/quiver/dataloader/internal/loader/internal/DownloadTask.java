/*
 * Runs one data download for a loader group's list URL: call() moves the task to running, builds
 * an HTTP fetcher from the group's config, and fetchMetadata reads the file URL and digest from a
 * ContentMetadata request before resolveCachedResult decides whether the cached file can be
 * reused. When it cannot, downloadFile either reuses a completed temp file whose hash matches or
 * downloads through Downloader2, verifyDownload checks for cancellation and a hash match, and the
 * verified temp file is moved into the cache. StreamHelper and HashVerifier share the task's state
 * object, and the fetcher field must be set before any metadata or download work starts. Listeners
 * hear the outcome through notifyResult once, just before call() returns or throws.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.core.common.util.FileUtil;
import com.draratro.csx.quiver.core.common.util.StringUtil;
import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderConfig;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderGroup;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderResult;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.CancelledException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.CorruptDataException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.LoaderException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.MetadataException;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.content.CachedResource;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.content.ContentMetadata;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.content.DownloadDirectory;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.content.TempFile;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.util.CacheDirUtil;

import java.io.File;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

/**
 * Data downloading task.
 */
public class DownloadTask extends LoaderTaskBase {

    private static final String TAG = "a";

    private final HashVerifier hashVerifier;
    /**
     * Field initializers run after the LoaderTaskBase constructor, so the inherited taskStates is
     * already available here, and this store exists before the constructor body hands it to
     * HashVerifier.
     */
    private final StreamHelper resourceStore = new StreamHelper(taskStates);

    public DownloadTask(GroupLoaderSource source, LoaderGroup loaderGroup, URL listUrl) {
        super(TAG, source, loaderGroup, listUrl);
        // The verifier shares the same StreamHelper, so hashing and cache moves go through the
        // store tied to this task's state.
        this.hashVerifier = new HashVerifier(resourceStore);
    }

    /**
     * Every branch ends by returning a CachedResource for the same cache file; the branches differ
     * only in whether that file is downloaded first. The cache directory comes from the configured
     * download path, the group and the list URL, and the file inside it from fileUrl.
     */
    private LoaderResult resolveCachedResult(final LoaderConfig config, final ContentMetadata request,
            final String fileUrl, String fileHash) throws NoSuchAlgorithmException {
        File tempDir = CacheDirUtil.getCacheDir(config.getDownloadDirPath(), loaderGroup.getGroup(), listUrl);
        File cacheFile = hashVerifier.getCacheFile(tempDir, fileUrl);
        String currentHash = hashVerifier.computeHash(cacheFile);
        // A null hash is taken to mean the cache file is missing or unreadable, so the data is
        // downloaded fresh.
        if ((currentHash == null)) {
            // Cache was unusable. Downloading new file.
            DataLoaderLogger.getInstance().d(TAG,
                    "Cache file[%s] did not exist. Metadata list url[%s] for loader group[%s].",
                    cacheFile.getAbsolutePath(), listUrl.toString(), loaderGroup.getGroup());
            downloadFile(config, request, fileHash, tempDir, cacheFile, fileUrl);
        } else if (hashVerifier.matches(fileHash, currentHash)) {
            // Nothing to download. The cache file can be used.
            DataLoaderLogger.getInstance().d(TAG,
                    "Cache file[%s] is valid. Metadata list url[%s] for loader group[%s].",
                    cacheFile.getAbsolutePath(), listUrl.toString(), loaderGroup.getGroup());
            // The full size is reported as both current and total so listeners see completion
            // although nothing was transferred; a 2048-byte cache file gives report(2048, 2048).
            long totalBytes = cacheFile.length();
            progressReporter.report(totalBytes, totalBytes);
        } else {
            // Hash did not match. Removing cache file and downloading again.
            DataLoaderLogger.getInstance().w(TAG, "Cache file's hash did not match. "
                    + "Removing cache and continuing to download.");
            DataLoaderLogger.getInstance().d(TAG,
                    "Cache file's hash did not match the one in metadata[%s]. expected[%s] : actual[%s]",
                    listUrl.toString(), fileHash, currentHash);
            // The stale cache file is removed before the new download, so if that download throws,
            // no mismatched file is left at the cache path unless the delete itself failed, which
            // is only logged.
            deleteFile(cacheFile);
            downloadFile(config, request, fileHash, tempDir, cacheFile, fileUrl);
        }
        // The result pairs the absolute cache path with the file name given by the metadata.
        return new CachedResource(listUrl, cacheFile.getAbsolutePath(), request.getFileName());
    }

    /**
     * Builds the request from the task's current fetcher, so it must only run after call() has
     * assigned fetcher.
     */
    private ContentMetadata createMetadataRequest(final LoaderConfig config) {
        // Processing metadata.
        return new ContentMetadata(loaderGroup, taskStates, fetcher, config, listUrl, taskType, source, null);
    }

    /**
     * Leaves verified data at cacheFile: a completed temp file under the download directory is
     * reused when its hash matches fileHash, otherwise the data is fetched again and checked.
     * CancelledException or CorruptDataException from verifyDownload propagate, and in that case
     * nothing is moved into the cache.
     */
    private void downloadFile(LoaderConfig config, ContentMetadata request, String fileHash, File tempDir, File cacheFile,
            String fileUrl) throws NoSuchAlgorithmException {
        DownloadDirectory downloadDir = new DownloadDirectory(
                loaderGroup.getGroup(), new File(config.getDownloadDirPath()), listUrl);
        // The temp file is keyed by the download directory and fileUrl, which is what lets a later
        // run for the same URL find a completed temp file left by an earlier one.
        TempFile tempFile = new TempFile(downloadDir.getDirectory().getAbsolutePath(), fileUrl);
        Downloader2 downloader = new Downloader2(fetcher, taskStates, request, resourceStore, downloadDir, tempFile);
        // A completed temp file from an earlier run is only trusted once its hash matches the
        // digest from the metadata.
        if (downloader.hasCompletedTempFile()) {
            String fileHashTemp = downloader.computeHash();
            if (hashVerifier.matches(fileHash, fileHashTemp)) {
                // Temporary and new file matches. Skipping downloading.
                DataLoaderLogger.getInstance().d(TAG,
                        "Whole data already exists as temporary file. Skipping downloading resource with list url[%s] for loader group[%s].",
                        listUrl.toString(), loaderGroup.getGroup());
                // As with a valid cache file, the full temp file size is reported as both current
                // and total progress.
                long totalBytes = tempFile.getFile().length();
                progressReporter.report(totalBytes, totalBytes);
            } else {
                // Hash did not match on temp file and new data. Downloading again.
                DataLoaderLogger.getInstance().w(TAG, "Temp file's hash did not match.");
                DataLoaderLogger.getInstance().d(TAG,
                        "Temp file's hash did not match the one in metadata[%s]. expected[%s] : actual[%s]",
                        listUrl.toString(), fileHash, fileHashTemp);
                // The mismatched temp file is deleted so the fresh download starts without it; a
                // failed delete is only logged.
                deleteFile(tempFile.getFile());
                verifyDownload(fileHash, downloader, tempFile);
            }
        } else {
            // No completed temp file exists, so the data is downloaded and verified from scratch.
            verifyDownload(fileHash, downloader, tempFile);
        }
        // Reached only with a temp file whose hash has been verified, since verifyDownload throws
        // on any mismatch or cancellation; the temp file is then moved into the cache directory as
        // cacheFile.
        DataLoaderLogger.getInstance().v(TAG,
                "Downloaded resource with list url[%s] for loader group[%s] at location[%s].",
                listUrl.toString(), loaderGroup.getGroup(), tempFile.getFile().getAbsolutePath());
        // Save file to cache
        hashVerifier.moveToCache(tempDir, cacheFile, tempFile.getFile());
    }

    /**
     * Best-effort removal: a file that cannot be removed is logged and ignored rather than failing
     * the task.
     */
    private void deleteFile(File file) {
        if (!FileUtil.removeFileIfPresent(file)) {
            DataLoaderLogger.getInstance().w(TAG, "Failed to delete file while downloading data. Ignored.");
            DataLoaderLogger.getInstance().d(TAG, "Failed to delete file[%s] while downloading data.", file.getAbsolutePath());
        }
    }

    private void verifyDownload(String fileHash, Downloader2 downloader, TempFile tempFile)
            throws NoSuchAlgorithmException {
        // The task's progressReporter is passed along so the download can report progress to
        // listeners.
        downloader.download(progressReporter);

        // Cancellation is checked only after download() has returned, so a task cancelled during
        // the transfer throws here instead of hashing or caching the data.
        if (taskStates.currentState() == TaskState.CANCELLED) {
            DataLoaderLogger.getInstance().w(TAG, "Task got cancelled after downloading resource for loader group[%s].",
                    loaderGroup.getGroup());
            DataLoaderLogger.getInstance().d(TAG,
                    "Task got cancelled after downloading resource with list url[%s] for loader group[%s].",
                    listUrl.toString(), loaderGroup.getGroup());
            throw new CancelledException("Task got cancelled.");
        }

        String downloadedHash = downloader.computeHash();
        // On a mismatch the temp file is deleted so a later run does not pick it up as a completed
        // temp file, and the task fails with CorruptDataException.
        if (!hashVerifier.matches(fileHash, downloadedHash)) {
            DataLoaderLogger.getInstance().w(TAG, "Downloaded data's hash did not match.");
            DataLoaderLogger.getInstance().d(TAG,
                    "Downloaded data's hash did not match the one in metadata[%s]. expected[%s] : actual[%s]",
                    listUrl.toString(), fileHash, downloadedHash);
            deleteFile(tempFile.getFile());
            throw new CorruptDataException(
                    "Possible data corruption during download. Downloaded data's hash did not match. Please check metadata list file.");
        }
    }

    /**
     * Validates the metadata before touching the cache or network for the file itself: a null or
     * empty file URL or digest fails with MetadataException.
     */
    private LoaderResult fetchMetadata(final LoaderConfig config) {
        // Processing metadata.
        ContentMetadata request = createMetadataRequest(config);
        DataLoaderLogger.getInstance().v(TAG,
                "Downloaded and validated latest metadata for resource with list url[%s] for loader group[%s].",
                listUrl.toString(), loaderGroup.getGroup());
        LoaderResult result = null;
        // The metadata holds the url of the file to download.
        String fileUrl = request.getFileUrl();

        if (StringUtil.isNullOrEmpty(fileUrl)) {
            // No file URL to download from in the metadata, so the fetch fails
            DataLoaderLogger.getInstance().w(TAG, "No url found in the latest metadata.");
            DataLoaderLogger.getInstance().d(TAG,
                    "No url found in the latest metadata. Metadata list url: [%s].",
                    listUrl.toString());
            throw new MetadataException("Metadata has no file url to download from. Please check metadata list file.");
        }

        // The digest is required because every reuse decision, for the cache file, the temp file
        // and a fresh download, compares against it.
        String expectedHash = request.getFileDigest();
        if (StringUtil.isNullOrEmpty(expectedHash)) {
            // No hash to verify the download, so the fetch fails
            DataLoaderLogger.getInstance().w(TAG, "No digest hash found in the metadata.");
            DataLoaderLogger.getInstance().d(TAG,
                    "No digest hash found in the metadata. Metadata list url: [%s].",
                    listUrl.toString());
            throw new MetadataException("Metadata has no file digest to verify download. Please check metadata list file.");
        }

        try {
            // Verifying the cache or downloading as needed.
            result = resolveCachedResult(config, request, fileUrl, expectedHash);
        } catch (NoSuchAlgorithmException e) {
            DataLoaderLogger.getInstance().w(TAG, "NoSuchAlgorithmException was thrown while getting data.");
            DataLoaderLogger.getInstance().v(TAG, "NoSuchAlgorithmException was thrown while getting data. Details: %s", e.toString());
            // The checked exception has to be handled here since call() declares none; wrapping
            // keeps it as the cause for callers.
            throw new MetadataException("Unexpected error. Check getCause() for details.", e);
        }
        return result;
    }

    /**
     * Runs on a worker thread and reports through notifyResult exactly once on each shown path:
     * early cancellation, a LoaderException, any other exception, or success.
     */
    @Override
    public LoaderResult call() {
        // If the state cannot be pushed to RUNNING, the task is treated as cancelled while still
        // queued: listeners receive a CancelledException, the same exception is thrown, and no
        // config is loaded and no download starts.
        if (!taskStates.pushState(TaskState.RUNNING, TaskState.CANCELLED)) {
            DataLoaderLogger.getInstance().w(TAG, "Task got cancelled while waiting in the worker's queue.");
            LoaderException exception = new CancelledException("Task got cancelled.");
            notifyResult(exception, null);
            throw exception;
        }
        DataLoaderLogger.getInstance().d(TAG, "Downloading resource with list url[%s] for loader group[%s]",
                listUrl.toString(), loaderGroup.getGroup());

        LoaderResult result;
        try {
            // Loading configurations first.
            LoaderConfig config = loaderGroup.getConfigSource().getConfig();

            // The fetcher is assigned under the shared lock and before fetchMetadata, because
            // createMetadataRequest and Downloader2 both read the fetcher field.
            synchronized (lock) {
                String url = listUrl.toString();
                ProgressReporter reporter = new ProgressReporter(url, 0/*totalBytes*/);
                // Each run builds a new HttpFetcher from the current config together with the
                // source's shared connection pool and cache.
                fetcher = new HttpFetcher(config, source.getConnectionPool(), source.getCache(), null);
            }

            result = fetchMetadata(config);

            DataLoaderLogger.getInstance().d(TAG, "Resource with list url[%s] for loader group[%s] for downloaded.",
                    listUrl.toString(), loaderGroup.getGroup());
        } catch (LoaderException e) {
            DataLoaderLogger.getInstance().w(TAG, "Error while downloading resource for loader group[%s].",
                    loaderGroup.getGroup());
            DataLoaderLogger.getInstance().d(TAG,
                    "Error while downloading resource with list url[%s] for loader group[%s]. Details: %s",
                    listUrl.toString(), loaderGroup.getGroup(), e.getMessage());

            notifyResult(e, null);

            // We're only forwarding the exception here.
            throw e;
        } catch (Exception e) {
            DataLoaderLogger.getInstance().w(TAG, "Internal error while downloading resource for loader group[%s].",
                    loaderGroup.getGroup());
            DataLoaderLogger.getInstance().d(TAG,
                    "Internal error while downloading resource with list url[%s] for loader group[%s]. Details: %s",
                    listUrl.toString(), loaderGroup.getGroup(), e.toString());
            // Some Exception was thrown while processing download, so logging and wrapping.
            LoaderException exception = new MetadataException("Failed to download resource. Check getCause() for details.", e);

            notifyResult(exception, null);

            throw exception;
        }
        // Success is reported only after fetchMetadata returned without throwing, so listeners
        // never get both a result and an error for one run.
        notifyResult(null, result);

        // Returning LoaderResult.
        return result;
    }

}
