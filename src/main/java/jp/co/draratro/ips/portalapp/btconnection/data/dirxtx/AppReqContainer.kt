/*
 * Pairs a request code with an optional input parameter, which is null for requests that carry no
 * data; toString prints both values in brackets.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx

import jp.co.draratro.ips.portalapp.btconnection.data.AbstractBluetoothInputParameter

public data class AppReqContainer(public val code: AppReqCode, public val data: AbstractBluetoothInputParameter?) {
    override fun toString(): String {
        return "code:[$code] data:[$data]"
    }
}
