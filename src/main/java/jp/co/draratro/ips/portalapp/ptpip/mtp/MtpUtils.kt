package jp.co.draratro.ips.portalapp.ptpip.mtp

import java.math.BigInteger
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumDataType

object MtpUtils {

    /**
     * Gets the value of INT128 in the buffer as BigInteger.
     *
     * @param buffer the byte buffer that is handling the data.
     * @return the value of INT128 as BigInteger.
     */
    @JvmStatic
    fun getInt128Value(buffer: ByteBuffer): BigInteger {
        return getBigIntegerValue(buffer, false)
    }

    /**
     * Gets the value of UINT128 in the buffer as BigInteger.
     *
     * @param buffer the byte buffer that is handling the data.
     * @return the value of UINT128 as BigInteger.
     */
    @JvmStatic
    fun getUint128Value(buffer: ByteBuffer): BigInteger {
        return getBigIntegerValue(buffer, true)
    }

    /**
     * Reads exactly 16 bytes one at a time, so the buffer's byte order has no effect and the first
     * byte is most significant. All 0xFF gives 2^128-1 unsigned, or -1 signed.
     */
    private fun getBigIntegerValue(buffer: ByteBuffer, isUnsigned: Boolean): BigInteger {
        val byteData = ByteArray(16)
        for (i in 0 until 16) {
            byteData[i] = buffer.get()
        }
        return if (isUnsigned) {
            // Signum 1 treats the bytes as a non-negative magnitude.
            BigInteger(1, byteData)
        } else {
            BigInteger(byteData)
        }
    }

    /**
     * Generates the string from the data type and the value in the buffer.
     *
     * @param dataType the data type of the value.
     * @param buffer   the byte buffer that is handling the data.
     * @return the string.
     */
    @JvmStatic
    fun getStringValue(dataType: EnumDataType, buffer: ByteBuffer): String {
        // Non-STR types return an empty string without reading, so the buffer position is
        // unchanged.
        if (dataType != EnumDataType.STR) {
            return ""
        }

        // The character count is an unsigned 8-bit value
        val numOfElements = (buffer.get().toInt() and 0xFF) * 2
        // The count is in UTF-16 code units of 2 bytes each. For example, 0x05 means 10 bytes, up
        // to 510 bytes for 255; a count of 0 yields "".
        val byteData = ByteArray(numOfElements)
        for (i in 0 until numOfElements) {
            byteData[i] = buffer.get()
        }

        var stringLength = numOfElements
        // Drop the trailing null terminator bytes
        @Suppress("SimplifyNegatedBinaryExpression")
        if (!(numOfElements <= 2)) {
            if (byteData[byteData.size - 2].toInt() == 0) {
                stringLength--
            }
            if (byteData[byteData.size - 1].toInt() == 0) {
                stringLength--
            }
        }

        val charSet: Charset = StandardCharsets.UTF_16LE

        return String(byteData, 0, stringLength, charSet)
    }

    /**
     * Gets the Byte Array from the buffer.
     *
     * @param buffer the byte buffer that is handling the data.
     * @return the Byte Array.
     */
    @JvmStatic
    fun getByteArray(buffer: ByteBuffer): ByteArray {
        // A signed 32-bit element count precedes the elements and is validated before allocation.
        val numOfElements = buffer.int
        checkElementCount(buffer, numOfElements, 1)
        val elementsArray = ByteArray(numOfElements)
        for (i in 0 until numOfElements) {
            elementsArray[i] = buffer.get()
        }
        return elementsArray
    }

    /**
     * Gets the Short Array from the buffer.
     *
     * @param buffer the byte buffer that is handling the data.
     * @return the Short Array.
     */
    @JvmStatic
    fun getShortArray(buffer: ByteBuffer): ShortArray {
        val numOfElements = buffer.int
        checkElementCount(buffer, numOfElements, 2)
        val elementsArray = ShortArray(numOfElements)
        for (i in 0 until numOfElements) {
            elementsArray[i] = buffer.short
        }
        return elementsArray
    }

    /**
     * Gets the Int Array from the buffer.
     *
     * @param buffer the byte buffer that is handling the data.
     * @return the Int Array.
     */
    @JvmStatic
    fun getIntArray(buffer: ByteBuffer): IntArray {
        val numOfElements = buffer.int
        checkElementCount(buffer, numOfElements, 4)
        val elementsArray = IntArray(numOfElements)
        for (i in 0 until numOfElements) {
            elementsArray[i] = buffer.int
        }
        return elementsArray
    }

    /**
     * Gets the Long Array from the buffer.
     *
     * @param buffer the byte buffer that is handling the data.
     * @return the Long Array.
     */
    @JvmStatic
    fun getLongArray(buffer: ByteBuffer): LongArray {
        val numOfElements = buffer.int
        checkElementCount(buffer, numOfElements, 8)
        val elementsArray = LongArray(numOfElements)
        for (i in 0 until numOfElements) {
            elementsArray[i] = buffer.long
        }
        return elementsArray
    }

    /**
     * Gets the INT128 / UINT128(BigInteger) Array from the buffer.
     *
     * @param buffer the byte buffer that is handling the data.
     * @return the INT128 / UINT128(BigInteger) Array.
     */
    @JvmStatic
    fun getInt128Array(buffer: ByteBuffer): Array<BigInteger> {
        val numOfElements = buffer.int
        checkElementCount(buffer, numOfElements, 16)
        val elementsArray = Array<BigInteger>(numOfElements) { BigInteger.ZERO }
        for (i in 0 until numOfElements) {
            elementsArray[i] = getInt128Value(buffer)
        }
        return elementsArray
    }

    /**
     * Rejects negative counts and counts that need more bytes than remain, before any allocation.
     * For example, 100 bytes remaining with 8-byte elements allows at most 12 elements.
     */
    private fun checkElementCount(buffer: ByteBuffer, numOfElements: Int, elementSize: Int) {
        if (numOfElements < 0 || numOfElements > buffer.remaining() / elementSize) {
            throw BufferUnderflowException()
        }
    }
}
