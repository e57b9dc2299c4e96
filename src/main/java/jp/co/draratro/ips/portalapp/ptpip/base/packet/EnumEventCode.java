/*
 * Names event codes as integers: standard codes 0x4001 to 0x400E and SDIE_ codes 0xC201 to 0xC235.
 * getCode gives a constant's integer, and valueOf(int) maps a received integer back to its
 * constant.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumEventCode {
    // EventCodes.
    Undefined(0x4000),
    CancelTransaction(0x4001),
    ObjectAdded(0x4002),
    ObjectRemoved(0x4003),
    StoreAdded(0x4004),
    StoreRemoved(0x4005),
    DevicePropChanged(0x4006),
    ObjectInfoChanged(0x4007),
    DeviceInfoChanged(0x4008),
    RequestObjectTransfer(0x4009),
    StoreFull(0x400A),
    DeviceReset(0x400B),
    StorageInfoChanged(0x400C),
    CaptureComplete(0x400D),
    UnreportedStatus(0x400E),
    SDIE_ObjectAdded(0xC201),
    SDIE_ObjectRemoved(0xC202),
    SDIE_DevicePropChanged(0xC203),
    SDIE_Caution(0xC204),
    SDIE_DateTimeSettingResult(0xC205),
    SDIE_CapturedEvent(0xC206),
    SDIE_FocalMarkerInfoChanged(0xC207),
    SDIE_CameraSettingReadResult(0xC209),
    /**
     * Written in lowercase hex, but it is the same value as 0xC20A. The lookup compares integers,
     * so the spelling does not matter.
     */
    SDIE_FTPSettingReadResult(0xc20A),
    SDIE_ContentsTransferEvent(0xC20D),
    SDIE_DisplayListChangedEvent(0xC20F),
    SDIE_ControlUploadDataResult(0xC214),
    SDIE_FirmwareUpdateCheckResult(0xC21D),
    SDIE_FirmwareUpdateEvent(0xC21E),
    SDIE_OperationResults(0xC222),
    SDIE_LicenseUploadEvent(0xC227),
    SDIE_UploadFileCheckResult(0xC229),
    SDIE_ContentsInfoListChanged(0xC234),
    SDIE_SelectOnCameraSendEvent(0xC235);

    private int mCode;

    private EnumEventCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Scans values() in declaration order, which builds a new array on every call. Undefined has a
     * real code, so 0x4000 returns it without an assertion. An unlisted code such as 0xC208
     * asserts with the code in hex and also returns Undefined, so the result alone cannot tell the
     * two cases apart.
     */
    public static EnumEventCode valueOf(int code) {
        for (EnumEventCode eventCode : EnumEventCode.values()) {
            if (eventCode.getCode() == code) {
                return eventCode;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown code [" + ObjectUtil.toHexString(code) + "]");
        return Undefined;
    }
}
