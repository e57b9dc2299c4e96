package jp.co.draratro.ips.portalapp.btconnection

/**
 * Relays logged Bluetooth errors to the registered listener, if any.
 */
object BluetoothActionLogRelay {

    /**
     * Holds at most one listener; setListener replaces any earlier one.
     */
    private var actionLogRelayListeners: IListener? = null

    fun setListener(listener: IListener) {
        actionLogRelayListeners = listener
    }

    fun log(throwable: Throwable, description: String) {
        // With no listener set, the log call is dropped.
        actionLogRelayListeners?.onLogged(throwable, description)
    }

    interface IListener {
        fun onLogged(throwable: Throwable, description: String)
    }
}
