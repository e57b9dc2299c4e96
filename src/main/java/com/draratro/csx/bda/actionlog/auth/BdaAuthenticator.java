/*
 * Exposes only the header name through getType; implementations decide which credential kind they
 * stand for.
 */
package com.draratro.csx.bda.actionlog.auth;

/**
 * Authenticates the SDK's requests to the log and opting servers. The type names the HTTP header
 * that carries the credential: "X-CSX-APIKEY" for an API key, "Authorization" for a token.
 */
public interface BdaAuthenticator {

    String getType();
}
