/*
 * Decodes one entry of the in-camera selected transfer list from a ByteBuffer and holds its
 * fields. parse reads the fields strictly in wire order and leaves the position just after the
 * entry, so reordering any read would misalign every later field. equals, hashCode and toString
 * are written by hand so that umid is compared, hashed and printed by contents. All three leave
 * out contentsListCreationDateTimeUtc, which is assigned after construction.
 */
package jp.co.draratro.ips.portalapp.ptpip.contentstransfer.data

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

import jp.co.draratro.ips.portalapp.common.log.AdbAssert

/**
 * カメラ内選択転送情報
 *
 * @property[slotNumber] スロット番号
 * 0x00000001 スロット1　0x00000002 スロット2　それ以外	未定義
 * @property[contentId] コンテンツID情報
 * コンテンツの追加や削除が発生しない限りは一意の識別ID
 * (CANONの場合ObjectHandle)
 * @property[fileId] ファイルID情報
 * コンテンツをファイルアクセスするための識別ID
 * @property[filePath] 以下の順番で空き容量の多い順ソート
 * "\Card\DCIM" "A:\Card" "C:\Card"
 * リムーバブルディスク (MTPサポートカード1)
 * (例) "\Card\DCIM\SONYALPHA\DSC0001.JPG"
 * "\Card\MP_ROOT\100CANON\MVI00002.MP4"
 * @property[fileFormat] ファイルフォーマット
 * @property[fileSize] ファイルサイズ バイト単位
 * @property[umid] E.3.2.85. UMID
 * SMPTE 330M におけるUMIDの基本型の生成に準じる
 * @property[imageType] 画像種別情報
 * @property[shotMarks] ショットマーク情報
 * 0x00:ショットマーク無し　0x01:ショットマーク有り
 * @property[shortVideoLength] ショートムービーの長さ
 * @property[videoParam] 動画パラメータ 動画の場合のみ設定
 */
