/*
 * Opens a USB PTP device and moves raw containers over it. setUp expects a single interface,
 * records its bulk-in, bulk-out and interrupt endpoints, then opens the device and claims the
 * interface. send writes a container to bulk-out. receive reads a data/response container from
 * bulk-in, an event from the interrupt endpoint, or both, and hands each result to
 * IUsbConnectionCallback. Bulk transfers share the instance monitor while event waits run outside
 * it; tearDown releases and closes the connection.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.usb

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import android.hardware.usb.UsbRequest
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.EnumSet
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.AbstractGenericContainer
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.EnumContainerType
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container.EventContainer
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil

/**
 * Size of each bulk-in read; a larger container arrives over several reads and is reassembled.
 */
private const val PACKET_SIZE_FOR_DATA_RECEIVE = 16384
/**
 * Send timeout of 30000 ms, that is 30 seconds; bulk-in reads pass 0 instead.
 */
private const val TIMEOUT_MILLIS = 30000

class UsbConnection(private val manager: UsbManager, private val device: UsbDevice) : AbstractComponent() {
    /**
     * Set by setUp from the interface's endpoints. An absent endpoint stays null, and the matching
     * send or receive path does nothing.
     */
    private var endpointBulkIn: UsbEndpoint? = null
    private var endpointBulkOut: UsbEndpoint? = null
    private var endpointInterrupt: UsbEndpoint? = null
    private var deviceConnection: UsbDeviceConnection? = null
    /**
     * True only when the device opened but claiming its interface failed; a null from openDevice
     * leaves this false and deviceConnection null.
     */
    var isConnectedByOtherApp: Boolean = false
        private set

    /**
     * Override {@link AbstractComponent#setUp()}
     */
    override fun setUp() {
        super.setUp()
        isConnectedByOtherApp = false
        AdbLog.debug("device.interfaceCount=${device.interfaceCount}")
        // Any interface count other than one leaves the endpoints and the connection null, so
        // every later transfer does nothing.
        if (device.interfaceCount != 1) {
            return
        }
        val usbInterface = device.getInterface(0)
        AdbLog.debug("usbInterface.endpointCount=${usbInterface.endpointCount}")
        // If several bulk endpoints share a direction, the last one found is kept.
        for (index in 0 until usbInterface.endpointCount) {
            val endpoint = usbInterface.getEndpoint(index)
            when (endpoint.type) {
                UsbConstants.USB_ENDPOINT_XFER_CONTROL -> {
                    AdbLog.debug("USB_ENDPOINT_XFER_CONTROL direction=${endpoint.direction}")
                }

                UsbConstants.USB_ENDPOINT_XFER_BULK -> {
                    AdbLog.debug("USB_ENDPOINT_XFER_BULK direction=${endpoint.direction}")
                    when (endpoint.direction) {
                        UsbConstants.USB_DIR_IN -> {
                            endpointBulkIn = endpoint
                        }

                        UsbConstants.USB_DIR_OUT -> {
                            endpointBulkOut = endpoint
                        }

                        else -> {
                            AdbLog.warning("Invalid endpoint direction: ${endpoint.direction}")
                        }
                    }
                }

                UsbConstants.USB_ENDPOINT_XFER_INT -> {
                    AdbLog.debug("USB_ENDPOINT_XFER_INT direction=${endpoint.direction}")
                    endpointInterrupt = endpoint
                }

                else -> {
                    AdbLog.warning("invalid endpoint.type: ${endpoint.type}")
                }
            }
        }
        manager.openDevice(device)?.also {
            // With force set to false, the claim does not detach a kernel driver already bound to
            // the interface, and a failed claim is taken as another owner.
            if (it.claimInterface(usbInterface, false)) {
                AdbLog.debug("open SUCCESS")
                deviceConnection = it
            } else {
                AdbLog.debug("open FAILURE")
                isConnectedByOtherApp = true
            }
        }
    }

    /**
     * Override {@link AbstractComponent#tearDown()}
     */
    override fun tearDown() {
        AdbLog.trace()
        deviceConnection?.also {
            it.releaseInterface(device.getInterface(0))
        }
        deviceConnection?.also {
            it.close()
        }
        deviceConnection = null
        super.tearDown()
    }

    /**
     * Returns bulkTransfer's result, which is the byte count on success or negative on failure.
     * Returns -1 when torn down or when the endpoint or the connection is missing.
     */
    fun send(container: AbstractGenericContainer): Int {
        if (mTearDown) {
            return -1 // This instance has already been torn down, so just return.
        }
        var result = -1
        endpointBulkOut?.also {
            synchronized(this) {
                deviceConnection?.also { connection ->
                    result = connection.bulkTransfer(it, container.toByteArray(), container.length, TIMEOUT_MILLIS)
                }
            }
        }
        return result
    }

    fun receive(callback: IUsbConnectionCallback, containerTypes: EnumSet<EnumContainerType>) {
        synchronized(this) {
            // Data and response blocks are read from the bulk-in endpoint while holding the lock.
            if (containerTypes.contains(EnumContainerType.DATA_BLOCK) || containerTypes.contains(EnumContainerType.RESPONSE_BLOCK)) {
                receiveDataOrResponse(callback)
            }
        }

        // receive event
        if (containerTypes.contains(EnumContainerType.EVENT_BLOCK)) {
            // Runs after the lock is released, so a blocking event wait does not stall send or
            // bulk reads.
            receiveEvent(callback)
        }
    }

