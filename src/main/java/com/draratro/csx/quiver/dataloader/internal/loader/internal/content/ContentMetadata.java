/*
 * Loads the metadata list for one list url and exposes its file name, resolved file url and
 * digest. The constructor does all the work: it fetches the list through the given HttpFetcher,
 * checks that it parses as JSON, and writes the text to metadata.json in the list's cache
 * directory. When the fetch fails it may read that saved copy instead. The getters only read the
 * parsed object and never touch the network.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal.content;

import com.draratro.csx.quiver.core.http.HttpCacheUpdateCheckPolicy;
import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderConfig;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderDefaults;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderGroup;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderListener;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTaskType;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.CancelledException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.MetadataException;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.GroupLoaderSource;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.HttpFetcher;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.TaskState;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.TaskStateHolder;
import com.draratro.csx.quiver.dataloader.internal.loader.internal.util.CacheDirUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The metadata of a resource, read from its metadata list: a JSON object
 * {@code {"fileName": ..., "url": ..., "digest": <SHA-256 hex of the file>}}, where "url" may be
 * relative to the list url. It is fetched when this object is made. The last metadata read is kept
 * beside the cache; with {@link HttpCacheUpdateCheckPolicy#RETURN_CACHE_ON_ERROR} it is used when
 * the list cannot be fetched.
 */
public class ContentMetadata {

    private static final String TAG = "m";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_URL = "url";
    private static final String KEY_DIGEST = "digest";
    private static final String SAVED_METADATA_NAME = "metadata.json";

    private final LoaderGroup mLoaderGroup;
    private final URL mListUrl;
    private final JSONObject mJson;

    public ContentMetadata(LoaderGroup loaderGroup, TaskStateHolder taskStates, HttpFetcher fetcher, LoaderConfig config,
            URL listUrl, LoaderTaskType taskType, GroupLoaderSource source, LoaderListener listener) {
        mLoaderGroup = loaderGroup;
        mListUrl = listUrl;
        // The path is computed even when nothing gets saved, because the fallback branch reads the
        // same file.
        File saved = new File(CacheDirUtil.getCacheDir(config.getDownloadDirPath(), loaderGroup.getGroup(), listUrl),
                SAVED_METADATA_NAME);
        String text;
        try {
            text = fetch(fetcher);
            try {
                // Parsed only to validate, and before save, so a body that is not a JSON object
                // never replaces the last good copy.
                new JSONObject(text);
            } catch (JSONException e) {
                throw new MetadataException("Metadata list is not a JSON object. Check getCause() for details.", e);
            }
            save(saved, text);
        } catch (IOException | MetadataException e) {
            // A failure after cancellation is reported as a CancelledException rather than a fetch
            // error, and no fallback is tried.
            if (taskStates.currentState() == TaskState.CANCELLED) {
                throw new CancelledException("Task got cancelled.");
            }
            // The saved copy is used only under RETURN_CACHE_ON_ERROR and only when the file
            // exists. Otherwise a MetadataException is rethrown as it is, while an IOException is
            // wrapped with itself as the cause.
            if (config.getHttpCacheUpdateCheckPolicy() != HttpCacheUpdateCheckPolicy.RETURN_CACHE_ON_ERROR || !saved.isFile()) {
                throw (e instanceof MetadataException) ? (MetadataException) e
                        : new MetadataException("Failed to fetch metadata list. Check getCause() for details.", e);
            }
            DataLoaderLogger.getInstance().w(TAG, "Failed to fetch metadata list. Using the last one.");
            try {
                // Read with the same charset that save writes with, so the text round-trips.
                text = new String(Files.readAllBytes(saved.toPath()), LoaderDefaults.defaultCharset);
            } catch (IOException e2) {
                throw new MetadataException("Failed to read saved metadata. Check getCause() for details.", e2);
            }
        }
        try {
            // Parsed again for both the fresh and the saved text, so a saved file that is not a
            // JSON object fails here.
            mJson = new JSONObject(text);
        } catch (JSONException e) {
            throw new MetadataException("Metadata list is not a JSON object. Check getCause() for details.", e);
        }
        if (listener != null) {
            // Reports one finished step with the text length as both current and total, so a
            // listener sees the whole list done at once; the length counts chars, not bytes.
            listener.onProgress(text.length(), text.length());
        }
    }

    private String fetch(HttpFetcher fetcher) throws IOException {
        // try-with-resources closes the response on every path, including the throw for a
        // non-success status.
        try (Response response = fetcher.fetch(mListUrl.toString(), mLoaderGroup.getHeaders(), mLoaderGroup.getCacheControl())) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new MetadataException("Failed to fetch metadata list: HTTP " + response.code() + ".");
            }
            // Reads the whole body into memory as one string.
            return body.string();
        }
    }

    private static void save(File file, String text) throws IOException {
        // The mkdirs result is not checked; if the directory is missing, the FileOutputStream
        // below throws an IOException, which the constructor handles like a failed fetch.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, so the new text fully replaces the old
        // copy.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(LoaderDefaults.defaultCharset));
        }
    }

    public JSONObject getJson() {
        return mJson;
    }

    public LoaderGroup getLoaderGroup() {
        return mLoaderGroup;
    }

    public String getFileName() {
        // Null when the key is missing.
        return mJson.optString(KEY_FILE_NAME, null);
    }

    /**
     * @return the absolute url of the file, or null when the metadata names none
     */
    public String getFileUrl() {
        // A missing key gives null; an empty value is treated the same way below.
        String url = mJson.optString(KEY_URL, null);
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            // Resolved against the list url: a list at .../a/list.json with url f.bin gives
            // .../a/f.bin, while an absolute url is kept as it is.
            return new URL(mListUrl, url).toString();
        } catch (MalformedURLException e) {
            throw new MetadataException("Invalid file url in metadata. Check getCause() for details.", e);
        }
    }

    public String getFileDigest() {
        // Null when the key is missing; the value is returned as written, with no check of case or
        // length.
        return mJson.optString(KEY_DIGEST, null);
    }
}
