/*
 * Runs a PTP-over-USB operation that has either no data phase or one incoming data block, followed
 * by a response. execute checks and records the operation under a lock, then posts the send to the
 * worker thread. onReceived takes a data block first, reports it as progress and asks for the
 * response block. The base class then checks the response and resets the fields. The operation
 * code, transaction ID and callbacks are shared between the caller and the receive path, and
 * synchronized(this) guards them.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.command

import java.nio.ByteBuffer
import java.util.EnumSet

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.AbstractGenericContainer
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.DataContainer
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.EnumContainerType
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.usb.UsbConnection
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * [basic implement]<br></br>
 * This class handles the operation without data or operation with data received.<br></br>
 * There are two situations for handling such difference.<br></br>
 * 1) No Data: It has only Command and Response<br></br>
 * 2) Data In: It has Command and Data received and Response<br></br>
 *
 */
class OperationRequesterNoDataOrDataIn
/**
 * コンストラクタ.<br></br>
 *
 * @param usbConnection UsbConnection instance
 */
(usbConnection: UsbConnection) : AbstractOperationRequesterUsb(usbConnection), UsbConnection.IUsbConnectionCallback {
  /**
   * 指定されたオペレーションを非同期で実行します.<br></br>
   * オペレーション実行中に他のオペレーションの実行要求を全て同期で拒否します.<br></br>
   * オペレーションが完了するか、タイムアウトすると処理中状態を解除します.<br></br>
   */
  fun execute(operationCode: EnumOperationCode, transactionId: Int, params: IntArray?, callback: AbstractOperationRequester.IOperationRequesterCallback?, timeOutCallback: AbstractOperationRequester.IOperationTimeOutCallback?) {
    // The lock makes the busy checks and the field assignments one step, so two concurrent callers
    // cannot both pass the checks.
    synchronized(this) {
      // The request goes ahead only when the stored callback passes AdbAssert.isNull; otherwise
      // execute returns without notifying anyone.
      if (!AdbAssert.isNull(operationRequesterCallback, "mOperationRequesterCallback")) {
        return
      }

      // -1 is the idle value that initialize() restores; any other value reports DeviceBusy
      // through whatever callback is already stored.
      if (!AdbAssert.isTrue(this.transactionId == -1, "transactionId is not initialized: " + transactionId)) {
        operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.DeviceBusy)
        return
      }

      this.operationCode = operationCode
      this.transactionId = transactionId
      operationRequesterCallback = callback
      this.timeOutCallback = timeOutCallback

      // Sending happens on the worker thread, so execute returns at once; the closure reads the
      // fields assigned just above.
      ThreadUtil.postToWorkerThread { // オペレーションタイムアウトのタイマーを起動する
        val hasCommandSent = sendRequest(params)
        // When sending fails, sendRequest has already reported GeneralError, so no receive is
        // started.
        if (hasCommandSent) {
          // オペレーションに対するレスポンスを受け取る
          usbConnection.receive(this, EnumSet.of(EnumContainerType.DATA_BLOCK, EnumContainerType.RESPONSE_BLOCK))
        }
      }
    }
  }

  // This takes the same lock as execute, so a response cannot interleave with the setup of a new
  // operation.
  override fun onReceived(length: Int, containerType: EnumContainerType, data: ByteBuffer?) {
    synchronized(this) {
      // エラーチェック
      // 受信データなしの場合
      if (length <= 0 || data == null) {
        // Missing data is reported here as InvalidParameter; the base class reports the same case
        // as IncompleteTransfer.
        operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.InvalidParameter)
        return
      }

      // A data block arrives whole, so progressChanged gets equal current and total sizes, e.g.
      // 512 and 512; a second receive then waits for the response block.
      when (containerType) {
        EnumContainerType.DATA_BLOCK -> {
          // レスポンスをパースする
          val container: AbstractGenericContainer? = AbstractGenericContainer.parse(data)

          // Dataの型が違う場合
          if (container !is DataContainer) {
            operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.InvalidParameter)
            return
          }

          // トランザクションIDチェック
          // 現在処理中のオペレーションのトランザクションIDとレスポンスのパケットのトランザクションIDが合わない場合
          if (!AdbAssert.isTrue(container.transactionId == transactionId, "")) {
            operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.InvalidTransactionID)
            return
          }

          // 進捗状況のコールバック
          operationRequesterCallback?.progressChanged(operationCode, container.data.size.toLong(), container.data.size.toLong(), container.data)

          // Response を受ける
          usbConnection.receive(this, EnumSet.of(EnumContainerType.RESPONSE_BLOCK))
        }
        // The base class checks the type, the transaction ID and the response code, then calls
        // initialize() to return to idle.
        EnumContainerType.RESPONSE_BLOCK -> super.onReceived(length, containerType, data)
        else -> {
          AdbAssert.shouldNeverReachHere("Invalid containerType: $containerType")
          operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.IncompleteTransfer)
        }
      }
    }
  }

  // After initialize() runs, the suffix shows Undefined.
  override fun toString(): String {
    return super.toString() + " [" + operationCode + "]"
  }
}
