/*
 * Holds the outcome of one download: the local file, which may be null, and its metadata JSON. The
 * file is read only when asked. getDataAsString loads the whole file into memory and decodes it
 * with the loader's default charset, and getDataAsJson parses that text as a JSON object. A
 * missing file yields null, while open, read and parse failures are logged and rethrown as
 * DataLoaderExecutionException.
 */
package com.draratro.csx.quiver.dataloader.internal;

import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.DataLoaderResult;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderExecutionException;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderDefaults;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDataLoaderResult implements DataLoaderResult {

    private static final String TAG = "a";

    private final File file;
    private final JSONObject metadata;

    public FileDataLoaderResult(final File file, final JSONObject metadata) {
        this.file = file;
        this.metadata = metadata;
    }

    /**
     * Swallows IOException so that a close failure in a finally block cannot replace the returned
     * text or the exception already in flight; null is skipped because opening the stream may have
     * failed.
     */
    private void closeQuietly(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (final IOException ex) {
            DataLoaderLogger.getInstance().d(TAG, "Failed to close input stream. Details: %s", ex.toString());
        }
    }

    @Override
    public JSONObject getDataAsJson() {
        final String dataString = getDataAsString();
        // Passes the null through instead of parsing, so having no downloaded file is not an error
        // for JSON callers either.
        if (dataString == null) {
            return null;
        }

        try {
            // Text that is not a JSON object, such as an empty file or a JSON array, throws
            // JSONException and is rethrown unchecked.
            return new JSONObject(dataString);
        } catch (final JSONException ex) {
            DataLoaderLogger.getInstance().w(TAG, "Failed to parse data as JSON. ");
            DataLoaderLogger.getInstance().d(TAG, "Failed to parse data as JSON. Error: %s", ex.toString());
            throw new DataLoaderExecutionException("Failed to parse data as JSON string.", ex);
        }
    }

    @Override
    public String getDataAsString() {
        // Having no file is a normal outcome here: it is logged as a warning and returns null
        // rather than throwing.
        if (file == null) {
            DataLoaderLogger.getInstance().w(TAG, "No downloaded data.");
            return null;
        }

        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(file);

            final ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Bytes are gathered in 1024-byte chunks and decoded only once at the end, so a
            // multibyte character split across two reads still decodes correctly.
            final byte[] buffer = new byte[1024];

            int length;
            while ((length = fileInput.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }

            return output.toString(LoaderDefaults.defaultCharset.name());
        } catch (final FileNotFoundException ex) {
            DataLoaderLogger.getInstance().w(TAG, "Failed to open the downloaded file.");
            DataLoaderLogger.getInstance().d(TAG, "Failed to open the downloaded file: [%s], Error: %s", file.getAbsolutePath(), ex.toString());
            throw new DataLoaderExecutionException("Failed to open the downloaded file. Check getCause() for details.", ex);
        } catch (final IOException ex) {
            DataLoaderLogger.getInstance().w(TAG, "Failed to read the downloaded file. ");
            DataLoaderLogger.getInstance().d(TAG, "Failed to read the downloaded file. [%s], Error: %s", file.getAbsolutePath(), ex.toString());
            throw new DataLoaderExecutionException("Failed to read the downloaded file. Check getCause() for details.", ex);
        } finally {
            // Runs on success and on every failure; fileInput is still null when the
            // FileInputStream constructor threw.
            closeQuietly(fileInput);
        }
    }

    @Override
    public File getDownloadedFile() {
        return file;
    }

    @Override
    public JSONObject getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        try {
            final JSONObject json = new JSONObject();
            // Without a file the literal text "null" is written, so the key is always present.
            json.put("downloaded_file_path", file != null ? file.getAbsolutePath() : "null");
            json.put("metadata", metadata);
            return json.toString(4);
        } catch (final JSONException ex) {
            DataLoaderLogger.getInstance().d(TAG, "Failed to make JSON string. Error: %s", ex.toString());
            // Falls back to the default Object form if building the JSON fails.
            return super.toString();
        }
    }
}
