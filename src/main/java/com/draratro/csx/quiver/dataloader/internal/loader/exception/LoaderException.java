package com.draratro.csx.quiver.dataloader.internal.loader.exception;

import com.draratro.csx.quiver.core.common.exception.CoreRuntimeException;

/**
 * Base exception class for all exceptions that occur during task execution of a Task.
 */
public abstract class LoaderException extends CoreRuntimeException {

    public LoaderException(String message) {
        super(message);
    }

    public LoaderException(String message, Throwable e) {
        super(message, e);
    }

    /**
     * Sub-group code 5 is shared by every loader exception. Each subclass supplies its own code.
     */
    @Override
    protected int getExceptionSubGroupCode() {
        return 5;
    }

}
