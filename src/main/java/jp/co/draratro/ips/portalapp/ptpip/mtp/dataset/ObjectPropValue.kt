/*
 * Wraps one decoded MTP value together with its data type. valueOf picks a reader by type and
 * stores the result as a boxed number, a BigInteger, a primitive array, a BigInteger array or a
 * String. Each typed accessor returns the stored value only if its runtime kind matches, and
 * otherwise returns a fixed fallback. The unsigned accessors share storage with the signed ones,
 * and emptyValue marks a missing value through the Undefined type.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp.dataset

import java.math.BigInteger
import java.nio.ByteBuffer

import jp.co.draratro.ips.portalapp.ptpip.mtp.MtpUtils
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumDataType
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils

import kotlin.jvm.JvmStatic

class ObjectPropValue {
    /**
     * The runtime kind of this object, not dataType, decides which accessor returns real data.
     */
    private val value: Any
    val dataType: EnumDataType

    constructor(value: Any, dataType: EnumDataType) {
        this.value = value
        this.dataType = dataType
    }

    /**
     * False for emptyValue() and for any value built with the Undefined type.
     */
    val isValid: Boolean
        get() = dataType != EnumDataType.Undefined

    /**
     * Returns -1 when the stored kind differs, so a stored -1 cannot be told apart from a mismatch
     * by the result alone.
     */
    fun int8Value(): Byte {
        return if (value is Byte) {
            value
        } else -1
    }

    fun int16Value(): Short {
        return if (value is Short) {
            value
        } else -1
    }

    fun int32Value(): Int {
        return if (value is Int) {
            value
        } else -1
    }

    fun int64Value(): Long {
        return if (value is Long) {
            value
        } else -1
    }

    /**
     * On a mismatch, returns the BigInteger -1.
     */
    fun int128Value(): BigInteger {
        return if (value is BigInteger) {
            value
        } else BigInteger.valueOf(-1L)
    }

    /**
     * On a mismatch, returns a new empty array, never null.
     */
    fun aint8Value(): ByteArray {
        return if (value is ByteArray) {
            value
        } else ByteArray(0)
    }

    fun aint16Value(): ShortArray {
        return if (value is ShortArray) {
            value
        } else ShortArray(0)
    }

    fun aint32Value(): IntArray {
        return if (value is IntArray) {
            value
        } else IntArray(0)
    }

    fun aint64Value(): LongArray {
        return if (value is LongArray) {
            value
        } else LongArray(0)
    }

    fun aint128Value(): Array<BigInteger> {
        // Generic types are erased at runtime, so isArrayOf checks the actual component type
        // before the cast.
        return if (value is Array<*> && value.isArrayOf<BigInteger>()) {
            @Suppress("UNCHECKED_CAST")
            value as Array<BigInteger>
        } else arrayOf()
    }

    /**
     * Returns the same signed storage, so a UINT8 value of 0xFF comes back as the Byte -1;
     * widening with toInt() and 0xFF gives 255.
     */
    fun uint8Value(): Byte {
        return int8Value()
    }

    fun uint16Value(): Short {
        return int16Value()
    }

    fun uint32Value(): Int {
        return int32Value()
    }

    fun uint64Value(): Long {
        return int64Value()
    }

    fun uint128Value(): BigInteger {
        return int128Value()
    }

    fun auint8Value(): ByteArray {
        return aint8Value()
    }

    fun auint16Value(): ShortArray {
        return aint16Value()
    }

    fun auint32Value(): IntArray {
        return aint32Value()
    }

    fun auint64Value(): LongArray {
        return aint64Value()
    }

    fun auint128Value(): Array<BigInteger> {
        return aint128Value()
    }

    /**
     * Returns an empty string when the stored value is not a String.
     */
    fun stringValue(): String {
        return if (value is String) {
            value
        } else ""
    }

    override fun toString(): String {
        var str = ""
        // Formats by the runtime kind of the value: numbers as zero-padded hex sized to their
        // width, arrays by their default object text followed by the element count, and strings
        // as-is.
        when (value) {
            is Byte -> {
                str = StringUtils.format("$dataType, 0x%02X", value)
            }
            is Short -> {
                str = StringUtils.format("$dataType, 0x%04X", value)
            }
            is Int -> {
                str = StringUtils.format("$dataType, 0x%08X", value)
            }
            is Long -> {
                str = StringUtils.format("$dataType, 0x%016X", value)
            }
            is BigInteger -> {
                str = StringUtils.format("$dataType, 0x%032X", value)
            }
            is ByteArray -> {
                // String templates on arrays print the object's identity text, not its elements.
                str = "$dataType, $value, ${value.size}"
            }
            is ShortArray -> {
                str = "$dataType, $value, ${value.size}"
            }
            is IntArray -> {
                str = "$dataType, $value, ${value.size}"
            }
            is LongArray -> {
                str = "$dataType, $value, ${value.size}"
            }
            is Array<*> -> {
                str = "$dataType, $value, ${value.size}"
            }
            is String -> {
                str = "$dataType, $value"
            }
            else -> {
                str = "$dataType, $value"
            }
        }
        return str
    }

    companion object {
        @JvmStatic
        fun valueOf(buffer: ByteBuffer, dataType: EnumDataType): ObjectPropValue {
            val value: Any
            value = when (dataType) {
                // Signed and unsigned types of the same width are read identically; only the
                // Kotlin type of the result differs.
                EnumDataType.INT8, EnumDataType.UINT8 -> buffer.get()
                EnumDataType.INT16, EnumDataType.UINT16 -> buffer.short
                EnumDataType.INT32, EnumDataType.UINT32 -> buffer.int
                EnumDataType.INT64, EnumDataType.UINT64 -> buffer.long
                // The 128-bit scalars use separate signed and unsigned readers, while both 128-bit
                // array types share one reader.
                EnumDataType.INT128 -> MtpUtils.getInt128Value(buffer)
                EnumDataType.UINT128 -> MtpUtils.getUint128Value(buffer)
                EnumDataType.AINT8, EnumDataType.AUINT8 -> MtpUtils.getByteArray(buffer)
                EnumDataType.AINT16, EnumDataType.AUINT16 -> MtpUtils.getShortArray(buffer)
                EnumDataType.AINT32, EnumDataType.AUINT32 -> MtpUtils.getIntArray(buffer)
                EnumDataType.AINT64, EnumDataType.AUINT64 -> MtpUtils.getLongArray(buffer)
                EnumDataType.AINT128, EnumDataType.AUINT128 -> MtpUtils.getInt128Array(buffer)
                // Any type not listed above, including Undefined, reads no bytes and stores a
                // plain object, so every accessor returns its fallback.
                EnumDataType.STR -> MtpUtils.getStringValue(EnumDataType.STR, buffer)
                else -> Any()
            }
            // Keeps the requested dataType even when the stored value is only a placeholder.
            return ObjectPropValue(value, dataType)
        }

        /**
         * Pairs a plain placeholder object with the Undefined type, so isValid is false and every
         * accessor returns its fallback.
         */
        @JvmStatic
        fun emptyValue(): ObjectPropValue {
            return ObjectPropValue(Any(), EnumDataType.Undefined)
        }
    }
}
