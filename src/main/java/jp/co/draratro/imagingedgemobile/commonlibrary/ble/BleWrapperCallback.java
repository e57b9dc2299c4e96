/*
 * Gathers the listener interfaces through which BleWrapper and its tasks report results. In the
 * shown code, unexpected disconnects and Bluetooth-off go to BleStatusCallback, notification
 * values to NotifyCallback, and scan start, end and errors to ScanCallback; the remaining
 * interfaces are handed to the connect, read, write, MTU and pairing tasks.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

/**
 * ble callback
 */
public class BleWrapperCallback {
    /**
     * Receives BleWrapper's own status events rather than the result of a single request.
     */
    public static interface BleStatusCallback {
        void noticeCameraDisconnect(BleDevice device);
        void noticeBleStatusOff();
    }

    public static interface ConnectCallback {
        void onStartConnecting();
        void onStartPairing();
        void onConnected(BleDevice device);
        void onError(BleError errorCode);
    }

    public static interface NotifyCallback {
        void onNotifyResult(String uuid, byte[] data);
        void onNotifySuccess();
        void onNotifyFailed(BleError errorCode);
    }

    public static interface WriteCallback {
        void onWriteSuccess(String uuid);
        void onWriteFailed(BleError errorCode);
    }

    public static interface ReadCallback {
        void onReadSuccess(byte[] value);
        void onReadFailed(BleError errorCode);
    }

    public static interface MtuCallback {
        void onMtuChangeSuccess();
        void onMtuChangeFailed(BleError errorCode);
    }

    public static interface ScanCallback {
        void onScanStart();
        void onScanEnd();
        void onDeviceDetected(BleDevice device);
        void onError(BleError errorCode);
    }

    public static interface PairingCallback {
        void onPairingStart();
        void onPairingCanceled();
        void onPairingSuccess(String address);
        void onPairingFailed(BleError errorCode);
    }
}
