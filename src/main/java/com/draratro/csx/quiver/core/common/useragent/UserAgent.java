/*
 * Builds a user-agent string. Builder takes the framework name and version in its constructor and
 * optional app fields through chained setters; build() passes it to the private constructor, which
 * reads OS data from SystemInfo and the core version from CoreVersion. toString joins the project
 * name with the system, product and app parts.
 */
package com.draratro.csx.quiver.core.common.useragent;

import com.draratro.csx.quiver.core.common.CoreVersion;
import com.draratro.csx.quiver.core.common.util.SystemInfo;

public class UserAgent {
    private static final String PROJECT_NAME = "Quiver";

    private final SystemInfoComment mSystemInfoComment;
    private final ProjectInfoProduct mProjectInfoProduct;
    private final AppInfoComment mAppInfoComment;

    /**
     * OS name, OS version and model are read once here, so later toString calls reuse them.
     */
    private UserAgent(Builder builder) {
        mSystemInfoComment = new SystemInfoComment(
                SystemInfo.getOsName(),
                SystemInfo.getOsVersion(),
                SystemInfo.getModelName()
        );
        // The core product name is fixed as "Core"; only the framework side comes from the
        // builder.
        mProjectInfoProduct = new ProjectInfoProduct(
                "Core",
                CoreVersion.asString(),
                builder.mFrameworkName,
                builder.mFrameworkVersion
        );
        mAppInfoComment = new AppInfoComment(
                builder.mAppId,
                builder.mAppName,
                builder.mAppVersion
        );
    }

    /**
     * The four parts are joined by single spaces, with the project name always first.
     */
    @Override
    public String toString() {
        // 例: Quiver (Android 5.1.1; MODEL_NAME) Core/1.0.0 DCS/1.0.0 (placeholder; app_name 1.0.0)

        return String.format(
                "%s %s %s %s",
                PROJECT_NAME,
                mSystemInfoComment,
                mProjectInfoProduct,
                mAppInfoComment
        );
    }

    /**
     * App fields not set stay null, which AppInfoComment prints as id "NA" with no name or
     * version.
     */
    public static class Builder {
        private final String mFrameworkName;
        private final String mFrameworkVersion;
        private String mAppId;
        private String mAppName;
        private String mAppVersion;

        public Builder(String frameworkName, String frameworkVersion) {
            mFrameworkName = frameworkName;
            mFrameworkVersion = frameworkVersion;
        }

        /**
         * Each call creates a new UserAgent and reads SystemInfo and CoreVersion again; the
         * builder itself is not changed.
         */
        public UserAgent build() {
            return new UserAgent(this);
        }

        public Builder setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            mAppName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }
    }
}
