/*
 * Groups plain value types describing a camera reached over Bluetooth: Device holds model name,
 * firmware version and identifier, and WifiStatus pairs a Wi-Fi lifecycle stage with an error
 * kind. Their fields are final and set only in constructors, so instances don't change after
 * creation.
 */
package jp.co.draratro.ips.portalapp.btconnection;

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.StringUtils;

public class BluetoothCameraInfo {

    public static class Device {

        /**
         * Argument order is firmware, model, identifier, which differs from the order toString
         * prints them in.
         */
        public Device(final String fw, final String model, final String identifier) {
            mFirmwareVersion = fw;
            mModelName = model;
            mIdentifier = identifier;
        }

        @Override
        public String toString() {
            // Uses the runtime class name, so a subclass prints its own name.
            return StringUtils.Companion.format("%s model:%s, fw version:%s, identifier:%s", this.getClass().getSimpleName(),
                                   mModelName, mFirmwareVersion, mIdentifier);
        }

        public String getModelName() {
            return mModelName;
        }

        public String getFirmwareVersion() {
            return mFirmwareVersion;
        }

        public String getIdentifier() {
            return mIdentifier;
        }

        private final String mFirmwareVersion;
        private final String mModelName;
        private final String mIdentifier;
    }

    public enum EnumWifiError {
        None,
        Processing,
        Blocked,
        Timeout,
        Misc,
        NoMedia,
    }

    public enum EnumWifiStatus {
        Launching,
        Launched,
        Terminating,
        Terminated,
    }

    public static class WifiStatus {

        /**
         * コンストラクタです
         */
        public WifiStatus(EnumWifiStatus status, EnumWifiError error) {
            this.mStatus = status;
            this.mError = error;
        }

        public EnumWifiStatus getStatus() {
            return mStatus;
        }

        public EnumWifiError getError() {
            return mError;
        }

        @Override
        public String toString() {
            // Uses the runtime class name, so a subclass prints its own name.
            return this.getClass().getSimpleName() + " status: " + mStatus + " error: " + mError;
        }

        private final EnumWifiStatus mStatus;
        private final EnumWifiError  mError;
    }
}
