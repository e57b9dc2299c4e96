/*
 * Loader exception thrown when a task is cancelled, reporting exception code 3 in the loader
 * subgroup.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.exception;

public class CancelledException extends LoaderException {

    public CancelledException(String message) {
        super(message);
    }

    @Override
    protected int getExceptionCode() {
        return 3;
    }

}
