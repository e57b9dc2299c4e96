/*
 * Holds and decodes a DB_INFO block: an int64, two 64-byte arrays and a uint32, 140 bytes in all,
 * read in that order from a ByteBuffer. equals and hashCode are overridden because the generated
 * data-class versions would compare the arrays by reference.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 *  DB_INFO
 */
data class DbInfo(
    val dataTime: Long,             // int64
    val physicalMediaId: ByteArray, // uint8_array_len_64
    val databaseId: ByteArray,      // uint8_array_len_64
    val slotId: Int                 // uint32
) {

    /**
     * Two instances are equal only when their scalars match and both arrays have identical
     * contents; an object of another class is never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DbInfo

        if (dataTime != other.dataTime) return false
        if (!physicalMediaId.contentEquals(other.physicalMediaId)) return false
        if (!databaseId.contentEquals(other.databaseId)) return false
        if (slotId != other.slotId) return false

        return true
    }

    /**
     * Combines the same four values that equals compares, so content-equal instances hash alike
     * and work as map or set keys.
     */
    override fun hashCode(): Int {
        var result = dataTime.hashCode()
        result = 31 * result + physicalMediaId.contentHashCode()
        result = 31 * result + databaseId.contentHashCode()
        result = 31 * result + slotId
        return result
    }

    companion object {
        fun parse(data: ByteBuffer): DbInfo? {
            try {
                // data.get fills each ByteArray(64) completely or throws BufferUnderflowException
                // when fewer than 64 bytes remain. A short buffer therefore returns null rather
                // than a partly filled id.
                return DbInfo(
                    dataTime = data.long,
                    physicalMediaId = ByteArray(64).apply { data.get(this) },
                    databaseId = ByteArray(64).apply { data.get(this) },
                    slotId = data.int
                )
            } catch (e: IndexOutOfBoundsException) {
                AdbAssert.shouldNeverReachHereThrow(e)
                return null
            } catch (e: BufferUnderflowException) {
                AdbAssert.shouldNeverReachHereThrow(e)
                return null
            }
        }
    }
}
