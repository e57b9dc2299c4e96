/*
 * Wraps System.currentTimeMillis in an overridable instance method, so a subclass can supply
 * another clock.
 */
package com.draratro.csx.quiver.analytics.internal;

/**
 * Source of the current time.
 */
public class TimeProvider {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
