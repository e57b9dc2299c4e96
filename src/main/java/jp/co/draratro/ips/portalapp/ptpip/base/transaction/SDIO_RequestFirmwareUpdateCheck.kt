/*
 * Creates the SDIO_RequestFirmwareUpdateCheck request, which has no parameters and instead sends a
 * 12-byte dataset in a data-out phase. createDataset lays out the command version and file size
 * with ByteUtil, and create passes the result to the AbstractTransaction constructor that takes
 * data.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction

import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester.IOperationRequesterCallback
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode
import jp.co.draratro.ips.portalapp.ptpip.utility.ByteUtil

class SDIO_RequestFirmwareUpdateCheck(parameters: IntArray,
                                      data: ByteArray,
                                      callback: IOperationRequesterCallback) : AbstractTransaction(EnumDataPhaseInfo.DataOutPhase, EnumOperationCode.SDIO_RequestFirmwareUpdateCheck, parameters, data, callback) {
    companion object {
        @JvmStatic
        fun create(firmwareCommandVersion: Long, firmwareFileSize: Long, callback: IOperationRequesterCallback): SDIO_RequestFirmwareUpdateCheck {
            return SDIO_RequestFirmwareUpdateCheck(intArrayOf(), createDataset(firmwareCommandVersion, firmwareFileSize), callback)
        }

        private fun createDataset(firmwareCommandVersion: Long, firmwareFileSize: Long): ByteArray {
            // UINT32 command version followed by UINT64 file size.
            val buf = ByteArray(12)
            // ByteUtil.putUINT32 returns the next write position, which becomes the start of the
            // UINT64 field; after a 4-byte UINT32 that is 4, so the size fills bytes 4 to 11.
            var offset = 0
            offset = ByteUtil.putUINT32(buf, offset, firmwareCommandVersion)
            ByteUtil.putUINT64(buf, offset, firmwareFileSize)
            return buf
        }
    }
}
