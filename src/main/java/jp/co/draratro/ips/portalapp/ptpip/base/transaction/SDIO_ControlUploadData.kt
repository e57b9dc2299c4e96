package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.utility.ByteUtil

/**
 * An async operation to perform SDIO to upload file data.
 */
class SDIO_ControlUploadData internal constructor(
    parameters: IntArray,
    data: ByteArray,
    callback: AbstractOperationRequester.IOperationRequesterCallback
) : AbstractTransaction(EnumDataPhaseInfo.DataOutPhase, EnumOperationCode.SDIO_ControlUploadData, parameters, data, callback) {
    /**
     * Both sizes are in bytes and fix the 6-byte dataset layout.
     */
    companion object {
        private const val SIZE_BASE_LOOK_INDEX = 2
        private const val SIZE_VERSION = 4

        /**
         * Creates a [SDIO_ControlUploadData] object, which contains the following:
         *
         * - [SDIO_ControlUploadData] object's header represented as a 32-bit integer with the following values:
         *    - [EnumControlType].
         * - [SDIO_ControlUploadData] object's payload represented as an [ByteArray] which contains the following in order:
         *    - [version], a 32-bit value that represents the file version.
         *    - [baseLookIndex], which represents an [EnumBaseLookIndex] index value that indicates the target index.
         *
         * @param version The 4-byte file version as an [Int]
         * @param baseLookIndex An [EnumBaseLookIndex] object which represents the base-look slot.
         * @param callback An implementation of [AbstractOperationRequester.IOperationRequesterCallback] which receives notifications from the operation request.
         * @return An [SDIO_ControlUploadData] object.
         */
        @JvmStatic
        fun create(version: Int, baseLookIndex: EnumBaseLookIndex, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_ControlUploadData {
            // The single header parameter is always BASE_LOOK_IMPORT. This factory builds no other
            // control type.
            val parameters = intArrayOf(EnumControlType.BASE_LOOK_IMPORT.value)
            val data = createControlUploadDataset(version, baseLookIndex)
            return SDIO_ControlUploadData(parameters, data, callback)
        }

        private fun createControlUploadDataset(version: Int, baseLookIndex: EnumBaseLookIndex): ByteArray {
            var offset = 0
            // The buffer holds 4 bytes of version followed by 2 bytes of index, 6 in total. A new
            // field needs this size raised, or the writes run past the end.
            val dataset = ByteArray(SIZE_VERSION + SIZE_BASE_LOOK_INDEX)
            // The returned offset, 4 here, is where the 16-bit index is written next.
            offset = ByteUtil.putUINT32(dataset, offset, version)
            // The index value is widened to Int for the 16-bit write. Its return offset is not
            // kept because the buffer is full after it.
            ByteUtil.putUINT16(dataset, offset, baseLookIndex.value.toInt())
            return dataset
        }
    }
}
