/*
 * Sends one chunk of a file as an SDIO_UploadPartialData data-out request. createParameters
 * describes the chunk by type, 64-bit offset, length and a final-chunk flag. createDataset reads
 * len bytes from the file and prefixes them with a 12-byte header of version, data offset and
 * length.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import java.io.RandomAccessFile

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.utility.ByteUtil

class SDIO_UploadPartialData(parameters: IntArray, data: ByteArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.DataOutPhase, EnumOperationCode.SDIO_UploadPartialData, parameters, data, callback) {
    companion object {
        /**
         * Chunk bytes start 12 bytes into the dataset, after the three 4-byte header fields.
         */
        const val FILE_BINARY_OFFSET = 12L
        @JvmStatic
        fun create(typeOfData: EnumUploadPartialDataType, file: RandomAccessFile, offset: Long, len: Long, commandVersion: Int, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_UploadPartialData {
            val parameters = createParameters(typeOfData, file, offset, len)
            val dataset = createDataset(file, len, commandVersion)
            return SDIO_UploadPartialData(parameters, dataset, callback)
        }

        /**
         * The flag is 1 once offset + len reaches the file length. For a 100-byte file, offset 80
         * with len 20 gives 100 <= 100, so 1; len 10 gives 90, so 0.
         */
        private fun createParameters(typeOfData: EnumUploadPartialDataType, file: RandomAccessFile, offset: Long, len: Long): IntArray {
            // offset split into lower and upper 32 bits; last flag marks the final chunk
            return intArrayOf(typeOfData.value, offset.toInt(), (offset ushr 32).toInt(), len.toInt(), if (file.length() <= offset + len) 1 else 0)
        }

        /**
         * Bytes are read from the file's current pointer, so the caller positions it. len must fit
         * in an Int because it sizes both arrays.
         */
        private fun createDataset(file: RandomAccessFile, len: Long, commandVersion: Int): ByteArray {
            val size = len.toInt()
            val dataset = ByteArray(size + 12)
            val fileBinary = ByteArray(size)
            file.read(fileBinary, 0, size)
            ByteUtil.putBytes(dataset, ByteUtil.putUINT32(dataset, ByteUtil.putUINT32(dataset, ByteUtil.putUINT32(dataset, 0, commandVersion), FILE_BINARY_OFFSET), len), fileBinary)
            return dataset
        }
    }
}
