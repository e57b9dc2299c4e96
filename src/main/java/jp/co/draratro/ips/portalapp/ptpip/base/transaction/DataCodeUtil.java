/*
 * Keeps the connected device's extended device info in a static field so static checks can ask
 * whether a property code or SDI control code is supported. initialize must run before the checks
 * are useful. Before it, or after terminate, both checks return false.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import jp.co.draratro.ips.portalapp.ptpip.initialization.SDIExtDeviceInfoDataset;

/**
 * データコードのバリデーションを実施し、必要な情報を提供する静的クラスです。
 * {@link SDIExtDeviceInfoDataset}を使用して判定します。
 */
public class DataCodeUtil {
    private static SDIExtDeviceInfoDataset mDeviceInfo;

    private DataCodeUtil() {
        // do nothing
    }

    /**
     * デバイスの情報を保持します。
     * @param deviceInfo デバイスの情報をキャッシュします。
     */
    public static void initialize(final SDIExtDeviceInfoDataset deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    /**
     * 本クラス変数をクリアします。
     */
    public static void terminate() {
        mDeviceInfo = null;
    }

    /**
     * 指定されたプロパティコードがサポートされているかを判定します。
     * @param devicePropCode 判定したいプロパティコード
     * @return true:サポートされている false:サポートされていない
     */
    public static boolean isValidDevicePropCode(final int devicePropCode) {
        // Reads the field once into a local. The null check and the lookup then use the same
        // reference even if terminate clears the field in between.
        final SDIExtDeviceInfoDataset deviceInfo = mDeviceInfo;
        return deviceInfo != null && deviceInfo.isSupportedDevicePropCode(devicePropCode);
    }

    /**
     * 指定されたSDIControlCodeコードがサポートされているかを判定します。
     * @param sdiControlCode 判定したいSDIControlCodeコード
     * @return true:サポートされている false:サポートされていない
     */
    public static boolean isSdiControlCode(final int sdiControlCode) {
        final SDIExtDeviceInfoDataset deviceInfo = mDeviceInfo;
        // Same single-read pattern as above; missing device info means unsupported.
        return deviceInfo != null && deviceInfo.isSupportedControlCode(sdiControlCode);
    }
}
