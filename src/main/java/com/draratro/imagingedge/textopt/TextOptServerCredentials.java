/*
 * Wraps the access token for text optimization server requests, with isValid telling whether one
 * is present.
 */
package com.draratro.imagingedge.textopt;

/**
 * Credentials for the text optimization server: the access token sent as a Bearer token.
 */
public class TextOptServerCredentials {

    /** Access token of the signed-in user. */
    private final String accessToken;

    public TextOptServerCredentials(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * @return true if there is a token to send.
     */
    public boolean isValid() {
        // Only null and empty are rejected; a token of spaces passes.
        return accessToken != null && !accessToken.isEmpty();
    }
}
