/*
 * Runs an ongoing receive loop for event containers on its own background thread and passes each
 * event to listeners registered per event code. execute posts the first receive, and UsbConnection
 * then calls onReceived. onReceived parses the container, dispatches it on the thread pool and
 * posts the next receive, so the loop lasts until teardown. The listener map is shared between the
 * caller threads that register listeners and the pool threads that dispatch, and every access
 * locks on it.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.event

import android.os.Handler
import android.os.HandlerThread
import android.os.Process

import java.nio.ByteBuffer
import java.util.EnumMap
import java.util.EnumSet

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.AbstractGenericContainer
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.EnumContainerType
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.EventContainer
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.usb.UsbConnection
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

class EventReceiver(private val usbConnection: UsbConnection) :
    AbstractComponent(), IEventReceiver, UsbConnection.IUsbConnectionCallback {
    private val eventThread: HandlerThread

    /**
     * This must run before the eventHandler initializer below, since initializers run in order and
     * the handler needs the started thread's looper.
     */
    init {
        // ハンドラースレッド
        eventThread = HandlerThread("EventReceiver", Process.THREAD_PRIORITY_BACKGROUND)
        eventThread.start()
    }

    // コールバック
    private val eventReceiverCallback: MutableMap<EnumEventCode, MutableList<IEventReceiver.IEventReceiverCallback>> =
        EnumMap(EnumEventCode::class.java)
    private val eventHandler = Handler(eventThread.looper)
    override fun execute() {
        AdbLog.trace()
        eventHandler.post {
            usbConnection.receive(
                this@EventReceiver,
                EnumSet.of(EnumContainerType.EVENT_BLOCK)
            )
        }
    }

    override fun addListener(
        eventCodes: EnumSet<EnumEventCode>,
        callback: IEventReceiver.IEventReceiverCallback
    ) {
        AdbLog.trace("start", eventCodes)
        synchronized(eventReceiverCallback) {
            for (eventCode in eventCodes) {
                // キーがない場合は新規作成
                if (!eventReceiverCallback.containsKey(eventCode)) {
                    eventReceiverCallback[eventCode] = ArrayList()
                }

                // コールバック追加
                eventReceiverCallback[eventCode]?.add(callback)
                AdbLog.trace(eventCode, eventReceiverCallback[eventCode]?.size)
            }
        }
        AdbLog.trace("end", eventCodes)
    }

    override fun removeListener(
        eventCodes: EnumSet<EnumEventCode>,
        callback: IEventReceiver.IEventReceiverCallback
    ) {
        AdbLog.trace("start", eventCodes)
        synchronized(eventReceiverCallback) {
            for (eventCode in eventCodes) {
                if (!eventReceiverCallback.containsKey(eventCode)) {
                    continue
                }

                eventReceiverCallback[eventCode]?.remove(callback)
                AdbLog.trace(eventCode, eventReceiverCallback[eventCode]?.size)
            }
        }
        AdbLog.trace("end", eventCodes)
    }

    /**
     * quit stops the looper, so receives still queued on the event thread are dropped.
     */
    override fun tearDown() {
        super.tearDown()
        eventThread.quit()
    }

    private fun notifyEvent(eventContainer: EventContainer) {
        val eventCode = eventContainer.eventCode
        AdbLog.trace("start", eventCode, eventCode)
        // Dispatch leaves the receive thread so slow listeners do not delay the next receive; the
        // teardown check repeats inside the task because teardown can happen after the task is
        // queued.
        ThreadUtil.runOnThreadPool {
            if (mTearDown) {
                return@runOnThreadPool
            }
            // Listeners run while the map lock is held, so addListener and removeListener on other
            // threads wait until this dispatch ends.
            synchronized(eventReceiverCallback) {
                AdbLog.trace("start", eventCode, eventCode)
                eventReceiverCallback[eventCode]?.let { callbacks ->
                    val paramList = eventContainer.parameters.toList()
                    for (callback in callbacks) {
                        callback.onEventReceived(paramList)
                    }
                }
                AdbLog.trace("end", eventCode, eventCode)
            }
        }
        AdbLog.trace("end", eventCode, eventCode)
    }

    override fun onReceived(length: Int, containerType: EnumContainerType, buffer: ByteBuffer?) {
        // Returning here without posting another receive is what ends the loop after teardown.
        if (mTearDown) {
            return
        }

        // Data shorter than the header or a missing buffer skips parsing, and non-event containers
        // are ignored, but in every case the next receive is still posted.
        if (length >= AbstractGenericContainer.SIZE_HEADER && buffer != null) {
            val abstractContainer = AbstractGenericContainer.parse(buffer)
            if (abstractContainer is EventContainer) {
                notifyEvent(abstractContainer)
            }
        }
        // 次のイベントを受信する
        eventHandler.post {
            usbConnection.receive(
                this@EventReceiver,
                EnumSet.of(EnumContainerType.EVENT_BLOCK)
            )
        }
    }
}
