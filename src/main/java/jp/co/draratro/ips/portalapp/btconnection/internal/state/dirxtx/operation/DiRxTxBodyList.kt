/*
 * LinkedList of byte-array fragments handed to the result callback. toByteArrays joins them into
 * one array in list order.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation

import java.io.ByteArrayOutputStream
import java.util.LinkedList

/**
 * Operation→Stateへデータを渡すときのLinkedList
 *
 */
class DiRxTxBodyList : LinkedList<ByteArray>() {

    /**
     * ByteArrayを統合して返す関数
     * @return ByteArray
     */
    fun toByteArrays(): ByteArray {
        ByteArrayOutputStream().use { os ->
            var e = poll()
            while (e != null) {
                os.write(e)
                e = poll()
            }
            return os.toByteArray()
        }
    }

}
