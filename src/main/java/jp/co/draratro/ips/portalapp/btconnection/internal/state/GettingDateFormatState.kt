/*
 * Reads the camera's date-format characteristic and delivers the parsed EnumDateFormat to a
 * date-format callback. onEnter issues the read, starts a command timeout and enters the
 * Communication phase. onGattCharacteristicRead parses the reply with
 * BluetoothCharacteristicParser. Every failure goes through commandEnd: a rejected request, an
 * error status, an unparseable value, a disconnect or a timeout. commandEnd reports an
 * EnumBluetoothInitialSettingError and then finalizes. Success calls the callback directly and
 * then finalizes.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic

import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothInitialSettingError
import jp.co.draratro.ips.portalapp.btconnection.EnumDateFormat
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothGettingDateFormatCallback
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.btconnection.internal.parser.BluetoothCharacteristicParser
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

internal class GettingDateFormatState(
  stateMachine: BluetoothStateMachine,
  gattAgent: BluetoothGattAgent,
  private val gettingDateFormatCallback: IBluetoothGettingDateFormatCallback
) : AbstractBluetoothState(
    stateMachine,
    gattAgent,
    EnumBluetoothCommand.GettingDateFormat,
    30000,
    gettingDateFormatCallback
) {
  override fun onEnter(): Boolean {
    AdbLog.trace()
    // The timeout is armed and the phase moved to Communication only when the read request is
    // issued; otherwise the command ends immediately with CommandFailure.
    if (requireReadCameraCharacteristic("0000CC12")) {
      mStateMachine.startCommandTimeout(
          mCommandTimeoutAction,
          15000L
      )
      mGattPhase = EnumGattPhase.Communication
    } else {
      commandEnd(false, EnumBluetoothInitialSettingError.CommandFailure)
    }
    return true
  }

  override fun onGattCharacteristicRead(
    command: EnumBluetoothCommand?,
    characteristic: BluetoothGattCharacteristic?,
    gattValue: ByteArray?,
    gattStatus: Int
  ) {
    AdbLog.trace(mGattPhase, command, gattValue, gattStatus)
    // Reads arriving outside the Communication phase are ignored, so a result is acted on only
    // after this state's own request was issued.
    if (mGattPhase != EnumGattPhase.Communication) {
      return
    }
    if (gattStatus == BluetoothGatt.GATT_SUCCESS && gattValue != null) {
      // A value the parser cannot map is reported as a command failure.
      val dateFormat: EnumDateFormat? = BluetoothCharacteristicParser.parseDateFormat(
          gattValue
      )
      if (dateFormat == null) {
        commandEnd(false, EnumBluetoothInitialSettingError.CommandFailure)
        return
      }
      // Success bypasses commandEnd: the callback receives the format first, then the command is
      // finalized.
      gettingDateFormatCallback.onGettingSuccess(dateFormat)
      commandFinalize()
    } else {
      // This branch covers both a non-success status and a null value; both report CommandFailure.
      AdbAssert.shouldNeverReachHere("Error response for reading characteristic: $gattStatus")
      commandEnd(false, EnumBluetoothInitialSettingError.CommandFailure)
    }
  }

  override fun onGattDisconnected() {
    AdbLog.trace(mGattPhase)
    commandEnd(false, EnumBluetoothInitialSettingError.CommandFailure)
  }

  override fun onCommandTimeout() {
    AdbLog.trace(mGattPhase)
    // Timeout is the only path in this state that reports TimeOut; every other failure uses
    // CommandFailure.
    commandEnd(false, EnumBluetoothInitialSettingError.TimeOut)
  }

  /**
   * Every call site passes isSuccess as false, so in practice this always reports the error and
   * then finalizes; with true it would only finalize.
   */
  private fun commandEnd(isSuccess: Boolean, error: EnumBluetoothInitialSettingError) {
    AdbLog.trace(isSuccess, error, mGattPhase)
    if (!isSuccess) {
      gettingDateFormatCallback.onGettingFailure(error)
    }
    commandFinalize()
  }

}
