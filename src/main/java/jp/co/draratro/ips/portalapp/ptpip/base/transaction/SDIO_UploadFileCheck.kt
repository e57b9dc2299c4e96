/*
 * Builds the SDIO_UploadFileCheck data-out request. The data type goes in the single parameter,
 * and a 12-byte payload carries the command version and the size of the file to be uploaded.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.utility.ByteUtil

class SDIO_UploadFileCheck(parameters: IntArray, data: ByteArray, callback: AbstractOperationRequester.IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.DataOutPhase, EnumOperationCode.SDIO_UploadFileCheck, parameters, data, callback) {
    companion object {
        private const val SIZE_UPLOAD_FILE_SIZE = 8
        private const val SIZE_VERSION = 4
        @JvmStatic
        fun create(typeOfData: EnumUploadFileCheckDataType, commandVersion: Int, uploadFileSize: Long, callback: AbstractOperationRequester.IOperationRequesterCallback): SDIO_UploadFileCheck {
            val dataset = createDataSet(commandVersion, uploadFileSize)
            return SDIO_UploadFileCheck(intArrayOf(typeOfData.value), dataset, callback)
        }

        private fun createDataSet(commandVersion: Int, uploadFileSize: Long): ByteArray {
            // 12 bytes is the 4-byte version plus the 8-byte file size, matching SIZE_VERSION and
            // SIZE_UPLOAD_FILE_SIZE.
            val dataset = ByteArray(12)
            // The version is written at offset 0, and the UINT32 write's result places the 64-bit
            // size right after it.
            ByteUtil.putUINT64(dataset, ByteUtil.putUINT32(dataset, 0, commandVersion), uploadFileSize)
            return dataset
        }
    }
}
