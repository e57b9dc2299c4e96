package jp.co.draratro.ips.portalapp.btconnection.internal;

/**
 * Base of every command callback handed to the state machine.
 */
public interface IBluetoothCommandCallback {

    /**
     * Called when the command has been cancelled.
     */
    void onCancel();
}
