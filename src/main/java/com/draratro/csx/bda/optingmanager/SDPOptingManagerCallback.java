package com.draratro.csx.bda.optingmanager;

/**
 * Base of the callbacks that receive the result of an opting manager request.
 */
public interface SDPOptingManagerCallback {
}
