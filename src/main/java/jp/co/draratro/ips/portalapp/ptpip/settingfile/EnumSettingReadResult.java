/*
 * Decodes the integer result carried by the camera and FTP setting-read-result events into
 * constants; unknown codes fall back to Undefined.
 */
package jp.co.draratro.ips.portalapp.ptpip.settingfile;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * SettingReadResult定数
 * (SDIE_CameraSettingReadResult
 * SDIE_FTPSettingReadResult)
 *
 */
public enum EnumSettingReadResult {
    Undefined(-1),
    Invalid(0),
    OK(1),
    NG(2),
    NGPassword(3),
    ;

    private EnumSettingReadResult(final int result) {
        mResult = result;
    }

    /** 設定ファイル読み込み結果の値 */
    private int mResult;
    public int getResult() {
        return mResult;
    }

    /**
     * Scans `values()` in declaration order. For example, an event parameter of 3 gives
     * NGPassword; 7 matches nothing, so it is logged as hex through the assertion and Undefined is
     * returned.
     */
    public static EnumSettingReadResult valueOf(final int value) {
        for (EnumSettingReadResult result : values()) {
            if (result.getResult() == value) {
                return result;
            }
        }
        AdbAssert.shouldNeverReachHere("unknown result [" + ObjectUtil.toHexString(value) + "]");
        return Undefined;
    }

}
