package jp.co.draratro.ips.portalapp.btconnection;

import java.nio.charset.StandardCharsets;

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * Class for Manufacturer Data.
 * Data Rule:
 * 0-1 : manufacturer company ( Sony: 0x2D 0x01 )
 * 2-3 : device type ( camera: 0x03 0x00 )
 * 4-5 : version of manufacturer data
 * 6-7 : modelCode ( UXP0,UXP1: 0x55 0x30(U0),0x55 0x31(U1) )
 * 8- : flag blocks of 3 bytes each ( tag, data, ... ), a tag of 0x00 ends the list
 * tag 0x21 : Wake on WiFi flag
 * tag 0x22 : MSB 0x80(Pairing supported), 0x40(Pairing enabled), 0x20(Location info supported), 0x10(Location info enabled)
 * tag 0x23 : WiFi function flag
 */
public class ManufacturerData {
    /**
     * Flag of Sony company
     */
    private boolean mIsSony = false;
    /**
     * Flag of Sony camera model.
     */
    private boolean mIsSonyCamera = false;
    /**
     * Version of manufacturer data (bytes 4 and 5)
     */
    private int mVersion = -1;
    /**
     * Model code of device.
     */
    private String mModelCode = "";
    /**
     * False if the Wireless power on function is disabled on the camera side.
     */
    private boolean mIsWirelessPowerOnEnabled = false;
    /**
     * False if not support Wi-Fi Handover.
     */
    private boolean mIsWifiHandoverSupported = false;
    /**
     * False if Wi-Fi Handover function is disabled on the camera side.
     */
    private boolean mIsWifiHandoverEnabled = false;
    /**
     * Whether camera's is power on or not. ( standby mode, night mode)
     */
    private boolean mIsCameraOn = false;
    /**
     * Whether Pairing function is enabled or disabled on the camera side
     */
    private boolean mIsPairingEnabled = false;
    /**
     * Whether Location info transfer function is enabled or disabled on the camera side
     */
    private boolean mIsLocationFunctionEnabled = false;
    /**
     * Whether pairing is supported or not
     */
    private boolean mIsPairingSupported = false;
    /**
     * Whether Location info transfer function is supported or not
     */
    private boolean mIsLocationFunctionSupported = false;
    /**
     * Whether Smartphone remote control function is supported or disabled on the camera side
     */
    private boolean mIsSmartphoneRemoteControlSupported = false;
    /**
     * Whether Smartphone remote control function is enabled or disabled
     */
    private boolean mIsSmartphoneRemoteControlEnabled = false;
    /**
     * Whether Smartphone image transfer function is supported or disabled on the camera side
     */
    private boolean mIsSmartphoneImageTransferSupported = false;
    /**
     * Whether Smartphone image transfer function is enabled or disabled
     */
    private boolean mIsSmartphoneImageTransferEnabled = false;
    /**
     * Whether Push transfer notification function is supported or disabled on the camera side
     */
    private boolean mIsPushTransferNotificationSupported = false;
    /**
     * Whether Push transfer notification function is enabled or disabled
     */
    private boolean mIsPushTransferNotificationEnabled = false;

    /**
     * {@link #getRawData()}
     */
    private byte[] mRawData;

    /** UXP0 model code */
    public static final String MODEL_CODE_UXP0 = "U0";
    /** UXP1 model code */
    public static final String MODEL_CODE_UXP1 = "U1";

    /**
     * Constructor.
     * @param rawData
     */
    public ManufacturerData(final byte[] rawData) {
        AdbLog.trace(ObjectUtil.bytesToHex(rawData));
        // The 11-byte minimum is the 8-byte fixed header plus one 3-byte flag block. On null or
        // shorter input every flag stays false, the version stays -1, the model code stays empty
        // and getRawData returns null.
        if (rawData == null || rawData.length < 2 + 6 + 3) {
            AdbAssert.shouldNeverReachHere("Manufacturer record is invalid.");
            return;
        }

        mRawData = rawData;
        // Order matters. parseFlagPayload reads mIsSony and mIsSonyCamera, which are set here, and
        // skips all flags unless both are true.
        parseFixedPayload(rawData);
        parseFlagPayload(rawData);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " RawData: " + ObjectUtil.bytesToHex(mRawData);
    }

    /**
     * Get Raw data of this class.
     * @return mRawData
     */
    public byte[] getRawData() {
        // This is the same array passed to the constructor, so caller changes to it show up here.
        AdbLog.trace((Object)mRawData);
        return mRawData;
    }

    /**
     *
     * @return whether Manufacturer is SONY or not.
     */
    public boolean isSony() {
        return mIsSony;
    }

