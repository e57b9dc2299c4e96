/*
 * Abstract base shared by the data loader exceptions in this package: it fixes the subgroup code
 * at 0 and leaves the exception code to subclasses.
 */
package com.draratro.csx.quiver.dataloader.exception;

public abstract class DataLoaderCommonException extends DataLoaderException {

    public DataLoaderCommonException(final String msg) {
        super(msg);
    }

    public DataLoaderCommonException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    @Override
    protected int getExceptionSubGroupCode() {
        return 0;
    }

}
