package com.draratro.csx.quiver.dataloader.exception;

/**
 * <code>DataLoaderIllegalArgumentException</code> is thrown when an invalid parameter has been passed as an argument to a method.
 *
 */
public class DataLoaderIllegalArgumentException extends DataLoaderCommonException {

    /**
     * Code 0 in the common subgroup. Each sibling needs its own number for the code to stay
     * unique.
     */
    public DataLoaderIllegalArgumentException(final String msg) {
        super(msg);
    }

    public DataLoaderIllegalArgumentException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    @Override
    protected int getExceptionCode() {
        return 0;
    }

}
