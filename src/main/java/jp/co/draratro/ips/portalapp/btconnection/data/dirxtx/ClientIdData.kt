/*
 * Extracts a client identifier from a BLE characteristic whose first byte gives the identifier
 * length: 2, 4 or 16. The interface holds only the companion parse, which returns the raw
 * identifier bytes with the tag removed, not a ClientIdData object.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil
import jp.co.draratro.ips.portalapp.common.log.AdbLog

interface ClientIdData {

    companion object {
        /** 2byte UUID を表す Byte */
        private const val UUID_SIZE_2BYTE: Byte = 2

        /** 4byte UUID を表す Byte */
        private const val UUID_SIZE_4BYTE: Byte = 4

        /** 16byte UUID を表す Byte */
        private const val UUID_SIZE_16BYTE: Byte = 16

        /**
         * パース処理
         * @param charaValues: ByteArray BLEキャラクタ値
         * @return ByteArray 変換後データ
         */
        fun parse(charaValues: ByteArray): ByteArray? {
            AdbLog.trace(ObjectUtil.bytesToHex(charaValues))

            // 空チェック
            if (charaValues.isEmpty()) {
                return null
            }

            // 各バイトを取得
            return when (charaValues[0]) {
                UUID_SIZE_2BYTE -> {
                    if (charaValues.size != 3) {
                        return null
                    }
                    charaValues.copyOfRange(1, 3)
                }
                UUID_SIZE_4BYTE -> {
                    if (charaValues.size != 5) {
                        return null
                    }
                    charaValues.copyOfRange(1, 5)
                }
                UUID_SIZE_16BYTE -> {
                    if (charaValues.size != 17) {
                        return null
                    }
                    charaValues.copyOfRange(1, 17)
                }
                else -> return null
            }
        }

    }

}
