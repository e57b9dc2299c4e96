package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.command

import java.util.EnumSet

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.DataContainer
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.EnumContainerType
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.usb.UsbConnection

/**
 * Operation Requester Data Out class<br></br>
 *
 */
class OperationRequesterDataOut(usbConnection: UsbConnection) : AbstractOperationRequesterUsb(usbConnection) {
  /**
   * Send the command and data.
   * If the length of the data is 0, send the command only.
   * If the data has been sent, wait for the response.
   * @param operationCode the command code
   * @param transactionId the Transaction ID
   * @param params the parameter list
   * @param data the data
   * @param callback an operation callback to be notified of the current operation status.
   * @param timeOutCallback the operation time out callback
   */
  @Synchronized
  fun execute(operationCode: EnumOperationCode, transactionId: Int,
              params: IntArray?, data: ByteArray,
              callback: AbstractOperationRequester.IOperationRequesterCallback, timeOutCallback: AbstractOperationRequester.IOperationTimeOutCallback?) {
    // Only one operation runs at a time. A non-null callback means one is in flight, and the new
    // request is dropped without any callback.
    if (!AdbAssert.isNull(operationRequesterCallback, "mOperationRequesterCallback")) {
      return
    }

    // A transactionId of -1 marks the idle state. Any other value means an earlier operation was
    // not reset.
    if (!AdbAssert.isTrue(this.transactionId == -1, "")) {
      operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.DeviceBusy)
      return
    }

    // State is stored before sending, because sendRequest and onReceived read these fields.
    this.operationCode = operationCode
    this.transactionId = transactionId
    operationRequesterCallback = callback
    this.timeOutCallback = timeOutCallback

    // コマンドを投げる
    val hasCommandSent = sendRequest(params)

    // 処理中断の場合は処理を抜ける
    if (!hasCommandSent) {
      // sendRequest has already reported the failure.
      return
    }

    // データが存在する場合は、データ送信する
    if (data.isNotEmpty()) {
      // データを送る
      val dataContainer = DataContainer()
      // The container keeps the operation code as a 16-bit value.
      dataContainer.code = operationCode.code.toShort()
      dataContainer.transactionId = transactionId
      dataContainer.data = data

      // 全データを送信する
      var sentTotalLength = 0
      // Sending repeats until the byte counts add up to the full container length. For example,
      // with a length of 1024 and sends returning 512 each, the loop runs twice, and each send
      // gets its own timeout.
      while (sentTotalLength < dataContainer.length) {

        // オペレーションタイムアウトのタイマーを起動する
        startTimerForOperationTimeout()

        // 送信する
        val sentLength = usbConnection.send(dataContainer)

        // オペレーションタイムアウトのタイマーを停止する
        stopTimerForOperationTimeout()

        if (sentLength > 0) {
          sentTotalLength += sentLength
        } else {
          // A send of zero or fewer bytes aborts the operation with IncompleteTransfer, and no
          // response is awaited.
          operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.IncompleteTransfer)
          return
        }
      }
    }

    // 後の処理は、USB共通関数にまかせる
    // Response Code を受け取る
    // Response は、Data がなくても必ず送られるため
    usbConnection.receive(this, EnumSet.of(EnumContainerType.RESPONSE_BLOCK))
  }
}
