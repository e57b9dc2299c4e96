/*
 * Holds the content management information header, a 2-byte version followed by two reserved
 * bytes, which parse decodes from a ByteBuffer. Because reserve is a ByteArray, equals, hashCode
 * and toString are written by hand so that instances compare, hash and print by array contents
 * rather than array identity.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * コンテンツ管理情報
 *
 * @property[version] コンテンツ管理情報のバージョン
 * @property[reserve] 予約 ナルチャーで 00 00 を送信
 */
data class ManagementInformation(
    val version: Short,
    val reserve: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ManagementInformation

        if (version != other.version) return false
        if (!reserve.contentEquals(other.reserve)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        result = 31 * result + reserve.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "ManagementInformation(version=$version, reserve=${reserve.contentToString()})"
    }

    companion object {
        /**
         * Consumes 4 bytes from the current position. If the buffer is too short, the assert gets
         * the exception and null is returned, and the position may already sit past the version.
         */
        fun parse(data: ByteBuffer): ManagementInformation? {
            try {
                val version = data.short
                return ManagementInformation(
                    version,
                    ByteArray(2).also { data.get(it) }
                )
            } catch (e: BufferUnderflowException) {
                AdbAssert.shouldNeverReachHereThrow(e)
                return null
            }
        }
    }
}
