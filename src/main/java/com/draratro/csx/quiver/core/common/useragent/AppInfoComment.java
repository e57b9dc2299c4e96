/*
 * Formats application id, name and version as a parenthesised user-agent comment. The id falls
 * back to "NA", and the name and version are each dropped when null or empty.
 */
package com.draratro.csx.quiver.core.common.useragent;

import com.draratro.csx.quiver.core.common.util.StringUtil;

public class AppInfoComment {
    private static final String DEFAULT_APPID = "NA";

    private final String mAppId;
    private final String mAppName;
    private final String mAppVersion;

    /**
     * アプリケーション情報。
     *
     * @param appId   アプリケーションID。
     * @param appName アプリケーション名。
     * @param appVer  アプリケーションバージョン。
     */
    public AppInfoComment(String appId, String appName, String appVer) {
        // A null or empty id becomes "NA", so toString always has an id to print.
        mAppId      = StringUtil.isNullOrEmpty(appId) ? DEFAULT_APPID : appId;
        mAppName    = appName;
        mAppVersion = appVer;
    }

    @Override
    public String toString() {
        // 例: (placeholder; app_name 1.0.0)

        StringBuilder builder = new StringBuilder();

        builder.append("(");
        // The id goes first and is never null because of the fallback in the constructor.
        builder.append(String.format(
                "%s",
                mAppId
        ));

        boolean hasName = !StringUtil.isNullOrEmpty(mAppName);
        boolean hasVer  = !StringUtil.isNullOrEmpty(mAppVersion);

        // The semicolon is added only when at least one of name or version follows. Examples: no
        // name or version gives "(NA)"; id "x" with only version "1.0" gives "(x; 1.0)".
        if (hasName || hasVer) {
            builder.append(";");
            if (hasName) builder.append(String.format(" %s", mAppName));
            if (hasVer)  builder.append(String.format(" %s", mAppVersion));
        }
        builder.append(")");

        return builder.toString();
    }
}
