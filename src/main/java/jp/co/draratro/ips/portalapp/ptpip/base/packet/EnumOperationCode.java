/*
 * Names operation codes as integers: standard codes 0x1001 to 0x101B, SDIO_ codes 0x9201 to
 * 0x9240, and 0x9801 to 0x9805. getCode supplies the integer for a constant, and valueOf(int) maps
 * a received integer back. ProbeRequester hands one of these constants back in its failure
 * callback, so the caller knows which operation the failed probe belonged to.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

public enum EnumOperationCode {
    // OperationCodes.
    Undefined(0x0000),
    GetDeviceInfo(0x1001),
    OpenSession(0x1002),
    CloseSession(0x1003),
    GetStorageIDs(0x1004),
    GetStorageInfo(0x1005),
    GetNumObjects(0x1006),
    GetObjectHandles(0x1007),
    GetObjectInfo(0x1008),
    GetObject(0x1009),
    GetThumb(0x100A),
    SendObject(0x100D),
    GetPartialObject(0x101B),
    SDIO_Connect(0x9201),
    SDIO_GetExtDeviceInfo(0x9202),
    SDIO_SetExtDevicePropValue(0x9205),
    SDIO_ControlDevice(0x9207),
    SDIO_GetAllExtDevicePropInfo(0x9209),
    SDIO_GetCautionInfo(0x920A),
    SDIO_RequestInhibitReason(0x920B),
    SDIO_FreeObjectHandle(0x920C),
    SDIO_GetFocalMarkerInfo(0x920D),
    SDIO_SetFtpSettingFilePassword(0x920F),
    SDIO_OpenSession(0x9210),
    SDIO_GetPartialLargeObject(0x9211),
    SDIO_SetContentsTransferMode(0x9212),
    SDIO_GetDeviceLog(0x9213),
    SDIO_GetDisplayStringList(0x9215),
    SDIO_GetVendorCodeVersion(0x9216),
    SDIO_GetPartialLargeObjectForShortVideos(0x9219),
    SDIO_UploadData(0x921A),
    SDIO_ControlUploadData(0x921B),
    SDIO_RequestFirmwareUpdateCheck(0x9227),
    SDIO_SetFirmwareUpdateMode(0x9228),
    SDIO_UploadPartialData(0x9229),
    SDIO_SetLicenseUpdateMode(0x9232),
    SDIO_UploadFileCheck(0x9234),
    SDIO_GetDeviceDescriptionFile(0x923A),
    SDIO_GetCapturedDateList(0x923B),
    SDIO_GetContentsInfoList(0x923C),
    SDIO_GetContentsData(0x923D),
    SDIO_GetContentsCompressedData(0x923E),
    SDIO_GetSelectOnCameraTransferContentsList(0x923F),
    SDIO_CancelSelectOnCameraTransferForContents(0x9240),
    GetObjectPropsSupported(0x9801),
    GetObjectPropDesc(0x9802),
    GetObjectPropValue(0x9803),
    GetObjectPropList(0x9805);

    private int mCode;

    private EnumOperationCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Linear search that returns the first match. Undefined is 0x0000, so 0 maps to it without an
     * assertion. An unknown code also returns Undefined after an assertion whose message prints
     * the code in decimal, unlike the hex used by the other code enums. For example, 0x9203
     * appears as 37379.
     */
    public static EnumOperationCode valueOf(int code) {
        for (EnumOperationCode operationCode : EnumOperationCode.values()) {
            if (operationCode.getCode() == code) {
                return operationCode;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown code [" + code + "]");
        return Undefined;
    }
}
