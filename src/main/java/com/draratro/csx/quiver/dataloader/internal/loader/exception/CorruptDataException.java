/*
 * Loader exception thrown when downloaded data fails hash verification, reporting exception code
 * 4.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.exception;

public class CorruptDataException extends LoaderException {

    public CorruptDataException(String message) {
        super(message);
    }

    @Override
    protected int getExceptionCode() {
        return 4;
    }

}
