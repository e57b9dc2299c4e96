/*
 * Abstract runtime exception base that passes the message and optional cause to
 * BaseRuntimeException and reports exception group code 10 unless a subclass overrides it.
 */
package com.draratro.csx.quiver.core.common.exception;

/**
 * 内部例外
 *
 * Core内で利用するruntime例外。
 */
public abstract class CoreRuntimeException extends BaseRuntimeException {
    /**
     * Group number that ExceptionUtil.formatCode can place in the leading digits of an error code.
     */
    private final static int EXCEPTION_GROUP_CODE = 10;

    public CoreRuntimeException(String message) {
        super(message);
    }

    public CoreRuntimeException(String message, Throwable t) {
        super(message, t);
    }

    @Override
    public int getExceptionGroupCode() {
        return EXCEPTION_GROUP_CODE;
    }
}
