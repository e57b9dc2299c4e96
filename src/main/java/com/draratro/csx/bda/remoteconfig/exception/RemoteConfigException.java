/*
 * A checked exception of the remote config client that carries a message and, optionally, the
 * underlying cause.
 */
package com.draratro.csx.bda.remoteconfig.exception;

/**
 * An error of the remote config client.
 */
public class RemoteConfigException extends Exception {

    public RemoteConfigException(String message) {
        super(message);
    }

    public RemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
