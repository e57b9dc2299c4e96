/*
 * Builds a user-agent string from OS, device model, module and app details. A fluent Builder
 * collects the eight values in any order, build copies them into a UserAgent, and toString places
 * them in a fixed template.
 */
package com.draratro.csx.bda.actionlog.common.useragent;

@SuppressWarnings("PMD.LinguisticNaming")
public class UserAgent {

    /**
     * The eight %s slots take OS, OS version, model, module name, module version, app id, app name
     * and app version, in that order; e.g. Android, 12, Pixel, Log, 1.0, id1, Demo, 2.3 gives BDA
     * (Android 12; Pixel) Log/1.0 (id1; Demo 2.3).
     */
    private static final String USER_AGENT_STRING_TEMPLATE = "BDA (%s %s; %s) %s/%s (%s; %s %s)";

    private String mOs;
    private String mOsVersion;

    private String mModelName;
    private String mModuleName;
    private String mModuleVersion;

    private String mAppId;
    private String mAppName;
    private String mAppVersion;

    /**
     * Copies the builder's values at build time, so setter calls made on the builder afterwards do
     * not change this instance.
     */
    private UserAgent(final Builder builder) {
        mOs = builder.mOs;
        mOsVersion = builder.mOsVersion;

        mModelName = builder.mModelName;
        mModuleName = builder.mModuleName;
        mModuleVersion = builder.mModuleVersion;

        mAppId = builder.mAppId;
        mAppName = builder.mAppName;
        mAppVersion = builder.mAppVersion;
    }

    @Override
    public String toString() {
        // Unset builder fields stay null, and String.format prints them as the text null; a
        // missing OS gives BDA (null 12; ...).
        return String.format(USER_AGENT_STRING_TEMPLATE,
                mOs, mOsVersion, mModelName,
                mModuleName, mModuleVersion,
                mAppId, mAppName, mAppVersion
        );
    }

    @SuppressWarnings("PMD.TooManyMethods")
    public static class Builder {

        private String mOs;
        private String mOsVersion;

        private String mModelName;
        private String mModuleName;
        private String mModuleVersion;

        private String mAppId;
        private String mAppName;
        private String mAppVersion;

        public Builder setOs(final String os) {
            mOs = os;
            return this;
        }

        public Builder setOsVersion(final String osVersion) {
            mOsVersion = osVersion;
            return this;
        }

        public Builder setModelName(final String modelName) {
            mModelName = modelName;
            return this;
        }

        public Builder setModuleName(final String moduleName) {
            mModuleName = moduleName;
            return this;
        }

        public Builder setModuleVersion(final String moduleVersion) {
            mModuleVersion = moduleVersion;
            return this;
        }

        public Builder setAppId(final String appId) {
            mAppId = appId;
            return this;
        }

        public Builder setAppName(final String appName) {
            mAppName = appName;
            return this;
        }

        public Builder setAppVersion(final String appVersion) {
            mAppVersion = appVersion;
            return this;
        }

        /**
         * No field is required, and each call returns a new UserAgent built from the builder's
         * current values.
         */
        public UserAgent build() {
            return new UserAgent(this);
        }
    }
}
