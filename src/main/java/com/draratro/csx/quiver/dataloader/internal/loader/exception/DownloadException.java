/*
 * Loader exception carrying only a message, reporting exception code 1 within the loader subgroup.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.exception;

public class DownloadException extends LoaderException {

    public DownloadException(String message) {
        super(message);
    }

    @Override
    protected int getExceptionCode() {
        return 1;
    }

}
