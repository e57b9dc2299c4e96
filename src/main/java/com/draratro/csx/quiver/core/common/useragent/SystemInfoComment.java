/*
 * Formats OS name, OS version and an optional model name as a parenthesised user-agent comment.
 */
package com.draratro.csx.quiver.core.common.useragent;

import com.draratro.csx.quiver.core.common.util.StringUtil;

public class SystemInfoComment {
    private final String mOsName;
    private final String mOsVersion;
    private final String mModelName;

    /**
     * システム情報。
     *
     * @param osName    OS名。
     * @param osVersion OSバージョン。
     * @param model     モデル名。
     */
    public SystemInfoComment (String osName, String osVersion, String model) {
        mOsName     = osName;
        mOsVersion  = osVersion;
        mModelName  = model;
    }

    @Override
    public String toString() {
        // 例: (Android 5.1.1; MODEL_NAME)

        StringBuilder builder = new StringBuilder();

        builder.append("(");
        // Name and version are always printed, so a null one appears as "null".
        builder.append(String.format("%s %s", mOsName, mOsVersion));
        // A null or empty model leaves out the "; model" part, giving for example "(Android
        // 5.1.1)".
        if (!StringUtil.isNullOrEmpty(mModelName)) {
            builder.append(String.format("; %s", mModelName));
        }
        builder.append(")");

        return builder.toString();
    }
}
