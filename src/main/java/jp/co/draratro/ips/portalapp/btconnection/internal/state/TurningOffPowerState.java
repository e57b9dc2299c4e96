/*
 * Asks the camera to power off by writing the power-off value to the camera control
 * characteristic. If the write cannot be queued, the command is finalized at once. Otherwise the
 * phase becomes Communication and a 30-second timeout is armed. A disconnect or the timeout
 * finalizes this command. A write completion, whatever its status, aborts all commands on the
 * state machine.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state;

import android.bluetooth.BluetoothGattCharacteristic;

import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattAgent;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothGattUtil;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class TurningOffPowerState extends AbstractBluetoothState {

	/**
	 * Constructor.
	 * @param stateMachine State machine.
	 * @param gattAgent GATT agent.
	 * @param command Command type.
	 */
	public TurningOffPowerState(final BluetoothStateMachine stateMachine, final BluetoothGattAgent gattAgent,
			final EnumBluetoothCommand command) {

		super(stateMachine, gattAgent, command);
	}

	@Override
	public boolean onEnter() {
		AdbLog.trace(mGattPhase);

		// False covers both a missing control characteristic and a write request the agent
		// refused.
		if (requirePowerOff()) {
			AdbLog.verbose("Turning off camera power.");
			mStateMachine.startCommandTimeout(mCommandTimeoutAction, 30000L);
			mGattPhase = EnumGattPhase.Communication;
			return true;
		}

		// Returns true even when nothing was sent. The failure shows only as immediate
		// finalization.
		commandFinalize();
		return true;
	}

	@Override
	public void onGattDisconnected() {
		AdbLog.trace(mGattPhase);
		commandFinalize();
	}

	@Override
	public void onGattCharacteristicWrite(final EnumBluetoothCommand command,
			final BluetoothGattCharacteristic characteristic, final int status) {
		AdbLog.trace(mGattPhase, status);

		// The status is only logged and does not change the outcome.
		mStateMachine.abortAllCommand();
	}

	@Override
	protected void onCommandTimeout() {
		AdbLog.trace(mGattPhase);
		commandFinalize();
	}

	private boolean requirePowerOff() {
		final BluetoothGattCharacteristic characteristic =
			BluetoothGattUtil.getCameraControlCharacteristic(mGattAgent);
		if (null == characteristic) {
			AdbAssert.shouldNeverReachHere("Failed to get characteristic for Power Off.");
			return false;
		}

		return mGattAgent.requireWriteCharacteristic(mCommand, characteristic,
				BluetoothGattUtil.POWER_OFF_COMMAND_CHARACTERISTIC);
	}
}
