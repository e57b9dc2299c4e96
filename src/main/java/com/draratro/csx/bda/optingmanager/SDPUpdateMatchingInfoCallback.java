package com.draratro.csx.bda.optingmanager;

/**
 * Callback of a matching info update.
 */
public interface SDPUpdateMatchingInfoCallback extends SDPOptingManagerSimpleCallback {
}
