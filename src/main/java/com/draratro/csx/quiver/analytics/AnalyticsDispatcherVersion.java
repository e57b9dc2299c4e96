/*
 * Chooses between the two upload protocols according to how a dispatcher authenticates.
 */
package com.draratro.csx.quiver.analytics;

/**
 * Version of the upload protocol a dispatcher uses: V1 authenticates with an API key, V2 with an
 * Authorization header from an HttpAuthenticator.
 */
public enum AnalyticsDispatcherVersion {
    V1,
    V2
}