data class SelectOnCameraTransferContentInfo(
    val slotNumber: Int,
    val contentId: Int,
    val fileId: Short,
    val filePath: String,
    val fileFormat: EnumContentFileFormat,
    val fileSize: Long,
    val umid: ByteArray,
    val imageType: EnumContentImageType,
    val shotMarks: List<Boolean>,
    val shortVideoLength: Byte,
    val videoParam: SelectOnCameraTransferVideoParam?
) {
    /**
     * Contents list creation date time [ms].
     */
    var contentsListCreationDateTimeUtc: Long = 0

    /**
     * Compares umid by contents, shotMarks by list equality and videoParam by its own equals. Two
     * entries that differ only in contentsListCreationDateTimeUtc count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectOnCameraTransferContentInfo) return false

        if (this.slotNumber != other.slotNumber) return false
        if (this.contentId != other.contentId) return false
        if (this.fileId != other.fileId) return false
        if (this.filePath != other.filePath) return false
        if (this.fileFormat != other.fileFormat) return false
        if (this.fileSize != other.fileSize) return false
        if (!this.umid.contentEquals(other.umid)) return false
        if (this.imageType != other.imageType) return false
        if (this.shotMarks != other.shotMarks) return false
        if (this.shortVideoLength != other.shortVideoLength) return false
        if (this.videoParam != other.videoParam) return false

        return true
    }

    /**
     * Folds the same fields as equals with the multiplier 31, using contentHashCode for umid and 0
     * for a null videoParam, so that equal entries hash alike.
     */
    override fun hashCode(): Int {
        var result = slotNumber.hashCode()
        result = 31 * result + contentId.hashCode()
        result = 31 * result + fileId.hashCode()
        result = 31 * result + filePath.hashCode()
        result = 31 * result + fileFormat.hashCode()
        result = 31 * result + fileSize.hashCode()
        result = 31 * result + umid.contentHashCode()
        result = 31 * result + imageType.hashCode()
        result = 31 * result + shotMarks.hashCode()
        result = 31 * result + shortVideoLength.hashCode()
        result = 31 * result + (videoParam?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return StringBuilder().let {
            it.append("SelectOnCameraTransferContentInfo(")
            it.append("slotNumber=").append(slotNumber)
            it.append(", contentId=").append(contentId)
            it.append(", fileId=").append(fileId)
            it.append(", filePath=").append(filePath)
            it.append(", fileFormat=").append(fileFormat)
            it.append(", fileSize=").append(fileSize)
            it.append(", umid=").append(umid.contentToString())
            it.append(", imageType=").append(imageType)
            it.append(", shotMarks=").append(shotMarks)
            it.append(", shortVideoLength=").append(shortVideoLength)
            it.append(", videoParam=").append(videoParam)
            it.append(")")
            it.toString()
        }
    }

    companion object {
        /**
         * The fixed part of an entry is 68 bytes: 4+4+2, a 4-byte path length, 4 for format, 8 for
         * size, 32 for umid, 1 for type, a 4-byte mark count, 1 for length and a 4-byte video
         * flag. The path bytes, one byte per shot mark and any video parameters come on top of
         * that.
         */
        fun parse(data: ByteBuffer): SelectOnCameraTransferContentInfo? {
            try {
                val slotNumber = data.int
                val contentId = data.int
                val fileId = data.short
                val filePathSize = data.int
                // A corrupt length is rejected before allocation, so a negative or oversized array
                // is never created. The throw goes to the IndexOutOfBoundsException handler.
                if (filePathSize < 0 || filePathSize > data.remaining()) {
                    throw IndexOutOfBoundsException("Invalid file path size: $filePathSize")
                }
                val bytes = ByteArray(filePathSize).also { data.get(it) }
                // Trailing NUL characters are stripped, so a 6-byte field holding A.JPG plus one
                // NUL decodes to A.JPG. NULs in the middle of the path are kept.
                val filePath = String(bytes, StandardCharsets.UTF_8).trimEnd(Char.MIN_VALUE)
                val fileFormat: EnumContentFileFormat = EnumContentFileFormat.valueOf(data.int)
                val fileSize = data.long
                // The UMID is always read as exactly 32 bytes, with no check on its contents.
                val umid = ByteArray(32).also { data.get(it) }
                val imageType = EnumContentImageType.valueOf(data.get())

                // shotMarkは可変長
                val size = data.int
                // Each mark takes one byte: 0x00 gives false and any other value, such as 0x01 or
                // 0x02, gives true. A negative count yields an empty list. A count larger than the
                // bytes left ends in BufferUnderflowException and a null result.
                val shotMarks = mutableListOf<Boolean>().also {
                    repeat(size) { _ ->
                        val shotMark = if (data.get().toInt() == 0x00) {
                            false
                        } else {
                            true
                        }
                        it.add(shotMark)
                    }
                }
                val shortVideoLength = data.get()
                // Any nonzero value in the 4-byte flag means video parameters follow immediately,
                // and zero leaves videoParam null. A null from the nested parse makes this whole
                // entry null.
                val videoParam = if (data.int != 0x0) {
                    SelectOnCameraTransferVideoParam.parse(data) ?: return null
                } else {
                    null
                }
                return SelectOnCameraTransferContentInfo(
                    slotNumber,
                    contentId,
                    fileId,
                    filePath,
                    fileFormat,
                    fileSize,
                    umid,
                    imageType,
                    shotMarks,
                    shortVideoLength,
                    videoParam
                )
            } catch (e: BufferUnderflowException) {
                // A truncated entry is returned as null.
                return null
            } catch (e: IndexOutOfBoundsException) {
                // Reached when the file path length is rejected. Unlike a plain underflow, which
                // returns null silently, this path passes the exception to the assert before
                // returning null.
                AdbAssert.shouldNeverReachHereThrow(e)
                return null
            }
        }
    }
}
