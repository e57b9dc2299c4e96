/*
 * Packs a whole file and its UTF-8 name into one data-out payload for the SDIO_UploadData
 * operation. create builds the single parameter from the data type, then asks createUploadDataset
 * for the byte layout. If the payload is too large, no transaction is made and null is returned,
 * so callers must handle null.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import java.io.InputStream
import java.nio.charset.StandardCharsets

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.utility.ByteUtil

class SDIO_UploadData(parameters: IntArray, data: ByteArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.DataOutPhase, EnumOperationCode.SDIO_UploadData, parameters, data, callback) {
    companion object {
        private const val OFFSET_TO_HEADER_INFO = 20
        private const val SIZE_DATA = 4
        private const val SIZE_HEADER_INFO = 4
        private const val SIZE_OFFSET_TO_FILE_BINARY = 4
        private const val SIZE_OFFSET_TO_HEADER_INFO = 4
        private const val SIZE_RESERVED = 0
        private const val SIZE_VERSION = 4
        /**
         * Upper bound on the whole payload, with the header and name included, checked alongside
         * the caller's maxNumOfBytes.
         */
        const val SIZE_DATA_MAX = 4194304
        @JvmStatic
        fun create(version: Int, maxNumOfBytes: Int, typeOfData: EnumTypeOfData, binaryFileName: String, binaryFileStream: InputStream, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_UploadData? {
            val parameters = intArrayOf(typeOfData.value)
            // Returns null before logging or building the transaction when the dataset cannot be
            // built.
            val dataset = createUploadDataset(version, maxNumOfBytes, binaryFileName, binaryFileStream) ?: return null
            AdbLog.trace(parameters)
            return SDIO_UploadData(parameters, dataset, callback)
        }

        private fun createUploadDataset(version: Int, maxNumOfBytes: Int, binaryFileName: String, binaryFileStream: InputStream): ByteArray? {
            val fileNameBinary = ByteUtil.createStringBytes(StandardCharsets.UTF_8, binaryFileName)
            val fileNameSize = fileNameBinary.size
            val offsetToFileBinary = fileNameSize + OFFSET_TO_HEADER_INFO
            // The entire stream is read into memory before the size check, so an oversized file is
            // still read in full.
            val fileBinary = binaryFileStream.readBytes()
            val fileBinarySize = fileBinary.size
            AdbLog.trace(*arrayOf(OFFSET_TO_HEADER_INFO, fileNameSize, offsetToFileBinary, fileBinarySize))
            val payloadSize = offsetToFileBinary + fileBinarySize
            // Both limits apply, so the smaller one decides. For example, a 10-byte name and a
            // 100-byte file give 20 + 10 + 100 = 130, which is rejected if maxNumOfBytes is 128.
            if (payloadSize > SIZE_DATA_MAX || payloadSize > maxNumOfBytes) {
                return null
            }
            // Five UINT32 fields (version, header offset 20, name size, offset to file binary,
            // file size) fill the first 20 bytes, followed by the name and then the file bytes.
            // Each put's result is the offset for the next write.
            val dataset = ByteArray(payloadSize)
            // version, offset to header info, file name size, offset to file binary, file binary size, file name, file binary
            ByteUtil.putBytes(dataset, ByteUtil.putBytes(dataset, ByteUtil.putUINT32(dataset, ByteUtil.putUINT32(dataset, ByteUtil.putUINT32(dataset, ByteUtil.putUINT32(dataset, ByteUtil.putUINT32(dataset, 0, version), OFFSET_TO_HEADER_INFO), fileNameSize), offsetToFileBinary), fileBinarySize), fileNameBinary), fileBinary)
            return dataset
        }
    }
}
