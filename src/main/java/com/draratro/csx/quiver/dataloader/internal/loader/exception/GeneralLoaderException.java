/*
 * Loader exception carrying only a message, reporting exception code 0 within the loader subgroup.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.exception;

public class GeneralLoaderException extends LoaderException {

    public GeneralLoaderException(String message) {
        super(message);
    }

    @Override
    protected int getExceptionCode() {
        return 0;
    }

}
