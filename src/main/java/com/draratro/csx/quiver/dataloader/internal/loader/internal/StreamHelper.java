/*
 * Moves bytes from a stream through a message digest, and optionally into an output stream, while
 * reporting progress. It stops once the shared task state turns CANCELLED. digestStream is the
 * hash-only case of the same loop. I/O and digest failures leave as MetadataException. The helper
 * never closes the streams it is handed, so callers open them with openInput/openOutput and
 * release them with closeQuietly.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal;

import com.draratro.csx.quiver.dataloader.DataLoaderLogger;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderListener;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.CancelledException;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.MetadataException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class StreamHelper
{
    private static final String TAG = "j";

    /**
     * Shared with whoever cancels the task, and read before each buffer is processed.
     */
    private final TaskStateHolder taskState;

    public StreamHelper(final TaskStateHolder taskState)
    {
        this.taskState = taskState;
    }

    public long digestStream(final MessageDigest messageDigest,
                             final InputStream in)
    {
        // With no output, no listener and a zero start, the result is simply the byte count of the
        // stream.
        return copyStreamAndDigest(messageDigest, in, null, 0, 0, null);
    }

    /**
     * initialSize lets a resumed download keep counting. For example, with initialSize 1000 and an
     * 8192-byte first read, the listener sees processed 9192 out of contentLength, and the method
     * returns the final running total.
     */
    public long copyStreamAndDigest(final MessageDigest messageDigest,
                                    final InputStream in,
                                    final OutputStream out,
                                    final long initialSize,
                                    final long contentLength,
                                    final LoaderListener listener)
    {
        final byte[] buffer = new byte[8 * 1024];
        int count = 0;
        long processed = initialSize;
        try
        {
            while ((count = in.read(buffer)) != -1)
            {
                // Checked after each read but before that chunk is digested or written, so the
                // chunk in hand at cancellation is dropped.
                if (taskState.currentState() == TaskState.CANCELLED)
                {
                    DataLoaderLogger.getInstance().w(TAG, "Task got cancelled while reading file/network stream.");
                    throw new CancelledException("Task got cancelled.");
                }
                processed += count;
                if (listener != null)
                {
                    final long total;
                    if (contentLength > 0)
                    {
                        total = contentLength;
                    }
                    else
                    {
                        // When contentLength is zero or negative, total tracks processed, so every
                        // update reports 100%. The warning repeats on each chunk.
                        total = processed;
                        DataLoaderLogger.getInstance().w(TAG, "Total size of the download is unknown. Progress updates will always be 100%.");
                    }
                    listener.onProgress(processed, total);
                }
                messageDigest.update(buffer, 0, count);
                if (out != null)
                {
                    out.write(buffer, 0, count);
                }
            }
        }
        catch (IOException e)
        {
            DataLoaderLogger.getInstance().w(TAG, "Error occurred while file/network stream IO.");
            DataLoaderLogger.getInstance().d(TAG, "Error occurred while file/network stream IO. Details: %s", e.toString());
            throw new MetadataException("Data stream IO error. Check getCause() for details.", e);
        }
        catch (IllegalArgumentException e)
        {
            DataLoaderLogger.getInstance().w(TAG, "Error occurred while calculating message digest.");
            DataLoaderLogger.getInstance().v(TAG, "Error occurred while calculating message digest: %s", e.toString());
            throw new MetadataException("Unexpected error. Check getCause() for details.", e);
        }
        return processed;
    }

    public FileInputStream openInput(final File file) throws FileNotFoundException
    {
        return new FileInputStream(file);
    }

    public FileOutputStream openOutput(final File file,
                                       final boolean append) throws FileNotFoundException
    {
        //noinspection IOResourceOpenedButNotSafelyClosed
        return new FileOutputStream(file, append);
    }

    public void closeQuietly(final Closeable closeable)
    {
        try
        {
            // A null argument is ignored.
            if (closeable != null)
            {
                closeable.close();
            }
        }
        catch (IOException e)
        {
            // A failure to close is only logged at debug level and then swallowed.
            DataLoaderLogger.getInstance().d(TAG, "Ignoring error while closing data stream. Details: %s", e.toString());
        }
    }
}
