/*
 * Parses a storage ID array, a 32-bit count followed by that many 32-bit IDs in the buffer's byte
 * order, into an EnumSet and offers membership, size and string form over it.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.nio.ByteBuffer
import java.util.EnumSet
import java.util.LinkedList
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumStorageID

/**
 * カメラのstorage IDs を管理するクラス .
 */
class StorageIDs(val storageIds: EnumSet<EnumStorageID>) {
    operator fun contains(storageId: EnumStorageID): Boolean {
        return storageIds.contains(storageId)
    }

    fun size(): Int {
        return storageIds.size
    }

    override fun toString(): String {
        return storageIds.toString()
    }

    companion object {
        /**
         * StorageIDsのバイト列を解析し保有するstorage IDsを保持します.
         * @param buffer StorageIDsのバイト列
         * @return 自インスタンス
         */
        @JvmStatic
        fun valueOf(buffer: ByteBuffer): StorageIDs {
            val ids: MutableList<EnumStorageID> = LinkedList()
            val num = buffer.int
            AdbLog.trace(num)
            for (i in 0 until num) {
                ids.add(EnumStorageID.valueOf(buffer.int))
            }
            if (ids.isNotEmpty()) {
                // EnumSet drops duplicates, so a count of 2 listing the same ID twice gives size
                // 1. EnumSet.copyOf throws on an empty collection, hence the separate branch,
                // which a zero or negative count also reaches.
                return StorageIDs(EnumSet.copyOf(ids))
            } else {
                AdbAssert.shouldNeverReachHere("Empty StorageIDs.")
                return StorageIDs(EnumSet.noneOf(EnumStorageID::class.java))
            }
        }
    }
}
