/*
 * Serializes an SSID, a password and a security code into one length-prefixed record: a length
 * byte and the ASCII bytes of the SSID, then the same for the password, then a length byte fixed
 * at 1 and a single security byte.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist

import android.text.TextUtils

import java.util.ArrayList

import kotlin.text.Charsets

/**
 * WiFi設定の書き込みデータ（SSID長、SSID、パスワード長、パスワード、セキュリティ長、セキュリティ）を作成する。
 */
object XperiaApInfoWriteSettingUtil {
    /**
     * Each length field and the security value take exactly one byte, and SECURITY_LENGTH_VALUE is
     * the constant stored in the security length field.
     */
    private const val SSID_LENGTH_LENGTH = 1
    private const val PASSWORD_LENGTH_LENGTH = 1
    private const val SECURITY_LENGTH_LENGTH = 1
    private const val SECURITY_DATA_LENGTH = 1
    private const val SECURITY_LENGTH_VALUE = 1

    fun createWriteData(ssid: String, password: String, securityData: Int): ByteArray {
        val ssidLength = ssid.toByteArray(Charsets.US_ASCII).size

        val passwordLength = if (TextUtils.isEmpty(password)) 0 else password.toByteArray(Charsets.US_ASCII).size

        val ssidBytes = getDataBytes(ssid)
        val passwordBytes = getDataBytes(password)
        val securityBytes = getDataBytes(securityData)
        // Example: SSID "cam" with password "abcd1234" gives 1+3+1+8+1+1 = 15 bytes, while "cam"
        // with an empty password gives 7.
        val writeSize = SSID_LENGTH_LENGTH + ssidLength + PASSWORD_LENGTH_LENGTH + passwordLength + SECURITY_LENGTH_LENGTH + SECURITY_DATA_LENGTH
        val result = ByteArray(writeSize)

        var index = 0
        result[index] = ssid.length.toByte()
        index += SSID_LENGTH_LENGTH
        System.arraycopy(ssidBytes, 0, result, index, ssidLength)
        index += ssidLength
        result[index] = password.length.toByte()
        index += PASSWORD_LENGTH_LENGTH
        // For an empty password only the 0 length byte is written, so the security length byte
        // comes right after it.
        if (!TextUtils.isEmpty(password)) {
            System.arraycopy(passwordBytes, 0, result, index, passwordLength)
            index += passwordLength
        }
        result[index] = SECURITY_LENGTH_VALUE.toByte()
        index += SECURITY_LENGTH_LENGTH
        System.arraycopy(securityBytes, 0, result, index, SECURITY_DATA_LENGTH)
        return result
    }

    private fun splitData(data: Int): List<Int> {
        val list: MutableList<Int> = ArrayList()
        list.add(data)
        return list
    }

    /**
     * The Int is wrapped in a one-element list and converted with toByte, which keeps only its low
     * 8 bits, so exactly one security byte is produced.
     */
    private fun getDataBytes(data: Int): ByteArray {
        val dataList = splitData(data)
        val dataArray = ByteArray(dataList.size)
        for (i in dataList.indices) {
            dataArray[i] = dataList[i].toByte()
        }
        return dataArray
    }

    private fun getDataBytes(data: String): ByteArray {
        return data.toByteArray(Charsets.US_ASCII)
    }
}
