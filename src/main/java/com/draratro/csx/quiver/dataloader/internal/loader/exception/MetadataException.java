/*
 * Loader exception reporting code 2, used when metadata lacks a file URL or digest and, with a
 * cause, to wrap unexpected failures.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.exception;

public class MetadataException extends LoaderException {

    public MetadataException(String message) {
        super(message);
    }

    public MetadataException(String message, Throwable e) {
        super(message, e);
    }

    @Override
    protected int getExceptionCode() {
        return 2;
    }

}
