package jp.co.draratro.imagingedgemobile.transfer.ble

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger

/**
 * Builds the byte arrays written to the camera over BLE.
 */
object BleWriteSettingUtil {

    /*
     * Header Format
     * [LENGTH(2)][DATA_TYPE(2)][DATA...(N)]
     */
    private val DATA_TYPE = byteArrayOf(0x00, 0x00)
    private const val LENGTH_LENGTH = 2
    private const val DATA_TYPE_LENGTH = 2
    private const val DATA_TYPE_POSITION = LENGTH_LENGTH
    private const val DATA_POSITION = DATA_TYPE_POSITION + DATA_TYPE_LENGTH

    /**
     * creating write start setting data byte array.
     * @param boxNum about box num.
     */
    fun createWriteStartByte(boxNum: Int): ByteArray {
        // toByte() keeps only the low 8 bits of boxNum, so 256 is sent as 0.
        return byteArrayOf(4, 0, 0, boxNum.toByte(), 0)
    }

    /**
     *  creating write end setting data byte array.
     */
    fun createWriteEndByte(): ByteArray {
        return byteArrayOf(4, 0, 0, 0, 1)
    }

    /**
     *  creating reuquest ap list start setting data byte array.
     */
    fun createWriteRequestApListStartByte(): ByteArray {
        return byteArrayOf(3, 0, 0, 0)
    }

    /**
     * creating request ap list end setting data byte array.
     */
    fun createWriteRequestApListEndByte(): ByteArray {
        return byteArrayOf(3, 0, 0, 1)
    }

    /**
     *  creating wifi start setting data byte array.
     */
    fun createWriteWifiStartByte(): ByteArray {
        return byteArrayOf(3, 0, 0, 0)
    }

    /**
     * creating wifi end setting data byte array.
     */
    fun createWriteWifiEndByte(): ByteArray {
        // These are the same bytes as createWriteRequestApListEndByte().
        return byteArrayOf(3, 0, 0, 1)
    }

    /**
     *  Create Pairing Start Byte format.
     */
    fun createPairingStartByte(): ByteArray {
        return byteArrayOf(6, 8, 1, 0, 0, 0, 0)
    }

    /**
     * get write data byte array.
     * @param data for write data
     * @return write data byte
     */
    fun getWriteData(data: Int): ByteArray {
        // Each decimal digit becomes one byte, so 123 gives the frame 00 05 00 00 01 02 03. A
        // negative value throws NumberFormatException, because '-' is parsed as a digit.
        val datas = splitData(data)
        val data2 = ByteArray(datas.size)
        for (i in datas.indices) {
            data2[i] = datas[i].toByte()
        }
        return createWriteData(data2)
    }

    /**
     * get write data byte array.w
     * @param data for write data
     * @param byteSize write data byte size.
     * @return write data byte
     */
    fun getWriteData(data: Int, byteSize: Int): ByteArray {
        // Digits are right-aligned in byteSize bytes, so 42 with byteSize 4 gives 00 00 04 02.
        // When there are more digits than byteSize, the leading ones are dropped.
        val datas = splitData(data)
        val data2 = ByteArray(byteSize)
        var j = datas.size - 1

        // fill from the right, pad with 0 on the left.
        for (i in byteSize - 1 downTo 0) {
            if (j < 0) {
                data2[i] = 0
            } else {
                data2[i] = datas[j--].toByte()
            }
        }
        return createWriteData(data2)
    }

    /**
     * get write data byte array.
     * @param data1 for write data
     * @param data2 for write data
     * @param data3 for write data
     * @return write data byte
     */
    fun getWriteData(data1: Int, data2: Int, data3: Int): ByteArray {
        // The digits of the three values are joined with no separator, so (12, 3, 45) and (1, 23,
        // 45) give the same payload.
        val datas1 = splitData(data1)
        val datas2 = splitData(data2)
        val datas3 = splitData(data3)

        return createWriteData(
            getDataBytes(datas1), getDataBytes(datas2), getDataBytes(datas3)
        )
    }

    /**
     * convert data list to data byte.
     * @param datas data to convert byte
     * @return converted data byte
     */
    private fun getDataBytes(datas: List<Int>): ByteArray {
        val data = ByteArray(datas.size)
        for (i in datas.indices) {
            data[i] = datas[i].toByte()
        }
        return data
    }

    /**
     * get write data byte array.
     * @param data for write data
     * @return write data byte
     */
    fun getWriteData(data: String?): ByteArray? {
        val result: ByteArray?
        if (data == null) {
            return null
        }
        result = try {
            // The UTF-8 bytes go in as they are, so the length field counts bytes, not characters.
            val encoding: Charset = charset("UTF-8")
            createWriteData(data.toByteArray(encoding))
        } catch (e: UnsupportedEncodingException) {
            DebugLogger.e("error:$e")
            return null
        }
        return result
    }

    /**
     * create write data byte array.
     * @param data for write data
     * @return write data byte
     */
    private fun createWriteData(vararg data: ByteArray): ByteArray {
        var size = 0
        for (i in data.indices) {
            size += data[i].size
        }

        val allItem = ByteArray(size)

        var index = 0
        for (i in data.indices) {
            for (j in data[i].indices) {
                allItem[index] = data[i][j]
                index++
            }
        }

        val dataLength = size
        // The frame is the 4-byte header followed by the payload.
        val write = ByteArray(dataLength + DATA_POSITION)
        DebugLogger.d("data write LENGTH = $dataLength")

        // The length is big-endian and covers the type field plus the payload, so a 3-byte payload
        // gives 00 05. Only 16 bits are kept, which fits payloads up to 65533 bytes.
        val lengthBytes = byteArrayOf(((dataLength + DATA_TYPE_LENGTH) shr 8 and 0xff).toByte(), ((dataLength + DATA_TYPE_LENGTH) and 0xff).toByte())

        System.arraycopy(lengthBytes, 0, write, 0, LENGTH_LENGTH)
        System.arraycopy(DATA_TYPE, 0, write, DATA_TYPE_POSITION, DATA_TYPE.size)

        System.arraycopy(allItem, 0, write, DATA_POSITION, dataLength)

        return write
    }

    /**
     * Split the data at the time of a single digit and multiple digits.
     *
     * @param data split data
     * @return Split data
     */
    private fun splitData(data: Int): List<Int> {
        val result: MutableList<Int> = ArrayList()
        // * Depending on the data,
        // * it will correspond to the case of data to be sent by each digit.
        // * It means that the regard dataWidth is one byte.
        if (data.toString().length == 1) {
            result.add(data)
        } else {
            val dataString = data.toString()
            for (i in dataString.indices) {
                val digit = "" + dataString[i]
                result.add(digit.toInt())
            }
        }
        return result
    }
}
