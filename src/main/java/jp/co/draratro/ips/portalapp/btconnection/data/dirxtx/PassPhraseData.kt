/*
 * Holds a passphrase sent as UTF-8 bytes; it has no parser.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

data class PassPhraseData(val passPhrase: String): AbstractDiRxTxData {

    override fun serialize(): ByteArray {
        return passPhrase.toByteArray()
    }

}
