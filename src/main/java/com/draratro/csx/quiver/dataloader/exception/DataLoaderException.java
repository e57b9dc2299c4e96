/*
 * Root of the data loader exception hierarchy, built on BaseRuntimeException: it fixes the group
 * code for every subtype, while the subgroup and exception codes come from subclasses such as
 * DataLoaderCommonException.
 */
package com.draratro.csx.quiver.dataloader.exception;

import com.draratro.csx.quiver.core.common.exception.BaseRuntimeException;

/**
 * <code>DataLoaderException</code> is a base {@link RuntimeException}.
 *
 */
public abstract class DataLoaderException extends BaseRuntimeException {

    public DataLoaderException(final String msg) {
        super(msg);
    }

    public DataLoaderException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    @Override
    protected int getExceptionGroupCode() {
        return 12;
    }

}
