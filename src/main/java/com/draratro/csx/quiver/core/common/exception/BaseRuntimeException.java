/*
 * Gives every SDK runtime exception an error code built from three numbers its subclass supplies,
 * and puts that code into the message.
 */
package com.draratro.csx.quiver.core.common.exception;

/**
 * Base of the SDK's runtime exceptions. The message carries the error code packed from the group,
 * sub-group and code of the concrete class (see {@link ExceptionUtil}).
 */
public abstract class BaseRuntimeException extends RuntimeException {

    public BaseRuntimeException(String message) {
        super(message);
    }

    public BaseRuntimeException(String message, Throwable t) {
        super(message, t);
    }

    protected abstract int getExceptionGroupCode();

    protected abstract int getExceptionSubGroupCode();

    protected abstract int getExceptionCode();

    public int getErrorCode() {
        return ExceptionUtil.formatCode(getExceptionGroupCode(), getExceptionSubGroupCode(), getExceptionCode());
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        // A null message becomes an empty string, so the formatted message still carries the error
        // code.
        return ExceptionUtil.formatMessage(getErrorCode(), message == null ? "" : message);
    }
}
