/*
 * Holds an image's pixel width and height, which parse decodes as two consecutive 4-byte ints in
 * the buffer's current byte order, advancing the position by 8.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * 画像パラメータ情報
 *
 * @property[imagePixWidth] 画像の横幅のピクセル数
 * @property[imagePixHeight] 画像の縦幅のピクセル数
 */
data class ImageParam(
    val imagePixWidth: Int,
    val imagePixHeight: Int
) {
    companion object {
        fun parse(data: ByteBuffer): ImageParam? {
            try {
                val imagePixWidth = data.int
                val imagePixHeight = data.int
                return ImageParam(
                    imagePixWidth,
                    imagePixHeight
                )
            } catch (e: IndexOutOfBoundsException) {
                // The assert receives the caught exception, and null is returned in place of a
                // half-read object.
                AdbAssert.shouldNeverReachHereThrow(e)
                return null
            }
        }
    }
}
