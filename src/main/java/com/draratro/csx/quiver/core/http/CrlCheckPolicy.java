package com.draratro.csx.quiver.core.http;

/**
 * Whether the certificate revocation list is checked for HTTPS connections.
 */
public enum CrlCheckPolicy {
    /**
     * The CRL is not checked.
     */
    NO_CHECK
}
