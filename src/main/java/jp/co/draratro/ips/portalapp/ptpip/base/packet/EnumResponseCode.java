/*
 * Names response codes: standard codes 0x2001 to 0x2020, plus vendor codes 0xA101 to 0xA106 and
 * 0xA803. getCode gives the integer, and valueOf(int) maps one back, with Undefined (0x2000) as
 * the fallback.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumResponseCode {
    // ResponseCodes.
    Undefined(0x2000),
    OK(0x2001),
    GeneralError(0x2002),
    SessionNotOpen(0x2003),
    InvalidTransactionID(0x2004),
    OperationNotSupported(0x2005),
    ParameterNotSupported(0x2006),
    IncompleteTransfer(0x2007),
    InvalidStorageID(0x2008),
    InvalidObjectHandle(0x2009),
    DevicePropNotSupported(0x200A),
    InvalidObjectFormatCode(0x200B),
    StoreFull(0x200C),
    ObjectWriteProtected(0x200D),
    StoreReadOnly(0x200E),
    AccessDenied(0x200F),
    NoThumbnailPresent(0x2010),
    SelfTestFailed(0x2011),
    PartialDeletion(0x2012),
    StoreNotAvailable(0x2013),
    SpecificationByFormatUnsupported(0x2014),
    NoValidObjectInfo(0x2015),
    InvalidCodeFormat(0x2016),
    UnknownVendorCode(0x2017),
    CaptureAlreadyTerminated(0x2018),
    DeviceBusy(0x2019),
    InvalidParentObject(0x201A),
    InvalidDevicePropFormat(0x201B),
    InvalidDevicePropValue(0x201C),
    InvalidParameter(0x201D),
    SessionAlreadyOpen(0x201E),
    TransactionCanceled(0x201F),
    SpecificationOfDestinationUnsupported(0x2020),
    /**
     * The uppercase 0X prefix is an ordinary hex literal, equal to 0xA101.
     */
    AuthenticationFailed(0XA101),
    PasswordLengthOverMax(0xA102),
    PasswordIncludesInvalidCharacter(0xA103),
    FeatureVersionInvalidValue(0xA104),
    TemporaryStorageFull(0xA105),
    CameraStatusError(0xA106),
    InvalidObjectPropValue(0xA803);

    private int mCode;

    private EnumResponseCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    /**
     * Scans the constants in declaration order on each call, so 0x2001 matches OK at the second
     * step. Unlisted codes such as 0x2021 or 0xA107 assert with the code in hex and return
     * Undefined. Undefined is also what 0x2000 itself maps to, so a caller that needs to tell an
     * unknown response apart from 0x2000 has to keep the raw integer.
     */
    public static EnumResponseCode valueOf(int code) {
        for (EnumResponseCode responseCode : EnumResponseCode.values()) {
            if (responseCode.getCode() == code) {
                return responseCode;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown code [" + ObjectUtil.toHexString(code) + "]");
        return Undefined;
    }
}
