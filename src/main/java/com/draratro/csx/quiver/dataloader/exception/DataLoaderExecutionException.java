/*
 * Reports a failed download, file read or JSON parse; DownloadEventForwarder, DownloadFuture and
 * FileDataLoaderResult raise it with the underlying error kept as the cause.
 */
package com.draratro.csx.quiver.dataloader.exception;

/**
 * <code>DataLoaderExecutionException</code> is thrown when some error occurred during execution.
 *
 */
public class DataLoaderExecutionException extends DataLoaderCommonException {

    public DataLoaderExecutionException(final String msg) {
        super(msg);
    }

    public DataLoaderExecutionException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    @Override
    protected int getExceptionCode() {
        return 2;
    }

}
