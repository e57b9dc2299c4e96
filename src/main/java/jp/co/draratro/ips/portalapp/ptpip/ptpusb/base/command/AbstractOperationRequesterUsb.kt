package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.command

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.AbstractGenericContainer
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.CommandContainer
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.EnumContainerType
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.ResponseContainer
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.usb.UsbConnection
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * [basic implement]<br></br>
 * The class defines the data to be used by subclass, and implements the logic for sending the request, receiving data and timer for operation timeout.<br></br>
 */
abstract class AbstractOperationRequesterUsb(protected val usbConnection: UsbConnection) : AbstractComponent(), UsbConnection.IUsbConnectionCallback {
  /** Operation Requesterのコールバック.  */
  protected var operationRequesterCallback: AbstractOperationRequester.IOperationRequesterCallback? = null

  /** 送信中のTransactionIDを保持します.  */
  protected var transactionId = -1

  /** 動作タイムアウト用のコールバック.  */
  protected var timeOutCallback: AbstractOperationRequester.IOperationTimeOutCallback? = null

  /** オペレーションコード.  */
  protected var operationCode = EnumOperationCode.Undefined

  /**
   * オペレーション実行要求を行います.<br></br>
   * @return The flag of whether the send request is successful
   */
  protected fun sendRequest(params: IntArray?): Boolean {
    // The command is built from operationCode and transactionId, so a subclass must set both
    // before calling this.
    val command = CommandContainer(operationCode, transactionId, params)

    // オペレーションタイムアウトのタイマーを起動する
    startTimerForOperationTimeout()

    // 処理メッセージを送信する
    val length = usbConnection.send(command)

    // オペレーションタイムアウトのタイマーを停止する
    stopTimerForOperationTimeout()

    // Any positive byte count counts as success. Zero or a negative value reports GeneralError,
    // and the caller must not then wait for a response.
    if (length > 0) {
      return true
    } else {
      operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.GeneralError)
      return false
    }
  }

  /**
   * This is a single shared instance, so removeCallbacksOnWorkerThread cancels exactly the timer
   * that was posted.
   */
  private val operationTimeoutRunnable = Runnable {
    // Once the component is torn down, an expired timer reports nothing.
    if (mTearDown) {
      return@Runnable
    }
    AdbLog.trace("Operation Time out: $operationCode")
    timeOutCallback?.onOperationTimeOut(operationCode)
  }

  /** オペレーションタイマーを開始します.  */
  protected fun startTimerForOperationTimeout() {
    // The timer is armed only around a send. If the send has not returned within TIMEOUT_MILLIS
    // (1000 ms), timeOutCallback fires on the worker thread.
    ThreadUtil.postDelayedOnWorkerThread(operationTimeoutRunnable, TIMEOUT_MILLIS)
  }

  /** オペレーションタイマーを停止します.  */
  protected fun stopTimerForOperationTimeout() {
    ThreadUtil.removeCallbacksOnWorkerThread(operationTimeoutRunnable)
  }

  /** インスタンス変数を初期化します.  */
  protected fun initialize() {
    // These are the idle values that execute checks before it accepts a new operation:
    // transactionId -1 and no callback.
    operationCode = EnumOperationCode.Undefined
    transactionId = -1
    operationRequesterCallback = null
  }

  /*
 * たとえ DataIn で呼び出されても，必ず Response Block の情報のみしか受ける取れないため，
 * containerType==EnumContainerType.DATA_BLOCK のフローは一切ない．
 */
  override fun onReceived(length: Int, containerType: EnumContainerType, data: ByteBuffer?) {
    // エラーチェック
    // 受信データなしの場合
    if (length <= 0 || data == null) {
      // A read with no bytes or no buffer is reported as IncompleteTransfer.
      operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.IncompleteTransfer)
      return
    }
    // 受信データ不一致の場合
    if (!AdbAssert.isTrue(containerType == EnumContainerType.RESPONSE_BLOCK, "containerType == EnumContainerType.RESPONSE_BLOCK")) {
      // Only a response block is expected on this path, so any other type is reported as
      // InvalidParameter.
      operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.InvalidParameter)
      return
    }

    // レスポンスをパースする
    val container: AbstractGenericContainer? = AbstractGenericContainer.parse(data)

    // レスポンスの型が違う場合
    if (container !is ResponseContainer) {
      operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.InvalidParameter)
      return
    }

    // トランザクションIDチェック
    // 現在処理中のオペレーションのトランザクションIDとレスポンスのパケットのトランザクションIDが合わない場合
    if (!AdbAssert.isTrue(container.transactionId == transactionId, "")) {
      // A response for a different transaction is rejected rather than passed to the caller.
      operationRequesterCallback?.onOperationRequestFailed(operationCode, EnumResponseCode.InvalidTransactionID)
      return
    }

    // レスポンスチェック
    if (container.responseCode == EnumResponseCode.OK) {
      // レスポンスがＯＫの場合コールバック
      operationRequesterCallback?.onOperationRequested(operationCode, container.parameters.toList())
    } else {
      // レスポンスがＯＫでない場合コールバック
      operationRequesterCallback?.onOperationRequestFailed(operationCode, container.responseCode)
    }
    // The operation has ended, so the requester is idle again and takes the next execute.
    initialize()
  }

  companion object {
    const val DEBUG = false

    /**
     * The default timeout time of operation (ms)<br></br>
     * If the response is not received within this timeout time, the processing that is in progress will be aborted.<br></br>
     */
    const val TIMEOUT_MILLIS = 1000
  }
}
