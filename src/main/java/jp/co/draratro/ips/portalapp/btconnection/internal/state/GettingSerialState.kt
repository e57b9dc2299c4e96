/*
 * Fetches the camera serial number in two GATT steps: a write that grants access, then a read of
 * the serial characteristic. onEnter first checks cameraInfoStore for GetSerial support and then
 * writes CHARACTERISTIC_VALUE_GRANT_GETTING_SERIAL. When that write succeeds,
 * onGattCharacteristicWrite issues the read, and onGattCharacteristicRead parses the bytes into a
 * string. Failing write and read statuses pass through convertErrorStatus. Both commandEnd
 * overloads call commandFinalize synchronously, then post the success or failure callback through
 * ThreadUtil.postToWorkerThread.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothSerialError
import jp.co.draratro.ips.portalapp.btconnection.EnumSupportInfo
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSerialCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ThreadUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

internal class GettingSerialState(
  val stateMachine: BluetoothStateMachine,
  val gattAgent: BluetoothGattAgent,
  val callback: IBluetoothSerialCallback
) : AbstractBluetoothState(
    stateMachine,
    gattAgent,
    EnumBluetoothCommand.GettingSerial,
    30000,
    callback
) {
  override fun onEnter(): Boolean {
    AdbLog.trace(mGattPhase)
    // Support is checked before any GATT traffic, so a camera without GetSerial gets NotSupport
    // and no write is sent.
    if (!stateMachine.cameraInfoStore.isSupported(EnumSupportInfo.GetSerial)) {
      commandEnd(EnumBluetoothSerialError.NotSupport)
      return true
    }
    val requireResult = requireStartGettingSerial()
    if (!requireResult) {
      commandEnd(EnumBluetoothSerialError.CommandFailure)
      return true
    }
    // Communication is set only after the grant write is issued; write and read events arriving
    // earlier are dropped by the phase guards.
    mGattPhase = EnumGattPhase.Communication
    return true
  }

  override fun onGattCharacteristicWrite(
    command: EnumBluetoothCommand,
    characteristic: BluetoothGattCharacteristic?,
    status: Int
  ) {
    AdbLog.trace(mGattPhase, command, characteristic, status)
    if (mGattPhase != EnumGattPhase.Communication) {
      return
    }
    // A null characteristic counts as a command failure even when the status is success.
    if (characteristic == null) {
      commandEnd(EnumBluetoothSerialError.CommandFailure)
      return
    }
    if (status != BluetoothGatt.GATT_SUCCESS) {
      val error = convertErrorStatus(status)
      commandEnd(error)
      return
    }
    // The request was accepted, so read the serial number characteristic.
    if (!requireReadCameraCharacteristic("0000CCAD")) {
      commandEnd(EnumBluetoothSerialError.CommandFailure)
    }
  }

  override fun onGattCharacteristicRead(
    command: EnumBluetoothCommand,
    characteristic: BluetoothGattCharacteristic?,
    gattValue: ByteArray?,
    gattStatus: Int
  ) {
    AdbLog.trace(mGattPhase, characteristic, gattValue, gattStatus)
    if (mGattPhase != EnumGattPhase.Communication) {
      return
    }
    // The null checks come before the status check. A null value therefore reports CommandFailure
    // even when gattStatus carries a mapped code such as 0x9f.
    if (characteristic == null || gattValue == null) {
      commandEnd(EnumBluetoothSerialError.CommandFailure)
      return
    }
    if (gattStatus != BluetoothGatt.GATT_SUCCESS) {
      val error = convertErrorStatus(gattStatus)
      commandEnd(error)
      return
    }
    val serial = BluetoothCharacteristicParser.parseSerialValue(gattValue)
    // A null result from the parser becomes Unknown, the only path in this state that reports it.
    if (serial != null) {
      commandEnd(serial)
    } else {
      commandEnd(EnumBluetoothSerialError.Unknown)
    }
  }

  override fun onGattDisconnected() {
    AdbLog.trace(mGattPhase)
    commandEnd(EnumBluetoothSerialError.CommandFailure)
  }

  override fun onCommandTimeout() {
    AdbLog.trace(mGattPhase)
    commandEnd(EnumBluetoothSerialError.TimeOut)
  }

  private fun commandEnd(serialValue: String) {
    AdbLog.trace(serialValue)
    // The command is finalized on the calling thread; the success callback runs later on the
    // worker thread.
    commandFinalize()
    ThreadUtil.postToWorkerThread {
      callback.onGettingSerialSuccess(
          serialValue
      )
    }
  }

  private fun commandEnd(error: EnumBluetoothSerialError) {
    AdbLog.trace(error)
    commandFinalize()
    ThreadUtil.postToWorkerThread {
      callback.onGettingSerialFailure(
          error
      )
    }
  }

  /**
   * Looks up the control characteristic through BluetoothGattUtil and writes the grant value to
   * it. If the characteristic is missing, it returns false without writing, and onEnter reports
   * that as CommandFailure.
   */
  private fun requireStartGettingSerial(): Boolean {
    val char = BluetoothGattUtil.findCameraControlCharacteristic(
        mGattAgent,
        "0000CCAE"
    )
    if (char != null) {
      return mGattAgent.requireWriteCharacteristic(
          mCommand, char,
          BluetoothGattUtil.CHARACTERISTIC_VALUE_GRANT_GETTING_SERIAL
      )
    }
    return false
  }

  // Maps camera-specific GATT error codes to serial errors.
  private fun convertErrorStatus(gattError: Int): EnumBluetoothSerialError {
    var error: EnumBluetoothSerialError
    // For example, a write failing with status 0x9f yields Locked, while a read failing with 0x85
    // yields CommandFailure, because only 0x90 and 0x9f have their own cases.
    when (gattError) {
      0x90 -> {
        error = EnumBluetoothSerialError.Other
      }
      0x9f -> {
        error = EnumBluetoothSerialError.Locked
      }
      else -> {
        error = EnumBluetoothSerialError.CommandFailure
      }
    }
    return error
  }

}