    /**
     *
     * @return whether Model is Sony camera or not.
     */
    public boolean isSonyCamera() {
        return mIsSonyCamera;
    }

    /**
     *
     * @return manufacturer data format version
     */
    public int getVersionId() {
        // Stays -1 unless the record comes from a Sony camera.
        return mVersion;
    }

    /**
     * @return mIsCameraOn Whether camera is on or not.
     */
    public boolean isCameraOn() {
        return mIsCameraOn;
    }

    /**
     * Return whether the function is enabled or not.
     * @param bleFunction
     * @return whether the function is enabled or not
     */
    public boolean isFunctionEnabled(EnumBleFunction bleFunction) {
        boolean isFunctionEnabled = false;
        if (bleFunction == null) {
            AdbAssert.shouldNeverReachHere("parameter is null.");
            return false;
        }

        switch (bleFunction) {
            case Pairing:
                isFunctionEnabled = mIsPairingEnabled;
                break;
            case LocationInfoTransfer:
                isFunctionEnabled = mIsLocationFunctionEnabled;
                break;
            // Both power directions share the single wake-on bit (tag 0x21, bit 7).
            case RemotePowerOn:
            case RemotePowerOff:
                isFunctionEnabled = mIsWirelessPowerOnEnabled;
                break;
            case WifiHandover:
                isFunctionEnabled = mIsWifiHandoverEnabled;
                break;
            case SmartphoneRemoteControl:
                isFunctionEnabled = mIsSmartphoneRemoteControlEnabled;
                break;
            case SmartphoneImageTransfer:
                isFunctionEnabled = mIsSmartphoneImageTransferEnabled;
                break;
            case PushTransferNotification:
                isFunctionEnabled = mIsPushTransferNotificationEnabled;
                break;
            // Functions with no flag in this record report disabled.
            default:
                break;
        }
        AdbLog.verbose("isFunctionEnabled: " + bleFunction + " is " + isFunctionEnabled);
        return isFunctionEnabled;
    }

