/*
 * Reads the camera's SSH info characteristic, parses it and stores the result in the state
 * machine's cameraInfoStore instead of passing it to the callback. The callback receives only
 * success or an EnumBluetoothSshInfoError. Every outcome goes through commandEnd, which finalizes
 * before notifying.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGattCharacteristic

import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothSshInfoError
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSshInfoCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbLog

internal class GettingSshInfoState(
  val stateMachine: BluetoothStateMachine,
  val gattAgent: BluetoothGattAgent,
  val callback: IBluetoothSshInfoCallback
) : AbstractBluetoothState(
    stateMachine,
    gattAgent,
    EnumBluetoothCommand.GetSshInfo,
    30000,
    callback
) {
  override fun onEnter(): Boolean {
    AdbLog.trace(mGattPhase)
    // onEnter only issues the read; it neither starts a command timeout nor changes mGattPhase.
    val result = requireReadCameraCharacteristic("0000CC17")
    if (!result) {
      commandEnd(EnumBluetoothSshInfoError.CommandFailure)
    }
    return true
  }

  override fun onGattCharacteristicRead(
    command: EnumBluetoothCommand,
    characteristic: BluetoothGattCharacteristic?,
    gattValue: ByteArray?,
    gattStatus: Int
  ) {
    AdbLog.trace(mGattPhase)
    // Read results are handled whatever mGattPhase is. A null value or an unparseable payload
    // reports CommandFailure, and gattStatus is not consulted.
    if (gattValue == null) {
      commandEnd(EnumBluetoothSshInfoError.CommandFailure)
      return
    }
    val cameraInfo = BluetoothCharacteristicParser.parseSshInfo(gattValue)
    if (cameraInfo != null) {
      // The parsed info is stored before commandEnd, so it is already in cameraInfoStore when
      // onGettingSshInfoSuccess fires.
      mStateMachine.cameraInfoStore.setSshInfo(cameraInfo)
      commandEnd(EnumBluetoothSshInfoError.None)
    } else {
      commandEnd(EnumBluetoothSshInfoError.CommandFailure)
    }
  }

  override fun onGattDisconnected() {
    AdbLog.trace(mGattPhase)
    commandEnd(EnumBluetoothSshInfoError.CommandFailure)
  }

  override fun onCommandTimeout() {
    AdbLog.trace(mGattPhase)
    commandEnd(EnumBluetoothSshInfoError.TimeOut)
  }

  /**
   * None acts as the success marker and selects onGettingSshInfoSuccess; any other value is passed
   * to onGettingSshInfoFailure.
   */
  private fun commandEnd(error: EnumBluetoothSshInfoError) {
    commandFinalize()
    if (error == EnumBluetoothSshInfoError.None) {
      callback.onGettingSshInfoSuccess()
    } else {
      callback.onGettingSshInfoFailure(error)
    }
  }

}
