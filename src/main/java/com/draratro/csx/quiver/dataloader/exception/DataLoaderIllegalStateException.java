package com.draratro.csx.quiver.dataloader.exception;

/**
 * <code>DataLoaderIllegalStateException</code> is thrown when the data loader is not in an appropriate state for a method.
 *
 */
public class DataLoaderIllegalStateException extends DataLoaderCommonException {

    /**
     * Code 1 in the common subgroup. It must stay distinct from siblings 0, 2, 3 and 4.
     */
    public DataLoaderIllegalStateException(final String msg) {
        super(msg);
    }

    public DataLoaderIllegalStateException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    @Override
    protected int getExceptionCode() {
        return 1;
    }

}
