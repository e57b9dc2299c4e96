/*
 * Reads one camera characteristic over GATT and reports the result as a BluetoothCameraUuid
 * through a read-command callback. onEnter issues the read, starts the command timeout and moves
 * the phase to Communication. onGattCharacteristicRead then parses the returned bytes with
 * BluetoothGattUtil. Each failure branch and the success branch call commandFinalize and report
 * one outcome to the callback.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import jp.co.draratro.ips.portalapp.btconnection.BluetoothCameraUuid
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadCommandCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

internal class GettingCameraUuidState(
  stateMachine: BluetoothStateMachine,
  gattAgent: BluetoothGattAgent,
  private val callback: IBluetoothReadCommandCallback
) : AbstractBluetoothState(
    stateMachine,
    gattAgent,
    EnumBluetoothCommand.GettingCameraUUid,
    30000,
    callback
) {
  override fun onEnter(): Boolean {
    // If the read request cannot be issued, the command is finalized and COMMAND_FAILURE is
    // reported at once; onEnter still returns true, as on success.
    if (!requireReadCameraCharacteristic("0000CCA2")) {
      AdbAssert.shouldNeverReachHere("Failed to read characteristic for fw version.")
      commandFinalize()
      callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE)
      return true
    }
    mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L)
    // The phase is set only after the request has gone out, so the guard in
    // onGattCharacteristicRead drops any read event that arrives before this point.
    mGattPhase = EnumGattPhase.Communication
    return true
  }

  override fun onGattCharacteristicRead(
    command: EnumBluetoothCommand,
    characteristic: BluetoothGattCharacteristic?,
    gattValue: ByteArray?,
    gattStatus: Int
  ) {
    AdbLog.trace(mGattPhase)
    if (mGattPhase != EnumGattPhase.Communication) {
      return
    }
    // A non-success status and a missing value both map to RESPONSE_FAILURE. Here the callback
    // runs before commandFinalize, the reverse of the order in onEnter.
    if (gattStatus != BluetoothGatt.GATT_SUCCESS || gattValue == null) {
      AdbAssert.shouldNeverReachHere("Error response for reading characteristic. status: $gattStatus")
      callback.onFailure(EnumBluetoothDefaultError.RESPONSE_FAILURE)
      commandFinalize()
      return
    }
    val uuid = BluetoothGattUtil.parseCameraUuid(gattValue)!!
    // An empty parsed string is treated as a failed response rather than wrapped in
    // BluetoothCameraUuid.
    if (uuid.isEmpty()) {
      AdbAssert.shouldNeverReachHere("Failed to get UUID for Wi-Fi remote.")
      callback.onFailure(EnumBluetoothDefaultError.RESPONSE_FAILURE)
      commandFinalize()
      return
    }
    callback.onSuccess(BluetoothCameraUuid(uuid))
    commandFinalize()
  }

  /**
   * Disconnect and timeout end the command whatever the current phase is, reporting
   * GATT_DISCONNECTED or GATT_TIME_OUT.
   */
  override fun onGattDisconnected() {
    AdbLog.trace(mGattPhase)
    commandFinalize()
    callback.onFailure(EnumBluetoothDefaultError.GATT_DISCONNECTED)
  }

  override fun onCommandTimeout() {
    AdbLog.trace(mGattPhase)
    commandFinalize()
    callback.onFailure(EnumBluetoothDefaultError.GATT_TIME_OUT)
  }
}
