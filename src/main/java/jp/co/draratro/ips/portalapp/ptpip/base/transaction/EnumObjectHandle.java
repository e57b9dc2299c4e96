/*
 * Names the fixed object handles that the app uses with a PTP device, and turns a received handle
 * number back into a constant, falling back to Undefined after an assertion for any handle it does
 * not list.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * ObjectHandleを定義するEnum
 */
public enum EnumObjectHandle {
    //@formatter:off
    Undefined      (0x00000000),
    /**
     * Literals such as 0xFFFFC001 exceed Integer.MAX_VALUE and are stored as negative ints;
     * equality checks still work because a received 32-bit handle has the same bit pattern.
     */
    Still          (0xFFFFC001),
    LiveView       (0xFFFFC002),
    PostView       (0xFFFFC003),
    CameraSettingFile(0xFFFFC004),
    FtpSettingFile (0xFFFFC005),
    ;
    //@formatter:on

    private int mHandle;

    private EnumObjectHandle(int handle) {
        mHandle = handle;
    }

    /**
     * Enumに定義されたObjectHandleのコードを返す
     * @return ObjectHandleのコード
     */
    public int getValue() {
        return mHandle;
    }

    /**
     * デバイスから受け取ったObjectHandleからObjectHandleのEnumを返す
     * @param value    受け取ったObjectHandleのコード
     * @return ObjectHandleのEnum
     */
    public static EnumObjectHandle valueOf(int value) {
        EnumObjectHandle[] array = values();
        for (EnumObjectHandle enumObjectHandle : array) {
            if (enumObjectHandle.getValue() == value) {
                return enumObjectHandle;
            }
        }

        // 未知のハンドルの場合はassertを出してUndefinedを返す
        AdbAssert.shouldNeverReachHere("unknown handle [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }
}
