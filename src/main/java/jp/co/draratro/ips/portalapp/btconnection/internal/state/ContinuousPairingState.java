package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothPairingError;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothPairingCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * State to execute pairing operation for Continuous connection in a sub state of Bluetooth communication via the state machine.
 */
public class ContinuousPairingState extends PairingState {

    /** UUID prefix of the characteristic written to start pairing. */
    private static final String CHARACTERISTIC_UUID_PREFIX_FOR_START_PAIRING = "0000EE01";

    /**
     * Constructor.
     * @param stateMachine The instance of BluetoothStateMachine
     * @param gattAgent The instance of BluetoothGattAgent
     * @param callback The callback for continuous pairing
     */
    public ContinuousPairingState(final BluetoothStateMachine stateMachine,
                                  final BluetoothGattAgent gattAgent,
                                  final IBluetoothPairingCallback callback) {
        // The command stays ContinuousConnection through this state and the state that follows it.
        super(stateMachine, gattAgent, EnumBluetoothCommand.ContinuousConnection, callback);
    }

    @Override
    public void onGattCharacteristicWrite(final EnumBluetoothCommand command,
                                          final BluetoothGattCharacteristic characteristic,
                                          final int status) {
        AdbLog.trace(characteristic, status, mGattPhase);
        if (mGattPhase != EnumGattPhase.Communication) {
            return;
        }

        // Only a write to the start-pairing characteristic ends pairing. Writes to other
        // characteristics in the Communication phase are ignored here.
        if (BluetoothGattUtil.characteristicUuidStartsWith(characteristic.getUuid(), CHARACTERISTIC_UUID_PREFIX_FOR_START_PAIRING)) {
            // The int status is boxed here, so it is never null on this path.
            onPairingCompleted(status);
        }
    }

    @Override
    protected void onPairingCompleted(final Integer error) {
        AdbLog.trace(error);
        // The timer is stopped and the phase set to Finished first, so later write callbacks
        // return early.
        mStateMachine.stopCommandTimeout(mCommandTimeoutAction);
        mGattPhase = EnumGattPhase.Finished;

        // Notification of the pairing state is stopped on both success and failure.
        stopNotifyOfPairingState();

        // A null error counts as success, the same as GATT_SUCCESS.
        if (error != null && error != BluetoothGatt.GATT_SUCCESS) {
            AdbAssert.shouldNeverReachHere("characteristic write failed");

            // Pairing failed, so return to the idle state
            mStateMachine.replaceStateIdle(mCommand);
            mPairingCallback.onPairingFailure(EnumBluetoothPairingError.CharacteristicsWriteFailed, error);
        } else {
            // On success, the machine is not returned to idle. It moves to
            // GettingCameraDeviceInfoState with the same pairing callback.
            mStateMachine.replaceState(EnumBluetoothCommand.ContinuousConnection, new GettingCameraDeviceInfoState(mStateMachine, mGattAgent, mPairingCallback));
        }
    }
}
