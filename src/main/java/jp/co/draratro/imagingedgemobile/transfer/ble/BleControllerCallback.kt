package jp.co.draratro.imagingedgemobile.transfer.ble

import java.util.UUID

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingRangeInfo
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.ApInfo
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.BitFlagSecurity

/**
 * This class is the Callback class to exchange with
 * BleController.
 */
class BleControllerCallback {
    /**
     * ScanCallback
     */
    interface ScanCallback {
        /**
         * It is sending notice that it starts scanning Bluetooth.
         */
        fun onStartScan()

        /**
         * it is sending search result of Bluetooth notice.
         * @param device camera ble device
         */
        fun onDeviceDetected(device: BleDevice)

        /**
         * It is sending notice of error generating.
         * @param error BLEError
         */
        fun onError(error: BleError)
    }

    /**
     * ConnectCallback
     */
    interface ConnectCallback {
        /**
         * It is sending notice that pairing starts.
         */
        fun startPair()

        /**
         * It is sending notice of connect process successful completion.
         */
        fun success()

        /**
         * It is sending notice of connect process failed.
         */
        fun failure(error: BleError)

        /**
         * It is sending notice of connect process canceled.
         */
        fun canceled()

        /**
         * It will notify Connect Process start.
         */
        fun startConnect()
    }

    /**
     * Notifies BLE on/off status changes.
     */
    interface BleStatusChangeCallback {
        /**
         * turn on.
         */
        fun onBleTurnOn()

        /**
         * turn off.
         */
        fun onBleTurnOff()
    }

    /**
     * ReadFtpSettingRangeCallback
     */
    interface ReadFtpSettingRangeCallback {
        /**
         * success
         */
        fun success(readFtpVersion: String?, availableCharacteristicList: List<UUID>?, info: FtpSettingRangeInfo?)

        /**
         * failure
         */
        fun failure(error: BleError)

        /**
         * canceled
         */
        fun canceled()
    }

    /**
     * ReadApListCallback
     */
    interface ReadApListCallback {
        /**
         * onApFound
         */
        fun onApFound(apInfo: ApInfo)

        /**
         * onApNotFound
         */
        fun onApNotFound()
    }

    /**
     * ReadWifiSettingRangeCallback
     */
    interface ReadWifiSettingRangeCallback {
        /**
         * success
         */
        fun success(bitFlagSecurity: BitFlagSecurity)

        /**
         * failure
         */
        fun failure(error: BleError)

        /**
         * canceled
         */
        fun canceled()
    }

    /**
     * ReadSettingsCallback
     */
    interface ReadSettingsCallback {
        /**
         * success
         */
        fun success(settings: List<SettingBox>)

        /**
         * failure
         */
        fun failure(error: BleError)

        /**
         * canceled
         */
        fun canceled()
    }

    /**
     * ReadSupportWifiSettingCallback
     */
    interface ReadSupportWifiSettingCallback {
        /**
         * support
         */
        fun support()

        /**
         * notSupport
         */
        fun notSupport()

        /**
         * canceled
         */
        fun canceled()

        /**
         * notReadRetry
         */
        fun notReadRetry()
    }

    /**
     * PairingSettingCallback
     */
    interface PairingSettingCallback {
        /**
         * startPairing
         */
        fun startPairing()

        /**
         * success
         */
        fun success()

        /**
         * failure
         */
        fun failure(error: BleError)

        /**
         * canceled
         */
        fun canceled()
    }

    /**
     * write param
     */
    interface WriteSettingCallback {
        /**
         * 設定準備成功
         */
        fun success()

        /**
         * 設定完了
         */
        fun complete()

        /**
         * 設定失敗
         * @param error BLE Error.
         * @param errorPrm Error Informatin
         *
         */
        fun failure(error: BleError, errorPrm: String?)

        /**
         *　設定キャンセル
         */
        fun canceled()
    }

}
