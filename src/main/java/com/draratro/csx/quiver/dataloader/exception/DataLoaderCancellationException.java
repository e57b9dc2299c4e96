/*
 * Exception that DownloadEventForwarder builds when the loader reports a CancelledException; it
 * keeps the common subgroup and group codes and returns its own exception code.
 */
package com.draratro.csx.quiver.dataloader.exception;

/**
 * <code>DataLoaderCancellationException</code> is thrown when the download task was cancelled.
 *
 */
public class DataLoaderCancellationException extends DataLoaderCommonException {

    public DataLoaderCancellationException(final String msg) {
        super(msg);
    }

    public DataLoaderCancellationException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    @Override
    protected int getExceptionCode() {
        return 3;
    }

}
