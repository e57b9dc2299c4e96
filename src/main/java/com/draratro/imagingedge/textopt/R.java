package com.draratro.imagingedge.textopt;

/**
 * Resource collection.
 *
 */
public final class R {

    /**
     * Private constructor
     */
    private R() {
        // empty
    }

}
