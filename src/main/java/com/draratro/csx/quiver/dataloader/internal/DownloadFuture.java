/*
 * Exposes a LoaderTask as a Future of DataLoaderResult. cancel, isCancelled and isDone delegate
 * directly, so this wrapper's status always matches the task's. Both get methods wait on the task,
 * translate its failures into the data loader's terms and convert the LoaderResult into a
 * FileDataLoaderResult.
 */
package com.draratro.csx.quiver.dataloader.internal;

import com.draratro.csx.quiver.dataloader.DataLoaderResult;
import com.draratro.csx.quiver.dataloader.exception.DataLoaderExecutionException;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderResult;
import com.draratro.csx.quiver.dataloader.internal.loader.LoaderTask;
import com.draratro.csx.quiver.dataloader.internal.loader.exception.LoaderException;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DownloadFuture implements Future<DataLoaderResult> {

    private final LoaderTask loaderFuture;

    public DownloadFuture(final LoaderTask loaderFuture) {
        this.loaderFuture = loaderFuture;
    }

    private DataLoaderResult toResult(final LoaderResult result) {
        final String path = result.getFilePath();
        // Expects a non-null result with a non-null path; an empty path yields a result whose file
        // is null, for example when nothing was written.
        final File file = path.isEmpty() ? null : new File(path);
        return new FileDataLoaderResult(file, result.getMetadata());
    }

    @Override
    public DataLoaderResult get() throws InterruptedException, ExecutionException {
        LoaderResult result;
        try {
            result = loaderFuture.get();
        } catch (final CancellationException ex) {
            // A new CancellationException replaces the task's, so the task's message and stack
            // trace are not passed on to callers.
            throw new CancellationException("Download was cancelled.");
        } catch (final IllegalStateException ex) {
            // The task signals "not started" with IllegalStateException; it is rethrown with that
            // meaning and the original kept as cause.
            throw new IllegalStateException("Download has not been started.", ex);
        } catch (final ExecutionException ex) {
            // Only loader failures are rewrapped: a LoaderException X becomes ExecutionException,
            // then DataLoaderExecutionException, then X, and the outer message is kept. Any other
            // cause is rethrown unchanged.
            if (ex.getCause() instanceof LoaderException) {
                final DataLoaderExecutionException dle = new DataLoaderExecutionException("Download failed. Check getCause() for details.", ex.getCause());
                throw new ExecutionException(ex.getMessage(), dle);
            }
            throw ex;
        }

        return toResult(result);
    }

    @Override
    public DataLoaderResult get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        LoaderResult result;
        try {
            // Same translation as get(); a TimeoutException from the task is not caught and
            // reaches the caller as is.
            result = loaderFuture.get(timeout, unit);
        } catch (final CancellationException ex) {
            throw new CancellationException("Download was cancelled.");
        } catch (final IllegalStateException ex) {
            throw new IllegalStateException("Download has not been started.", ex);
        } catch (final ExecutionException ex) {
            if (ex.getCause() instanceof LoaderException) {
                final DataLoaderExecutionException dle = new DataLoaderExecutionException("Download failed. Check getCause() for details.", ex.getCause());
                throw new ExecutionException(ex.getMessage(), dle);
            }
            throw ex;
        }

        return toResult(result);
    }

    @Override
    public boolean cancel(final boolean mayInterruptIfRunning) {
        return loaderFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return loaderFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return loaderFuture.isDone();
    }
}
