package jp.co.draratro.ips.portalapp.ptpip.displaystring.dataset

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDisplayStringListType

/**
 * This class is dataset for the ListType defined listType on PTP.
 *
 * @property displayStringList [HashMap]<[Long], [String]>: HashMap of ListType Value and Display
 * String.
 * @property displayStringNum [Int]: number of listType.
 * @property listType [EnumDisplayStringListType]: List Type Code.
 * @property dataType [EnumDataType]: Data Type of the ListType values.
 */
class DisplayStringListDataset(
    val listType: EnumDisplayStringListType,
    val dataType: EnumDataType,
    val displayStringNum: Int,
    val displayStringList: HashMap<Long, String>
) {
    companion object {
        /**
         * Reads, in order, the data type, the unsigned entry count, then each value with its
         * length-prefixed string. firstField is the list type the caller has already read.
         */
        private fun parseDisplayStringListDataset(
            firstField: Int,
            buffer: ByteBuffer
        ): DisplayStringListDataset? {
            val listType = EnumDisplayStringListType.valueOf(firstField)
            val dataType = EnumDataType.valueOf(buffer.short.toInt())
            // Masked to unsigned, so a count of 0xFFFF gives 65535 rather than -1. A count of zero
            // leaves the map empty.
            val displayStringNum = buffer.short.toInt() and 0xffff
            val displayStringMap = HashMap<Long, String>()
            for (i in 1..displayStringNum) {
                val value: Long = getValue(dataType, buffer)
                // Array types, STR and Undefined make getValue return -1, which ends the parse
                // with null.
                if (value == -1L && !isScalarType(dataType)) {
                    return null
                }

                val displayStringLength = buffer.short.toInt() and 0xffff
                val displayStringBuffer = ByteArray(displayStringLength)
                for (j in 0 until displayStringLength) {
                    displayStringBuffer[j] = buffer.get()
                }
                val displayString = String(displayStringBuffer)
                // A repeated value overwrites the earlier string, so the map can hold fewer
                // entries than displayStringNum.
                displayStringMap[value] = displayString
            }
            return DisplayStringListDataset(listType, dataType, displayStringNum, displayStringMap)
        }

        /**
         * Whether getValue reads a value for this [EnumDataType].
         */
        private fun isScalarType(dataType: EnumDataType): Boolean = when (dataType) {
            EnumDataType.INT8, EnumDataType.UINT8, EnumDataType.INT16, EnumDataType.UINT16,
            EnumDataType.INT32, EnumDataType.UINT32, EnumDataType.INT64, EnumDataType.UINT64,
            EnumDataType.UINT128, EnumDataType.INT128 -> true
            else -> false
        }

        /**
         * Parse Display String List dataset.
         *
         * @param buffer [ByteBuffer]: buffer of Display String List dataset.
         * @return [DisplayStringListDataset]: result of Display String List dataset.
         */
        fun parseDisplayStringListDataset(buffer: ByteBuffer): DisplayStringListDataset? {
            try {
                // The list type int is read here, before the inner parse reads any other field.
                return parseDisplayStringListDataset(buffer.int, buffer)
            } catch (e: BufferUnderflowException) {
                // A truncated buffer lands here; if this call returns, the result is null.
                AdbAssert.shouldNeverReachHere(
                    "$e: Failed to parse DisplayStringList dataset. Actual number of listType is less than listTypeNum.")
            }
            return null
        }

        /**
         * Get Value by [EnumDataType].
         *
         * @param buffer [ByteBuffer]: buffer of Display string.
         * @return [Long]: Value by [EnumDataType].
         */
        fun getValue(dataType: EnumDataType, buffer: ByteBuffer): Long {
            return when (dataType) {
                EnumDataType.INT8 -> buffer.get().toLong()
                EnumDataType.UINT8 -> (buffer.get().toLong()) and 0xFF
                EnumDataType.INT16 -> buffer.short.toLong()
                EnumDataType.UINT16 -> (buffer.short.toLong()) and 0xFFFF
                EnumDataType.INT32 -> buffer.int.toLong()
                EnumDataType.UINT32 -> (buffer.int.toLong()) and 0xFFFFFFFFL
                EnumDataType.INT64, EnumDataType.UINT64 -> buffer.long
                // Consumes all 16 bytes; the value returned is the second 8 bytes read.
                EnumDataType.UINT128, EnumDataType.INT128 -> {
                    buffer.long
                    buffer.long
                }
                else -> -1
            }
        }
    }

    /**
     * Get Display String by list type value.
     *
     * @param value [Long]: List type value.
     * @return [String]: Display String.
     */
    fun getDisplayString(value: Long): String = displayStringList[value]?.let {
        // A missing value and an empty string both give "".
        if (it.isNotEmpty()) {
            return it
        }

        // CASE: Does not have Display String for this listType.
        return ""
    } ?: ""
}
