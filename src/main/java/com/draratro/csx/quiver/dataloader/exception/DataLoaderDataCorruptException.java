package com.draratro.csx.quiver.dataloader.exception;

/**
 * <code>DataLoaderDataCorruptException</code> is thrown when the downloaded data has been corrupted.
 *
 */
public class DataLoaderDataCorruptException extends DataLoaderCommonException {

    /**
     * Code 4 in the common subgroup. The same number must not be reused by another sibling.
     */
    public DataLoaderDataCorruptException(final String msg) {
        super(msg);
    }

    public DataLoaderDataCorruptException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    @Override
    protected int getExceptionCode() {
        return 4;
    }

}