    /**
     * Return whether all of the functions are enabled or not.
     * @param bleFunctions array of function to check
     * @return true if all of the functions are enabled. false if any of one is disabled.
     */
    public boolean isFunctionEnabled(EnumBleFunction[] bleFunctions) {
        // An empty array yields false, not a vacuous true.
        if (bleFunctions == null || bleFunctions.length == 0) {
            AdbLog.warning("isFunctionEnabled : parameter is null or empty");
            return false;
        }

        // loop each function
        for (EnumBleFunction bleFunction : bleFunctions) {
            // A null element also yields false through the single-function check.
            if (!isFunctionEnabled(bleFunction)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Return whether the function is supported or not.
     * @param bleFunction
     * @return whether the function is supported or not
     */
    public boolean isFunctionSupported(EnumBleFunction bleFunction) {
        boolean isFunctionSupported = false;
        if (bleFunction == null) {
            AdbAssert.shouldNeverReachHere("parameter is null.");
            return false;
        }

        switch (bleFunction) {
            case Pairing:
                isFunctionSupported = mIsPairingSupported;
                break;
            case LocationInfoTransfer:
                isFunctionSupported = mIsLocationFunctionSupported;
                break;
            case RemotePowerOn:
            case RemotePowerOff:
                // Remote power has only an enabled bit. The assert reports the call, but the
                // enabled value is still returned.
                AdbAssert.shouldNeverReachHere("use isFuntionEnabled() instead");
                isFunctionSupported = mIsWirelessPowerOnEnabled;
                break;
            case WifiHandover:
                isFunctionSupported = mIsWifiHandoverSupported;
                break;
            case SmartphoneRemoteControl:
                isFunctionSupported = mIsSmartphoneRemoteControlSupported;
                break;
            case SmartphoneImageTransfer:
                isFunctionSupported = mIsSmartphoneImageTransferSupported;
                break;
            case PushTransferNotification:
                isFunctionSupported = mIsPushTransferNotificationSupported;
                break;
            default:
                break;
        }
        AdbLog.verbose("isFunctionSupported: " + bleFunction + " is " + isFunctionSupported);
        return isFunctionSupported;
    }

    /**
     * Parse fixed manufacturer data payload(8bytes)
     * @param data
     */
    private void parseFixedPayload(byte[] data) {
        if ((data == null) || (data.length < 8)) {
            return;
        }

        boolean isSony = (data[0] == 0x2D) && (data[1] == 0x01);
        mIsSony = isSony;
        if (!isSony) {
            return;
        }
        boolean isSonyCamera = (data[2] == 0x03) && (data[3] == 0x00);
        mIsSonyCamera = isSonyCamera;
        if (!isSonyCamera) {
            return;
        }

        // Byte 4 is the high byte, so 0x01 0x02 gives 258.
        mVersion = (data[4] << 8) + (data[5]);

        byte[] byteModelCode = {data[6], data[7]};
        // Two ASCII bytes, so 0x55 0x30 becomes "U0". Stays empty for records that are not from a
        // Sony camera.
        mModelCode = new String(byteModelCode, StandardCharsets.UTF_8);
    }

    /**
     * Parse flexible flag payload
     * @param data
     */
    private void parseFlagPayload(byte[] data) {
        if (!isSony() || !isSonyCamera()) {
            return;
        }

        // Flag blocks start right after the 8 fixed bytes.
        int fixedPayloadLength = 8;
        int limit = data.length;
        int index = fixedPayloadLength;
        while (limit > index) {
            byte extTag = data[index];
            // A zero tag ends the list even if more bytes follow.
            if (extTag == (byte) 0x00) {
                return;
            }
            // Only the tag and the next byte are read, so a final block needs just 2 bytes. With
            // 13 bytes, blocks at index 8 and 11 are both parsed.
            if (index + 1 >= limit) {
                AdbLog.warning("flag block is truncated");
                return;
            }
            switch (extTag) {
                case (byte) 0x21:
                    parseWakeOnFlagPayload(index, data);
                    break;
                case (byte) 0x22:
                    parseFunctionFlagPayload(index, data);
                    break;
                case (byte) 0x23:
                    parseWifiFunctionFlagPayload(index, data);
                    break;
                default:
                    // Unknown tags are logged and stepped over with the same 3-byte stride.
                    AdbAssert.shouldNeverReachHere("unknown length/tag");
                    break;
            }
            // Every block is 3 bytes whatever its tag, and the third byte is never read.
            index = index + 3;
        }
    }

    private void parseWakeOnFlagPayload(int index, byte[] data) {
        // This guard keeps the method from reading a data byte that belongs to another tag.
        if (data[index] != 0x21) {
            return;
        }
        /* Wake On Wi-Fi */
        int flag = data[index + 1];
        // flag is the sign-extended byte, and the & 1 mask still isolates each bit. For 0xC0,
        // power-on and camera-on are true and both handover flags are false.
        mIsWirelessPowerOnEnabled = ((flag >> 7) & 1) == 1;
        mIsCameraOn = ((flag >> 6) & 1) == 1;
        mIsWifiHandoverSupported = ((flag >> 5) & 1) == 1;
        mIsWifiHandoverEnabled = ((flag >> 4) & 1) == 1;
    }

    private void parseFunctionFlagPayload(int index, byte[] data) {
        if (data[index] != 0x22) {
            return;
        }
        /* Function flag */
        int flag = data[index + 1];
        // (byte) 0x80 is -128. Because flag is sign-extended, the masked value equals -128 exactly
        // when bit 7 is set. The same holds for the smaller masks.
        mIsPairingSupported = (flag & (byte) 0x80) == (byte) 0x80;
        mIsPairingEnabled = (flag & (byte) 0x40) == (byte) 0x40;
        mIsLocationFunctionSupported = (flag & (byte) 0x20) == (byte) 0x20;
        mIsLocationFunctionEnabled = (flag & (byte) 0x10) == (byte) 0x10;
    }

    private void parseWifiFunctionFlagPayload(int index, byte[] data) {
        /* WiFi Function flag(Smartphone Link) */
        byte flag = data[index + 1];
        // This is only called for tag 0x23, so the tag is not rechecked.
        mIsSmartphoneRemoteControlSupported = (flag & (byte) 0x80) != 0;
        mIsSmartphoneImageTransferSupported = (flag & (byte) 0x10) != 0;
        mIsPushTransferNotificationSupported = (flag & (byte) 0x02) != 0;
        mIsPushTransferNotificationEnabled = (flag & (byte) 0x01) != 0;
        // Enabled requires bit 5 set and bit 6 clear. 0xA0 gives remote control supported and
        // enabled, 0xE0 supported but not enabled. Image transfer uses bits 3 and 2 the same way.
        mIsSmartphoneRemoteControlEnabled = (flag & 0x60) == 0x20;
        mIsSmartphoneImageTransferEnabled = (flag & 0x0C) == 0x04;
    }

    /**
     * Returns whether the model supports UXP or not
     * @return whether the model supports UXP or not
     */
    public boolean isUxpSupported() {
        // False whenever parsing stopped early, since the model code is then empty.
        return mModelCode.equals(MODEL_CODE_UXP0) || mModelCode.equals(MODEL_CODE_UXP1);
    }
}
