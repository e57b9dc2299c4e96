/*
 * Turns adapter state broadcasts into two callback calls: STATE_ON gives onBleTurnOn and STATE_OFF
 * gives onBleTurnOff, each logged first. A null callback still logs.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger

/**
 * Passes Bluetooth turning on and off (BluetoothAdapter.ACTION_STATE_CHANGED) to the callback.
 * The intermediate states are ignored.
 */
internal class BleStatusReceiver(private val callback: BleControllerCallback.BleStatusChangeCallback?) :
    BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) {
            return
        }
        // A missing extra reads as BluetoothAdapter.ERROR, which matches no branch, so nothing is
        // called.
        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> {
                DebugLogger.d("ble turn on")
                callback?.onBleTurnOn()
            }
            BluetoothAdapter.STATE_OFF -> {
                DebugLogger.d("ble turn off")
                callback?.onBleTurnOff()
            }
        }
    }
}
