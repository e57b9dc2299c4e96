/*
 * Implements every ConnectCallback method with an empty body, so connect events delivered to it
 * are ignored.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleError

/**
 * No-op callback for BLE Connection process.
 */
internal class NoOpConnectCallback : BleControllerCallback.ConnectCallback {
    override fun startConnect() {}
    override fun startPair() {}
    override fun success() {}
    override fun failure(error: BleError) {
    }

    override fun canceled() {}
}
