package jp.co.draratro.ips.portalapp.ptpip.displaystring

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.AbstractTransaction
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDisplayStringListType
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.SDIO_GetDisplayStringList
import jp.co.draratro.ips.portalapp.ptpip.displaystring.dataset.DisplayStringListDataset
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent

/**
 * A class to get Displayer String List.
 */
class DisplayStringListGetter(private val transactionExecutor: ITransactionExecutor) :
    AbstractComponent(), AbstractOperationRequester.IOperationRequesterCallback {
    private var displayStringListCallback: IDisplayStringListGetterCallback? = null
    /**
     * Allocated on the first progress chunk and never reset, so each instance serves a single
     * request. The updater creates a new getter for every request.
     */
    private var displayStringListBuffer: ByteBuffer? = null

    /**
     * A function to get DisplayString.
     */
    fun execute(
        displayStringListType: EnumDisplayStringListType,
        callback: IDisplayStringListGetterCallback
    ) {
        AdbLog.trace()
        displayStringListCallback = callback
        transactionExecutor.addUniqueOperation(
            SDIO_GetDisplayStringList.create(
                displayStringListType,
                this
            ) as AbstractTransaction
        )
    }

    /**
     * A callback function of successfully getting DisplayString.
     */
    override fun onOperationRequested(
        operationCode: EnumOperationCode?,
        params: List<Int>
    ) {
        AdbLog.trace()
        // Expects every announced byte to have been received. When no buffer was ever allocated,
        // both sides are null and the check passes.
        AdbAssert.isTrue(
            displayStringListBuffer?.position() == displayStringListBuffer?.capacity(),
            "displayStringListBuffer.position()[${displayStringListBuffer?.position()}] == displayStringListBuffer.capacity()[${displayStringListBuffer?.capacity()}]"
        )

        val displayStringListDatasets = LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset>()

        // With no received data, listeners still get called, but with an empty map.
        displayStringListBuffer?.let { buffer ->
            (buffer as Buffer).flip()

            // Eight bytes are needed for the two uint32 header fields, offset and size.
            if (buffer.remaining() < 8) {
                AdbLog.warning("display string list header is too short: ${buffer.remaining()}")
                return@let
            }

            // First 4 bytes is the offset of the 1st DATASET from start of this packet
            val displayStringListOffset = buffer.int.toLong() and 0xffffffffL
            // Next 4 bytes is the size of the display string list
            val displayStringListSize = 0xffffffffL and buffer.int.toLong()

            // The offset must leave four bytes for the count and reserved fields. For example,
            // with limit 20 the largest accepted offset is 16.
            if (displayStringListOffset > (buffer.limit() - 4).toLong()) {
                AdbLog.warning("displayStringListOffset[$displayStringListOffset] is out of range, limit=${buffer.limit()}")
                return@let
            }

            // Seek 1st DATASET
            (buffer as Buffer).position(displayStringListOffset.toInt())

            // Next 2 bytes is an uint16 value indicating number of sets of list types listed in this packet
            val listTypeNum = buffer.short.toInt()
            // Next 2 bytes reserved for future use
            buffer.short

            AdbLog.debug("displayStringListOffset=$displayStringListOffset, displayStringListSize=$displayStringListSize, listTypeNum=$listTypeNum")

            // Parse N sets of list types
            for (i in 1 .. listTypeNum) {
                // Parsing stops at the first dataset that fails, and datasets parsed before it are
                // kept.
                val dataset = DisplayStringListDataset.parseDisplayStringListDataset(buffer) ?: break

                AdbLog.trace(dataset.listType, dataset.displayStringList)
                // A repeated list type overwrites the earlier value but keeps its first insertion
                // position.
                displayStringListDatasets[dataset.listType] = dataset
            }
        }
        displayStringListCallback?.onDisplayStringListAcquired(displayStringListDatasets)

    }

    /**
     * A callback function of getting DisplayString failure.
     */
    override fun onOperationRequestFailed(
        operationCode: EnumOperationCode?,
        responseCode: EnumResponseCode?
    ) {
        AdbLog.trace(responseCode)
        if (responseCode != null) {
            displayStringListCallback?.onDisplayStringListAcquisitionFailed(responseCode)
        } else {
            // With no response code, the failure callback is not invoked at all.
            AdbLog.warning("onOperationRequestFailed and responseCode is null")
        }
    }

    /**
     * A callback function of getting DisplayString progress.
     * If the buffer is not allocated yet, allocate the memory area, then append the received data.
     */
    override fun progressChanged(
        operationCode: EnumOperationCode?,
        downloaded: Long,
        fileSize: Long,
        data: ByteArray?
    ) {
        AdbLog.trace(downloaded, fileSize)
        if (displayStringListBuffer == null) {
            // ByteBuffer.allocate takes an Int, so such sizes are rejected. This chunk is dropped
            // and the next chunk tries the allocation again.
            if (fileSize < 0 || fileSize > Int.MAX_VALUE.toLong()) {
                AdbLog.warning("fileSize[$fileSize] is out of range")
                return
            }
            displayStringListBuffer = ByteBuffer.allocate(fileSize.toInt()).order(ByteOrder.LITTLE_ENDIAN)
        }
        if (data != null) {
            val buffer = displayStringListBuffer
            // A chunk that does not fit is dropped whole. Position then stays below capacity, and
            // the completion assertion reports it.
            if (buffer != null && data.size <= buffer.remaining()) {
                buffer.put(data)
            } else {
                AdbLog.warning("received data[${data.size}] exceeds remaining buffer[${buffer?.remaining()}]")
            }
        }
    }

    /**
     * A callback interface of successfully getting and failing getting Display String List.
     */
    interface IDisplayStringListGetterCallback {
        fun onDisplayStringListAcquired(displayStringListDatasets: LinkedHashMap<EnumDisplayStringListType, DisplayStringListDataset>)
        fun onDisplayStringListAcquisitionFailed(responseCode: EnumResponseCode)
    }
}
