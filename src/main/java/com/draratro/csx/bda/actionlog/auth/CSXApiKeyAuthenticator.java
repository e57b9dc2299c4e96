/*
 * Wraps an API key together with the fixed header type it is sent under.
 */
package com.draratro.csx.bda.actionlog.auth;

import com.draratro.csx.bda.actionlog.internal.util.CheckUtils;

public class CSXApiKeyAuthenticator implements BdaAuthenticator {

    public static final String TYPE = "X-CSX-APIKEY";

    private final String mAk;

    public CSXApiKeyAuthenticator(final String apiKey) {
        // The key goes through the CheckUtils non-empty check before it is stored, so the check
        // runs once, at construction.
        mAk = CheckUtils.checkNotEmptyArgument(apiKey, "APIKey");
    }

    public final String getType() {
        return TYPE;
    }

    public String getAk() {
        return mAk;
    }
}