    /**
     * Null until setUp has claimed the device, and again after tearDown.
     */
    fun getDeviceDescriptors(): ByteArray? {
        return deviceConnection?.rawDescriptors
    }

    /**
     * Reads chunks until the byte count equals the total length in the first chunk's header. For
     * example, a 40000-byte container arrives as 16384 + 16384 + 7232 and is delivered once as one
     * little-endian buffer at position 0, header included. A non-positive header length, more
     * bytes than announced, or a negative read reports length 0 and a null buffer.
     */
    private fun receiveDataOrResponse(callback: IUsbConnectionCallback) {
        if (mTearDown) {
            return // This instance has already been torn down, so just return.
        }
        var length = 0
        val connection = deviceConnection ?: return
        val endpoint = endpointBulkIn ?: return
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(PACKET_SIZE_FOR_DATA_RECEIVE)
        var dataSize = 0
        var containerType: EnumContainerType = EnumContainerType.UNDEFINED
        while (true) {
            if (mTearDown) {
                return // This instance has already been torn down, so just return.
            }
            val downloadSize = connection.bulkTransfer(endpoint, buffer, PACKET_SIZE_FOR_DATA_RECEIVE, 0)
            when {
                (downloadSize > 0) -> {
                    byteArrayOutputStream.write(buffer, 0, downloadSize)
                    length += downloadSize
                    // dataSize doubles as the flag that the header has been parsed, so the header
                    // is read from the first chunk only.
                    if (dataSize == 0) {
                        // The container header holds the total length followed by the container type.
                        ByteBuffer.wrap(buffer, 0, 6).order(ByteOrder.LITTLE_ENDIAN).also {
                            dataSize = it.getInt()
                            containerType = EnumContainerType.valueOf(it.getShort())
                        }
                    }
                    if (dataSize <= 0 || length > dataSize) {
                        AdbLog.warning("Invalid container length: dataSize=$dataSize, length=$length")
                        byteArrayOutputStream.close()
                        callback.onReceived(0, containerType, null)
                        break
                    }
                    if (length == dataSize) {
                        val byteArray = byteArrayOutputStream.toByteArray()
                        byteArrayOutputStream.close()
                        callback.onReceived(dataSize, containerType, ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN))
                        break
                    }
                }

                (downloadSize == 0) -> {
                    // Nothing received yet, keep reading.
                }

                else -> {
                    byteArrayOutputStream.close()
                    callback.onReceived(0, containerType, null)
                    break
                }
            }
        }
    }

    /**
     * Queues one asynchronous read of up to maxPacketSize bytes on the interrupt endpoint and
     * blocks in requestWait until some request on the connection completes. If a different request
     * completes, the read is retried on a worker thread.
     */
    private fun receiveEvent(callback: IUsbConnectionCallback) {
        if (mTearDown) {
            return // This instance has already been torn down, so just return.
        }
        val connection = deviceConnection ?: return
        endpointInterrupt?.also {
            val eventBuffer = ByteBuffer.allocate(it.maxPacketSize).order(ByteOrder.LITTLE_ENDIAN)
            val eventRequest = UsbRequest().apply {
                initialize(connection, it)
            }
            if (!eventRequest.queue(eventBuffer)) {
                eventRequest.close()
                return
            }
            if (connection.requestWait() == eventRequest) {
                // After flip, the bytes the request wrote become the readable range, so limit
                // equals the event length.
                eventBuffer.flip()
                eventRequest.close()
                if (mTearDown) {
                    return // This instance has already been torn down, so just return.
                }
                if (eventBuffer.limit() == 0) {
                    callback.onReceived(0, EnumContainerType.UNDEFINED, null)
                    return
                }
                val container = AbstractGenericContainer.parse(eventBuffer)
                val length: Int
                when (container) {
                    is EventContainer -> {
                        // parse moved the position forward, so rewind lets the callback read the
                        // whole event from its header, with length equal to its byte count.
                        eventBuffer.rewind()
                        length = eventBuffer.limit()
                        callback.onReceived(length, container.type, eventBuffer)
                    }

                    else -> {
                        // Containers other than events are logged and reported as UNDEFINED with
                        // no buffer.
                        AdbLog.warning("Unexpected container: $container")
                        callback.onReceived(0, EnumContainerType.UNDEFINED, null)
                    }
                }
                eventBuffer.clear()
            } else {
                AdbLog.warning("requestWait(connection) != request")
                ThreadUtil.postToWorkerThread {
                    receiveEvent(callback)
                }
            }
        }
    }

    /**
     * A length of 0 with a null buffer means a failed, empty or unexpected read; otherwise the
     * buffer is little-endian and holds the whole container.
     */
    interface IUsbConnectionCallback {
        fun onReceived(length: Int, containerType: EnumContainerType, buffer: ByteBuffer?)
    }
}
