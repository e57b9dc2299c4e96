/*
 * Converts DiRxTx control frames between byte arrays and objects. Each frame is a 13-byte header
 * followed by a body. parse reads one received array into an instance. createList and
 * Builder.build produce lists of outgoing frames, which toByteArray then serializes one by one.
 * createList takes bodies the caller has already split, while the Builder splits one data array
 * into chunks sized by getMaxDataSize for its MTU. Every frame in a list has the same ope-code,
 * data type and session ID, and carries the list size in indexMax and its own 1-based position in
 * indexNo.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx

import java.util.LinkedList
import kotlin.math.min

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.StringUtils
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * DiRxTx コントロールデータ構造フォーマット を表すクラス
 *
 * @property length レングス
 * @property opeCode ope-code/エラーコード
 * @property indexMax インデックスmax
 * @property indexNo インデックスNo.
 * @property dataType データTYPE
 * @property sessionId セッションID
 * @property reserved reserved
 * @property data データ
 */
class DiRxTxControlData(
    val length: Byte,
    val opeCode: EnumDiRxTxOpeCode,
    val indexMax: Byte,
    val indexNo: Byte,
    val dataType: ByteArray,
    val sessionId: Byte,
    val data: ByteArray,
) {

    companion object {
        // データ構造の各要素のバイト数
        private const val SIZE_LENGTH = 1
        private const val SIZE_OPE_CODE = 2
        private const val SIZE_INDEX_MAX = 1
        private const val SIZE_INDEX_NO = 1
        private const val SIZE_DATA_TYPE = 4
        private const val SIZE_SESSION_ID = 1
        /**
         * The seven field sizes add up to SIZE_HEADER = 13 bytes. The length byte counts every
         * byte after itself, so a whole frame is length + 1 bytes.
         */
        private const val SIZE_RESERVED = 3

        // ヘッダサイズ
        private const val SIZE_HEADER = SIZE_LENGTH +
            SIZE_OPE_CODE +
            SIZE_INDEX_MAX +
            SIZE_INDEX_NO +
            SIZE_DATA_TYPE +
            SIZE_SESSION_ID +
            SIZE_RESERVED

        /**
         * ATT_OP_CODE_SIZE and ATT_HANDLE_SIZE are taken off the MTU in getMaxDataSize along with
         * the header. MIN_MTU is the smallest MTU the Builder accepts.
         */
        private const val ATT_OP_CODE_SIZE = 1
        private const val ATT_HANDLE_SIZE = 2
        private const val MIN_MTU = 23

        /**
         * byte配列からインスタンスを作る
         *
         * @param values byte配列
         * @return インスタンス
         */
        fun parse(values: ByteArray): DiRxTxControlData? {
            AdbLog.trace(ObjectUtil.bytesToHex(values))

            if (values.isEmpty()) {
                AdbAssert.shouldNeverReachHere("Empty values.")
                return null
            }

            // Anything shorter than the 13-byte header cannot hold every field. Exactly 13 bytes
            // is accepted and gives an empty body.
            if (values.size < SIZE_HEADER) {
                AdbAssert.shouldNeverReachHere("Invalid values. values.size=${values.size}")
                return null
            }

            // 各項目を取り出す
            val length = values[0]
            var startPos = SIZE_LENGTH
            // If EnumDiRxTxOpeCode.valueOf does not recognise the ope-code, parse returns null
            // without an assertion.
            val opeCode = EnumDiRxTxOpeCode.valueOf(values.copyOfRange(startPos, startPos + SIZE_OPE_CODE)) ?: return null
            startPos += SIZE_OPE_CODE
            val indexMax = values[startPos]
            startPos += SIZE_INDEX_MAX
            val indexNo = values[startPos]
            startPos += SIZE_INDEX_NO
            val dataType = values.copyOfRange(startPos, startPos + SIZE_DATA_TYPE)
            startPos += SIZE_DATA_TYPE
            val sessionId = values[startPos]
            // The three reserved bytes are skipped and not stored, so the body is everything from
            // offset 13 to the end.
            startPos += SIZE_SESSION_ID + SIZE_RESERVED
            val data = values.copyOfRange(startPos, values.size)

            // 整合チェック
            if ((length.toUByte().toInt() + 1) != SIZE_HEADER + data.size) {
                // This is reached when the length byte, read unsigned, plus one differs from the
                // array size. For example, a 5-byte body needs length 17 (0x11), because 17 + 1 =
                // 13 + 5.
                AdbAssert.shouldNeverReachHere("Invalid length. length=$length")
                return null
            }

            return DiRxTxControlData(
                length,
                opeCode,
                indexMax,
                indexNo,
                dataType,
                sessionId,
                data,
            )
        }

        /**
         * インスタンスリストを作成する
         *
         * @param opeCode opeコード
         * @param dataType データTYPE
         * @param sessionId セッションID
         * @param bodyList コントローデータ(send)のbodyのリスト
         * @return インスタンスリスト
         */
        fun createList(
            opeCode: EnumDiRxTxOpeCode,
            dataType: ByteArray,
            sessionId: Byte,
            bodyList: LinkedList<ByteArray>,
        ): LinkedList<DiRxTxControlData> {
            val instanceListLinkedList = LinkedList<DiRxTxControlData>()

            // indexMax is the number of bodies, so an empty bodyList gives an empty result. Each
            // body becomes exactly one frame, with no size check against any MTU.
            val indexMax = bodyList.size.toByte()
            for (indexNo in 1..indexMax) {
                // indexNo starts at 1, so the body at list index i goes into the frame numbered i
                // + 1.
                val data = bodyList[indexNo - 1] // index=0 〜
                // The length is body size + 12, that is header 13 + body - 1, which is the rule
                // parse checks. A 243-byte body gives 255.
                val length = (data.size + 12).toByte()
                val instance = DiRxTxControlData(
                    length = length,
                    opeCode = opeCode,
                    indexMax = indexMax,
                    indexNo = indexNo.toByte(),
                    dataType,
                    sessionId = sessionId,
                    data = data,
                )
                instanceListLinkedList.add(instance)
            }
            return instanceListLinkedList
        }

        /**
         * Takes 1 + 2 + 13 = 16 bytes off the MTU and caps the result at 243. MTU 23 gives 7, MTU
         * 185 gives 169, and any MTU of 259 or more gives 243.
         */
        fun getMaxDataSize(mtu: Int): Int {
            // ControlDataのBodyの最大サイズ: (MTU - ATT_OP_CODE_SIZE(1) - ATT_HANDLE_SIZE(2) - Header(SIZE_HEADER)) or 243
            return min((mtu - ATT_OP_CODE_SIZE - ATT_HANDLE_SIZE - SIZE_HEADER), 243)
        }
    }

    /**
     * このクラスのインスタンスを生成するためのクラス
     *
     * @property mtu MTU
     * @property sessionId セッションID
     */
    class Builder(private val mtu: Int, private val sessionId: Byte) {

        private var opeCode: EnumDiRxTxOpeCode? = null
        /**
         * Starts as four zero bytes and is overwritten in place by setDataType. Every frame that
         * build returns holds this same array, not a copy of it.
         */
        private val dataType = ByteArray(SIZE_DATA_TYPE)
        private var data: ByteArray? = null

        /**
         * Rejecting an MTU below 23 means getMaxDataSize returns at least 7 here, which keeps the
         * divisor in getIndexMax above zero.
         */
        init {
            if (mtu < MIN_MTU) {
                throw IllegalArgumentException("mtu($mtu) is too small.")
            }
        }

        fun setOpeCode(opeCode: EnumDiRxTxOpeCode): Builder {
            this.opeCode = opeCode
            return this
        }

        fun setDataType(dataType: ByteArray): Builder {
            // Copies into the existing four-byte array from its start. A shorter source leaves the
            // later bytes unchanged, and the source must be no longer than four bytes.
            dataType.copyInto(destination = this.dataType, startIndex = 0)
            return this
        }

        /**
         * Null and an empty array both make build emit a single frame with an empty body.
         */
        fun setData(data: ByteArray?): Builder {
            this.data = data
            return this
        }

        /**
         * インスタンスを作成する
         *
         * @return インスタンスリスト
         */
        fun build(): LinkedList<DiRxTxControlData> {
            // setOpeCode must be called before build; otherwise an IllegalArgumentException is
            // thrown before any frame is made.
            val localOpeCode: EnumDiRxTxOpeCode = opeCode ?: throw IllegalArgumentException("opeCode is null")

            val instanceListLinkedList = LinkedList<DiRxTxControlData>()

            val indexMax = getIndexMax()
            var offset = 0
            // Each pass takes the next chunk and moves offset forward by its size. For 20 bytes at
            // MTU 23, the chunks are 7, 7 and 6 bytes, taken at offsets 0, 7 and 14.
            for (indexNo in 1..indexMax) {
                val dataTrim = trimData(offset)
                offset += dataTrim.size
                val length = (dataTrim.size + 12).toByte()
                val instance = DiRxTxControlData(
                    length = length,
                    opeCode = localOpeCode,
                    indexMax = indexMax,
                    indexNo = indexNo.toByte(),
                    dataType,
                    sessionId = sessionId,
                    data = dataTrim,
                )
                instanceListLinkedList.add(instance)
            }
            return instanceListLinkedList
        }

        /**
         * indexMaxを算出する
         *
         * @return インデックスのmax
         */
        private fun getIndexMax(): Byte {
            val localData = data ?: return 1
            val maxDataSize = getMaxDataSize(mtu)
            if (localData.size <= maxDataSize) {
                return 1
            }
            // Ceiling division of the data size by the chunk limit: 20 bytes with a 7-byte limit
            // is 2 remainder 6, which gives 3.
            return if (localData.size % maxDataSize > 0) {
                (localData.size / maxDataSize) + 1
            } else {
                (localData.size / maxDataSize)
            }.toByte()
        }

        /**
         * indexで指定された位置から最大データサイズのbyte配列を作る
         *
         * @param offset オフセット
         * @return 配列
         */
        private fun trimData(offset: Int): ByteArray {
            val localData = data ?: return ByteArray(0)
            // An offset past the last index gives an empty array. Otherwise the chunk is the
            // smaller of the size limit and the bytes left, so only the last chunk can be short.
            if (offset > localData.lastIndex) {
                return ByteArray(0)
            } else {
                val maxDataSize = getMaxDataSize(mtu)
                return localData.copyOfRange(offset, offset + min(maxDataSize, localData.size - offset))
            }
        }
    }

    /**
     * Never assigned after creation, so the reserved bytes are zero in toString and are left as
     * the zeros of the fresh array in toByteArray.
     */
    private val reserved: ByteArray = ByteArray(SIZE_RESERVED)

    /**
     * Prints each header field as two-digit hex and the body as space-separated hex bytes. It
     * expects dataType to have at least four bytes.
     */
    override fun toString(): String {
        val sb = StringBuilder("${super.toString()} (0x) ")
        sb.append("length=" + StringUtils.format("%02x", length) + ", ")
        sb.append("opeCode=" + opeCode + ", ")
        sb.append("indexMax=" + StringUtils.format("%02x", indexMax) + ", ")
        sb.append("indexNo=" + StringUtils.format("%02x", indexNo) + ", ")
        sb.append("dataType=" + StringUtils.format("%02x %02x %02x %02x", dataType[0], dataType[1], dataType[2], dataType[3]) + ", ")
        sb.append("sessionId=" + StringUtils.format("%02x", sessionId) + ", ")
        sb.append("reserved=" + StringUtils.format("%02x %02x %02x", reserved[0], reserved[1], reserved[2]) + ", ")
        sb.append("data(size: ${data.size})=")
        for (i in 0..data.lastIndex) {
            sb.append(StringUtils.format("%02x", data[i]))
            if (i < data.lastIndex) {
                sb.append(" ")
            }
        }
        return sb.toString()
    }

    /**
     * このクラスのインスタンスをbyte配列に変換する
     *
     * @return byte配列
     */
    fun toByteArray(): ByteArray {
        // The output size is the length byte read unsigned, plus one, so 0xFF gives 256 bytes. The
        // body is copied at offset 13 and has to fit in that size.
        val outBytes = ByteArray(length.toUByte().toInt() + 1)
        var startPos = 0
        outBytes[startPos] = length
        startPos += SIZE_LENGTH
        opeCode.code.copyInto(destination = outBytes, destinationOffset = startPos, startIndex = 0)
        startPos += SIZE_OPE_CODE
        outBytes[startPos] = indexMax
        startPos += SIZE_INDEX_MAX
        outBytes[startPos] = indexNo
        startPos += SIZE_INDEX_NO
        dataType.copyInto(destination = outBytes, destinationOffset = startPos, startIndex = 0)
        startPos += SIZE_DATA_TYPE
        outBytes[startPos] = sessionId
        startPos += SIZE_SESSION_ID + SIZE_RESERVED
        data.copyInto(destination = outBytes, destinationOffset = startPos, startIndex = 0)
        return outBytes
    }
}
