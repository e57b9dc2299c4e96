package com.draratro.imagingedge.textopt;

/**
 * LibraryContext.
 *
 */
public abstract class LibraryContext {
    /**
     * Check network connection.
     *
     * @return If the network connection is normal then true, otherwise false.
     */
    public abstract boolean isNetworkAvailable();
}
