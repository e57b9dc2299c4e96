package jp.co.draratro.imagingedgemobile.transfer.sftp

/**
 * Receives the outcome of registering a server host key.
 */
interface HostkeyConnectListener {

    /**
     * Successfully register the host key
     *
     * @param fingerPrint host finger print
     */
    fun onSuccess(fingerPrint: String?)

    /**
     * Host key registration failed
     */
    fun onFail()
}
