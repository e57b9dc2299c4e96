package jp.co.draratro.ips.portalapp.btconnection;

import android.location.Location;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.ips.portalapp.btconnection.callback.IBluetoothApoAvoidanceCallback;
import jp.co.draratro.ips.portalapp.btconnection.callback.IBluetoothGettingLiveStreamingInfoCallback;
import jp.co.draratro.ips.portalapp.btconnection.data.EnumFrameRate;
import jp.co.draratro.ips.portalapp.btconnection.data.EnumImageQuality;
import jp.co.draratro.ips.portalapp.btconnection.data.EnumResolution;
import jp.co.draratro.ips.portalapp.btconnection.data.EnumStreamingBroadcastOutput;
import jp.co.draratro.ips.portalapp.btconnection.data.EnumVideoDeliveryRecord;
import jp.co.draratro.ips.portalapp.btconnection.data.EnumVideoRecordControl;
import jp.co.draratro.ips.portalapp.btconnection.data.container.StreamingBroadcastInfo;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.AppReqCode;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.AppReqContainer;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.BitLateData;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.FrameRateData;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ImageQualityData;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ResolutionData;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.StreamingBroadcastOutputData;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.StreamingModeData;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.VideoDeliveryRecordData;
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.VideoRecordControlData;
import jp.co.draratro.ips.portalapp.btconnection.internal.BluetoothStateMachine;
import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand;
import jp.co.draratro.ips.portalapp.btconnection.internal.IBluetoothCommandCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.EnumApListObserving;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.IBluetoothAccessPointRegisterResultCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.IdleState;
import jp.co.draratro.ips.portalapp.btconnection.internal.utility.ObjectUtil;
import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;

/**
 * This class provides APIs for controlling an external Bluetooth LE device.<br/>
 * The device to be controlled is defined by passing {@link BluetoothLeDevice} as a parameter.
 * And, a caller can ask this class to execute BLE(<B>B</B>luetooth <B>L</B>ow <B>E</B>nergy) operations which start with "start".<br/>
 * Then, result of the asked operation is notified to the caller's callback object which begins with prefix "I".<br/>
 * This class is a singleton which keeps one state machine for each device.
 * For example, values returned by {@link #isTransferringLocation(BluetoothLeDevice)} are different
 * on the condition that argument is different each time.
 */
public class BluetoothLibraryFacade {

    /**
     * Created eagerly when the class is initialised, so the BLE support check in the constructor
     * runs on first use of the class.
     */
    private static final BluetoothLibraryFacade SINGLETON_INSTANCE = new BluetoothLibraryFacade();
    /**
     * Holds one state machine per device, in the order each device was first seen. It is read and
     * grown without any locking in this class.
     */
    private final List<BluetoothStateMachine> mStateMachines = new ArrayList<BluetoothStateMachine>();

    /**
     * Gets an instance.
     *
     * @return a instance
     */
    public static BluetoothLibraryFacade getInstance() {
        return SINGLETON_INSTANCE;
    }

    private BluetoothLibraryFacade() {
        // The check only reports through AdbAssert. Nothing here prevents the instance from being
        // created on a device without LE support.
        if (!BluetoothLeUtil.isLeSupported()) {
            AdbAssert.shouldNeverReachHere("BT is not compatible");
        }
    }

    /**
     * Requests to start pairing process.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param callback IBluetoothPairingCallback.
     * @return true if action is allowed
     */

    public boolean startPairing(		BluetoothLeDevice bleDevice, IBluetoothPairingCallback callback) {
        AdbLog.trace();
        // Pairing and continuous connection use the same ContinuousConnection command. Only the
        // callback type differs, and it decides which failure method a refused deferred command
        // calls.
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.ContinuousConnection, callback);
    }

    /**
     * Requests to start DImage RX/TX AP Information setting.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param callback IBluetoothSettingDiRxTxApInfoCallback
     * @param bluetoothCommand EnumBluetoothCommand
     * @return boolean
     */

    public boolean startSettingRxTxApInfo(		BluetoothLeDevice bleDevice, IBluetoothSettingDiRxTxApInfoCallback callback,
                                            EnumBluetoothCommand bluetoothCommand) {
        AdbLog.trace();
        // The command comes from the caller rather than being fixed, so the same callback type can
        // drive different commands.
        return startAfterCompletionOfAnotherDevice(bleDevice, bluetoothCommand, callback);
    }

    /**
     * Requests to start DImage RX/TX Encrypt supporting information setting.
     *
     * @param bleDevice  BluetoothLeDevice.
     * @param callback IBluetoothDiRxTxEncryptSupportInfoCallback.
     * @param bluetoothCommand EnumBluetoothCommand
     * @return true if action is allowed
     */
    public boolean startDiRxTxEncryptSupportInfo(		BluetoothLeDevice bleDevice,
                                                  IBluetoothDiRxTxEncryptSupportInfoCallback callback,
                                                  EnumBluetoothCommand bluetoothCommand) {
        AdbLog.trace();
        // The command comes from the caller, as in startSettingRxTxApInfo.
        return startAfterCompletionOfAnotherDevice(bleDevice, bluetoothCommand, callback);
    }

    /**
     * Check already running command or not.
     *
     * @param bleDevice         the BluetoothLeDevice
     * @param bluetoothCommand EnumBluetoothCommand
     * @return true if the command is already running
     */
    public boolean isAlreadyRunningCommand(		BluetoothLeDevice bleDevice, EnumBluetoothCommand bluetoothCommand) {
        AdbLog.trace();
        // Checks only this device's machine. A command waiting on another device's completion is
        // held in that device's machine.
        return getStateMachine(bleDevice).isAlreadyRunningCommand(bluetoothCommand);
    }

    /**
     * Requests to start getting WiFi Connect State of a BluetoothLe device.
     *
     * @param bleDevice     BluetoothLeDevice.
     * @param callback     IBluetoothReadWiFiStateCallback.
     * @return true if action is allowed
     */
    public boolean startGettingWiFiConnectState(		BluetoothLeDevice bleDevice, IBluetoothReadWiFiStateCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingWifiConnectState, callback);
    }

    /**
     * Requests to write WiFi ON request.
     *
     * @param bleDevice     BluetoothLeDevice.
     * @param callback     IBluetoothWriteWiFiOnCallback.
     * @return true if action is allowed
     */
    public boolean startSettingWiFiOn(		BluetoothLeDevice bleDevice, IBluetoothWriteWiFiOnCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingWiFiOn, callback);
    }

    /**
     * Requests to start continuous connection.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param callback  IBluetoothPowerOnCallback.
     * @return true if action is allowed
     */
    public boolean startContinuousConnection(		BluetoothLeDevice bleDevice, IBluetoothPowerOnCallback callback) {
        AdbLog.trace();
        // Shares the ContinuousConnection command with startPairing, so cancelPairing also cancels
        // a connection started here.
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.ContinuousConnection, callback);
    }

    /**
     * Requests to start getting a WiFi name and password.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param callback callback.
     * @return true if action is allowed
     */
    public boolean startGettingWifiInfo(		BluetoothLeDevice bleDevice, IBluetoothWifiInfoCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GetWifiInfo, callback);
    }

    /**
     * Requests to turn off camera power.
     *
     * @param bleDevice BluetoothLeDevice.
     */
    public void turnOffPower(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        // Stop, cancel and power-off requests go straight to this device's machine. They are never
        // deferred behind another device.
        getStateMachine(bleDevice).turnOffPower();
    }

    /**
     * Requests to start transferring location to a BluetoothLe device.<br/>
     * The result is notified to {@link IBluetoothLocationTransferCallback}.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param callback callback.
     * @return true if action is allowed
     */
    public boolean startTransferringLocation(		BluetoothLeDevice bleDevice, IBluetoothLocationTransferCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SendLocation, callback);
    }

    /**
     * Requests to stop transferring location.
     *
     * @param bleDevice BluetoothLeDevice.
     */
    public void stopTransferringLocation(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).stopTransferringLocation();
    }

    /**
     * Requests to stop camera complete registration to Cloud.
     *
     * @param bleDevice the BLE device
     */
    public void stopCloudRegister(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).stopCloudRegister();
    }

    /**
     * Requests to start observing the access point list of a BluetoothLe device.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param callback  callback.
     * @return true if action is allowed
     */
    public boolean startApListObserving(		BluetoothLeDevice bleDevice, IBluetoothApListObservingCallback callback) {
        AdbLog.trace();
        // The START value is the param that tells the observing command to begin. Stopping goes
        // through stopApListObserving instead.
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingApListObserving, callback, EnumApListObserving.START);
    }

    /**
     * Stop Observing Wi-Fi network list.
     *
     * @param bleDevice BluetoothLeDevice.
     */
    public void stopApListObserving(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).stopApListObserving();
    }

    /**
     * Notifies this class that location has been changed.
     *
     * @param bleDevice  BluetoothLeDevice.
     * @param location the location
     */
    public void notifyLocationUpdate(		BluetoothLeDevice bleDevice, Location location) {
        AdbLog.trace();
        getStateMachine(bleDevice).notifyLocationUpdate(location);
    }

    /**
     * @return whether this machine is transferring location to a BluetoothLe device,
     * that is, whether the location command is not in {@link IdleState}.
     */
    public boolean isTransferringLocation(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        // Any state other than IdleState counts as transferring, including states before the first
        // location is sent.
        return !(getStateMachine(bleDevice).getState(EnumBluetoothCommand.SendLocation) instanceof IdleState);
    }

    /**
     * Requests to set value of time correction to a BluetoothLe device.
     *
     * @param bleDevice   BluetoothLeDevice.
     * @param willBeOn true if new time correction state is going to be on; false if it's off.
     * @param callback   that is listened by caller of {@link #startChangingTimeCorrection(BluetoothLeDevice, boolean, IBluetoothAutoCorrectionCallback)}.
     * @return when this returns true, it means action requested by caller has started.
     *         And result is notified through {@link IBluetoothAutoCorrectionCallback}.
     */
    public boolean startChangingTimeCorrection(		BluetoothLeDevice bleDevice, boolean willBeOn, IBluetoothAutoCorrectionCallback callback) {
        AdbLog.trace();
        // willBeOn travels as the param. It is also echoed back in onChangeFailure if a deferred
        // start is refused.
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.ChangeTimeCorrection, callback, willBeOn);
    }

    /**
     * Set the value to change area adjustment.
     *
     * @param bleDevice   BluetoothLeDevice.
     * @param willBeOn true if new area adjustment state is going to be on; false if it's off.
     * @param callback   that is listened by caller of {@link #startChangingAreaAdjustment(BluetoothLeDevice, boolean, IBluetoothAutoCorrectionCallback)}.
     * @return when this returns true, it means action requested by caller has started.
     *         And result is notified through {@link IBluetoothAutoCorrectionCallback}.
     */
    public boolean startChangingAreaAdjustment(		BluetoothLeDevice bleDevice, boolean willBeOn, IBluetoothAutoCorrectionCallback callback) {
        AdbLog.trace();
        // Same param handling as startChangingTimeCorrection.
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.ChangeAreaAdjustment, callback, willBeOn);
    }

    /**
     * Requests to cancel pairing process of continuous connection.
     *
     * @param bleDevice BluetoothLeDevice.
     */
    public void cancelPairing(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        // Cancels the ContinuousConnection command whether it was started through startPairing or
        // startContinuousConnection.
        getStateMachine(bleDevice).cancelCommand(EnumBluetoothCommand.ContinuousConnection);
    }

    /**
     * Requests to cancel getting wifi information process.
     *
     * @param bleDevice BluetoothLeDevice
     */
    public void cancelGettingWifiInfo(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).cancelCommand(EnumBluetoothCommand.GetWifiInfo);
    }

    /**
     * Requests to perform operations to set an camera intial setting.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param callback callback.
     * @return true if action is allowed
     */
    public boolean startCameraInitialSetting(		BluetoothLeDevice bleDevice,
                                             IBluetoothInitialSettingCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.InitialSetting, callback);
    }

    /**
     * Function to stop camera initial setting.
     *
     * @param bleDevice BluetoothLeDevice.
     */
    public void stopCameraInitialSetting(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).stopInitialSetting();
    }

    /**
     * Function to get a camera's date format.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param callback  Object.
     * @return true if action is allowed
     */
    public boolean startGettingDateFormat(		BluetoothLeDevice bleDevice,
                                          IBluetoothGettingDateFormatCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingDateFormat, callback);
    }

    /**
     * Function to set a camera's date format.
     *
     * @param bleDevice  BluetoothLeDevice.
     * @param enumFormat EnumDateFormat.
     * @param callback   Object.
     * @return true if the action is allowed.
     */
    public boolean startSettingDateFormat(		BluetoothLeDevice bleDevice,
                                          EnumDateFormat enumFormat,
                                          IBluetoothInitialSettingResultCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingDateFormat, callback, enumFormat);
    }

    /**
     * Function to set time area such as date, time and area.
     *
     * @param bleDevice     BluetoothLeDevice.
     * @param zoneDateTime ZonedDateTime.
     * @param callback      Object.
     * @return true start successfully.
     */
    public boolean startSettingTimeArea(		BluetoothLeDevice bleDevice,
                                        ZonedDateTime zoneDateTime,
                                        IBluetoothInitialSettingResultCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingTimeArea, callback, zoneDateTime);
    }

    /**
     * Function to set an auto power off temperature.
     *
     * @param bleDevice   BluetoothLeDevice.
     * @param temperature EnumAutoPowerOffTemp.
     * @param callback    Object.
     * @return true if the action is allowed.
     */
    public boolean startSettingAutoPowerOffTemperature(		BluetoothLeDevice bleDevice,
                                                       EnumAutoPowerOffTemp temperature,
                                                       IBluetoothInitialSettingResultCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingAutoPowerOffTemperature, callback, temperature);
    }

    /**
     * Function to set a friendly name of camera.
     *
     * @param bleDevice    BluetoothLeDevice.
     * @param friendlyName String.
     * @param callback     Object.
     * @return true if the action is allowed.
     */
    public boolean startSettingFriendlyName(		BluetoothLeDevice bleDevice,
                                            String friendlyName,
                                            IBluetoothInitialSettingResultCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingFriendlyName, callback, friendlyName);
    }

    /**
     * Orders to stop all processes for the device.
     *
     * @param bleDevice BluetoothLeDevice.
     */
    public void abortAll(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).abortAllCommand();
    }

    /**
     * Orders to stop all processes for all devices.
     */
    public void abortAll() {
        AdbLog.trace();
        // Covers every machine created so far, including devices that only received queries.
        for (BluetoothStateMachine stateMachine : mStateMachines) {
            stateMachine.abortAllCommand();
        }
    }

    /**
     * Asks the state machine of the device to call passed {@link Runnable} on completion of its running operations.
     *
     * @param bleDevice             BluetoothLeDevice.
     * @param isInvokedInNextLoop flag passed to the state machine.
     * @param runnable            for being run.
     * @return the result of the state machine's waitForCompletion.
     */
    public boolean waitForCompletion(		BluetoothLeDevice bleDevice, boolean isInvokedInNextLoop, Runnable runnable) {
        // The flag is forwarded unchanged. The internal deferral always passes true.
        return getStateMachine(bleDevice).waitForCompletion(isInvokedInNextLoop, runnable);
    }

    /**
     * Remove a completion handler runnable from queue.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param runnable  Runnable.
     */
    public void removeCompletionHandler(		BluetoothLeDevice bleDevice, Runnable runnable) {
        // Removes the handler only from this device's machine. A command deferred by
        // startAfterCompletionOfAnotherDevice uses an action created internally, which callers
        // cannot pass here.
        getStateMachine(bleDevice).removeCompletionHandler(runnable);
    }

    /**
     * Get the information store corresponding to passed {@link BluetoothLeDevice}.
     *
     * @param bleDevice Passed BluetoothLe instance.
     * @return the {@link BluetoothCameraInfoStore} of the device's state machine.
     */
    public BluetoothCameraInfoStore getCameraInfoStore(		BluetoothLeDevice bleDevice) {
        // Each device has its own store. Calling this for an unseen device creates a new machine
        // and returns that machine's store.
        return getStateMachine(bleDevice).getCameraInfoStore();
    }

    /**
     * Start getting ssh info process.
     *
     * @param bleDevice BluetoothLeDevice.
     * @param callback callback
     * @return true if action is allowed
     */
    public boolean startGettingSshInfo(		BluetoothLeDevice bleDevice, IBluetoothSshInfoCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GetSshInfo, callback);
    }

    /**
     * Requests to cancel ssh info process.
     *
     * @param bleDevice BluetoothLeDevice
     */
    public void cancelGettingSshInfo(		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).cancelCommand(EnumBluetoothCommand.GetSshInfo);
    }

    /**
     * Request to start the camera device request user-code process. Which success or failure
     * notifies to IBluetoothWriteCommandResultCallback's method.
     *
     * @param bleDevice    Passed BluetoothLe instance.
     * @param writeCommand The write process listener.
     * @return if the value is accepted. true, Otherwise false.
     */
    public boolean requestCloudRegisterUserCode(		BluetoothLeDevice bleDevice, IBluetoothWriteCommandResultCallback writeCommand) {
        AdbLog.trace();
        // The REQUEST_USER_CODE value is the param that selects the user-code request for the
        // cloud registration command.
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingRegisterCloudDevice, writeCommand,
                                                   EnumRegisterCloudDeviceTemp.REQUEST_USER_CODE);
    }

    /**
     * Request to start Cloud Device-Registration'Status notification. Which success or failure is
     * notified to the IBluetoothCloudRegisterStateCallback's method.
     *
     * @param bleDevice The target BluetoothLeDevice instance.
     * @param listener   The callbacks for notifying.
     * @return if success to in-progressed the notification request true. Otherwise, false.
     */
    public boolean startGettingCloudRegisterState(		BluetoothLeDevice bleDevice, IBluetoothCloudRegisterStateCallback listener) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.CloudDeviceRegistrationStatus, listener);
    }

    /**
    * To stay in the connected state with the target device, watch the process result of the AccessPoint pour-operation.<br/>
    *
    * @param bleDevice The BLE device.
    * @param callback The callback for checking Wifi connection results registered.
    * @return True when processing starts normally.
    */
    public boolean startObserveApPouringOperationResult(    		BluetoothLeDevice bleDevice,IBluetoothAccessPointRegisterResultCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingApPouringOperationResult, callback);
    }

    /**
    * Send a request to get Camera network set information.
    *
    * @param bleDevice BLE Device.
    * @param callback The callback for the result.
    * @return True when processing starts normally.
    */
    public boolean startGettingCameraNetworkSetInfo(    		BluetoothLeDevice bleDevice, IBluetoothReadCommandCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingCameraNetworkSetInfo, callback);
    }

    /**
     * Request to cancel getting camera network set info command.
     *
     * @param bleDevice The BLE device get a connection with the camera.
     */
    public void cancelGettingCameraNetworkSetInfo(    		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).cancelCommand(EnumBluetoothCommand.GettingCameraNetworkSetInfo);
    }

    /**
     * Send a smart phone control setting,
     *
     * @param bleDevice the BLE device
     * @param enumTemp  value of smart phone control setting.
     * @param callback  callback to notify the result.
     * @return True when processing starts normally.
     */
    public boolean startSettingSmartPhoneControlSetting(    		BluetoothLeDevice bleDevice,
                                                        EnumSmartPhoneControlSettingTemp enumTemp,
                                                        IBluetoothInitialSettingResultCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingSmartPhoneControlSetting,
                                                   callback, enumTemp);
    }

    /**
     * Request to cancel setting smart phone control setting command.
     *
     * @param bleDevice The BLE device get a connection with the camera.
     */
    public void cancelSettingSmartPhoneControlSetting(    		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).cancelCommand(EnumBluetoothCommand.SettingSmartPhoneControlSetting);
    }

    /**
     * Send a request to get Camera uuid.
     *
     * @param bleDevice BLE Device.
     * @param callback The callback for the result.
     * @return True when processing starts normally.
     */
    public boolean startGettingCameraUuid(    		BluetoothLeDevice bleDevice, IBluetoothReadCommandCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingCameraUUid, callback);
    }

    /**
     * Request to cancel getting Camera uuid.
     *
     * @param bleDevice BLE Device.
     */
    public void cancelGettingCameraUuid(    		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        getStateMachine(bleDevice).cancelCommand(EnumBluetoothCommand.GettingCameraUUid);
    }

    /**
     * Send a request to start AP Pouring Operation.
     *
     * @param bleDevice BLE Device.
     * @param callback callback
     * @param container ApPouringParameterContainer.
     * @return True when processing starts normally.
     */
    public boolean startSettingApPouringOperation(    		BluetoothLeDevice bleDevice, IBluetoothWriteCommandResultCallback callback, ApPouringParameterContainer container) {
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingApPouringOperation, callback, container);

    }

    /**
     * Send a request to get Registering Status Information.
     *
     * @param bleDevice  BLE Device.
     * @param callback update callback
     * @return True when processing starts normally.
     */
    public boolean startGettingCloudDeviceRegisteringStatus(    		BluetoothLeDevice bleDevice, IBluetoothReadCommandCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingCloudDeviceRegisteringStatus, callback);

    }

    /**
     * Send a request to get camera log.
     *
     * @param bleDevice  BLE Device.
     * @param callback update callback
     * @return True when processing starts normally.
     */
    public boolean startGettingCameraLog(    		BluetoothLeDevice bleDevice, IBluetoothGettingCameraLogListener callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingCameraLog, callback);
    }

    /**
     * Send a wifi-frequency-band setting.
     *
     * @param bleDevice the BLE device
     * @param frequencyBand  value of wifi frequency band.
     * @param callback  callback to notify the result.
     * @return True when processing starts normally.
     */
    public boolean startSettingWifiFrequencyBand(    		BluetoothLeDevice bleDevice,
                                                 EnumWifiFrequencyBand frequencyBand,
                                                 IBluetoothInitialSettingResultCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingWifiFrequencyBand,
                                                   callback, frequencyBand);
    }

    /**
     * Send a request to get Camera network frequency band.
     *
     * @param bleDevice BLE Device.
     * @param callback The callback for the result.
     * @return True when processing starts normally.
     */
    public boolean startGettingWifiFrequencyBand(    		BluetoothLeDevice bleDevice, IBluetoothReadCommandCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingWifiFrequencyBand, callback);
    }

    /**
     * Method to get a camera's serial.
     *
     * @param bleDevice BLE Device.
     * @param callback  callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startGettingSerialValue(    		BluetoothLeDevice bleDevice, IBluetoothSerialCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingSerial, callback);
    }

    /**
     * Method to get a camera's license.
     *
     * @param bleDevice BLE Device.
     * @param callback  Object.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startGettingRxTxLicenseInfo(    		BluetoothLeDevice bleDevice, IBluetoothGettingDiRxTxLicenseInfoCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingDiRxTxLicenseInfo, callback);
    }

    /**
     * Function to set setup date formation.
     *
     * @param bleDevice     BLE Device.
     * @param enumFormat EnumDateFormat.
     * @param callback   Object.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startSettingSetupDateFormat(    		BluetoothLeDevice bleDevice,
                                               EnumDateFormat enumFormat,
                                               IBluetoothInitialSettingResultCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingSetupDateFormat, callback, enumFormat);
    }

    /**
     * Function to set setup time area.
     *
     * @param bleDevice     BLE Device.
     * @param zoneDateTime ZonedDateTime.
     * @param callback      Object.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startSettingSetupTimeArea(    		BluetoothLeDevice bleDevice,
                                             ZonedDateTime zoneDateTime,
                                             IBluetoothInitialSettingResultCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingSetupTimeArea, callback, zoneDateTime);
    }

    /**
     * Request to Set DI action.
     *
     * @param bleDevice BLE Device.
     * @param reqData AppReqContainer.
     * @param callback Object.
     * @return true if action is allowed.
     */
    public boolean startSettingDiRxTx(    		BluetoothLeDevice bleDevice, AppReqContainer reqData, IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(reqData);
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.RequestOneShotSequenceOfDiRxTx,
                                                   callback, reqData);
    }

    /**
     * Method to get a camera's streaming settings.
     *
     * @param bleDevice BLE Device.
     * @param callback  callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startGettingLiveStreamingInfo(    		BluetoothLeDevice bleDevice, IBluetoothGettingLiveStreamingInfoCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingLiveStreamingInfo, callback);
    }

    /**
     * Request to change streaming mode.
     *
     * @param bleDevice     BLE Device.
     * @param isStreamingMode determine to enter streaming mode.
     *                        - false: return previous mode.
     *                        - true: enter streaming mode.
     * @param callback      callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean requestChangeStreamingMode(    		BluetoothLeDevice bleDevice,
                                              boolean isStreamingMode,
                                              IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(isStreamingMode);
        // All DiRxTx setters wrap their value in an AppReqContainer and go through
        // startSettingDiRxTx. They therefore share the RequestOneShotSequenceOfDiRxTx command and
        // its running check.
        AppReqContainer reqContainer = new AppReqContainer(AppReqCode.SetStreaming, new StreamingModeData(isStreamingMode));
        return startSettingDiRxTx(bleDevice, reqContainer, callback);
    }

    /**
     * Request to start of streaming broadcast output.
     *
     * @param bleDevice           BLE Device.
     * @param startBroadcastOutput determine to output.
     *                           - false: finish broadcast.
     *                           - true: start broadcast.
     * @param callback            callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startSettingStreamingBroadcastOutput(    		BluetoothLeDevice bleDevice,
                                                        boolean startBroadcastOutput,
                                                        IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(startBroadcastOutput);
        // true maps to StreamingBroadcastOutputStart and false to StreamingBroadcastOutputFinish.
        EnumStreamingBroadcastOutput eOutput = startBroadcastOutput ? EnumStreamingBroadcastOutput.StreamingBroadcastOutputStart :
                EnumStreamingBroadcastOutput.StreamingBroadcastOutputFinish;
        AppReqContainer reqContainer = new AppReqContainer(AppReqCode.SetStreamingBroadcastOutput, new StreamingBroadcastOutputData(eOutput));
        return startSettingDiRxTx(bleDevice, reqContainer, callback);
    }

    /**
     * Request to start/stop video record.
     *
     * @param bleDevice    BLE Device
     * @param isRecordOn determine if start record control is true or false.
     *                   - false: stop video record control.
     *                   - true: start video record control.
     * @param callback     callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startSettingRecordControl(    		BluetoothLeDevice bleDevice,
                                             boolean isRecordOn,
                                             IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(isRecordOn);
        // true maps to VideoRecordStart and false to VideoRecordStop.
        EnumVideoRecordControl eControl = isRecordOn ? EnumVideoRecordControl.VideoRecordStart :
                EnumVideoRecordControl.VideoRecordStop;
        AppReqContainer reqContainer = new AppReqContainer(AppReqCode.SetVideoRecordControl, new VideoRecordControlData(eControl));
        return startSettingDiRxTx(bleDevice, reqContainer, callback);
    }

    /**
     * Method to get a camera's image quality info.
     *
     * @param bleDevice BLE Device.
     * @param callback  Object.
     * @return true if action is allowed.
     */
    public boolean startGettingImageQualityInfo(    		BluetoothLeDevice bleDevice, IBluetoothReadCommandCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingImageQualityInfo, callback);
    }

    /**
     * Method to set a image quality.
     *
     * @param bleDevice      BLE device.
     * @param enumImageQuality EnumImageQuality object.
     * @param callback       callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startSettingImageQuality(    		BluetoothLeDevice bleDevice,
                                            EnumImageQuality enumImageQuality,
                                            IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(enumImageQuality);
        // Only the quality value is supplied. The second field of the data object is left null.
        AppReqContainer reqContainer = new AppReqContainer(AppReqCode.SetImageQuality, new ImageQualityData(enumImageQuality, null));
        return startSettingDiRxTx(bleDevice, reqContainer, callback);
    }

    /**
     * Method to set a resolution.
     *
     * @param bleDevice      BLE device.
     * @param enumResolution EnumResolution object.
     * @param callback       callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startSettingResolution(    		BluetoothLeDevice bleDevice,
                                          EnumResolution enumResolution,
                                          IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(enumResolution);
        // Only the resolution value is supplied. The second field is left null.
        AppReqContainer reqContainer = new AppReqContainer(AppReqCode.SetResolution, new ResolutionData(enumResolution, null));
        return startSettingDiRxTx(bleDevice, reqContainer, callback);
    }

    /**
     * Method to set a frame rate.
     *
     * @param bleDevice      BLE device.
     * @param enumFrameRate EnumFrameRate object.
     * @param callback       callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startSettingFrameRate(    		BluetoothLeDevice bleDevice,
                                         EnumFrameRate enumFrameRate,
                                         IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(enumFrameRate);
        // Only the frame rate value is supplied. The second field is left null.
        AppReqContainer reqContainer = new AppReqContainer(AppReqCode.SetFrameRate, new FrameRateData(enumFrameRate, null));
        return startSettingDiRxTx(bleDevice, reqContainer, callback);
    }

    /**
     * Method to set a bit rate.
     *
     * @param bleDevice  BLE device.
     * @param nBitRate   integer data.
     * @param callback   callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startSettingBitLate(    		BluetoothLeDevice bleDevice,
                                       int nBitRate,
                                       IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(nBitRate);
        // The int is passed as given, with no range check in this class. The other two fields are
        // left null.
        AppReqContainer reqContainer = new AppReqContainer(AppReqCode.SetBitLate, new BitLateData(nBitRate, null, null));
        return startSettingDiRxTx(bleDevice, reqContainer, callback);
    }

    /**
     * Method to set a video delivery record.
     *
     * @param bleDevice              BLE device.
     * @param enumVideoDeliveryRecord EnumVideoDeliveryRecord object.
     * @param callback               callback.
     * @return the processing start successfully, true. when the request not allowed, false.
     */
    public boolean startSettingVideoDeliveryRecord(    		BluetoothLeDevice bleDevice,
                                                   EnumVideoDeliveryRecord enumVideoDeliveryRecord,
                                                   IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(enumVideoDeliveryRecord);
        // Only the record value is supplied. The second field is left null.
        AppReqContainer reqContainer =
                new AppReqContainer(AppReqCode.SetVideoDeliveryRecord, new VideoDeliveryRecordData(enumVideoDeliveryRecord, null));
        return startSettingDiRxTx(bleDevice, reqContainer, callback);
    }

    /**
     * Method to set a streaming broadcast info
     *
     * @param bleDevice   BLE device.
     * @param broadcastInfo StreamingBroadcastInfo informations.
     * @param callback    callback.
     * @return true if action is allowed.
     */
    public boolean startSettingStreamingBroadcastInfo(    		BluetoothLeDevice bleDevice,
                                                      StreamingBroadcastInfo broadcastInfo,
                                                      IBluetoothWriteCommandResultCallback callback) {
        AdbLog.trace(broadcastInfo);
        // Unlike the DiRxTx setters, the broadcast info goes through its own
        // SettingStreamingBroadcastInfo command rather than an AppReqContainer.
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.SettingStreamingBroadcastInfo,
                                                   callback, broadcastInfo);
    }

    /**
     * handle get Streaming Broadcast info transfer.
     *
     * @param bleDevice BLE device.
     * @param callback  on received callback function.
     * @return true if action is allowed.
     */
    public boolean startGettingStreamingBroadcastInfo(    		BluetoothLeDevice bleDevice, IBluetoothReadCommandCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.GettingStreamingBroadcastInfo, callback);
    }

    /**
     * Start APO avoidance.
     *
     * @param bleDevice the BLE device.
     * @param callback callback.
     * @return true if action is allowed.
     */
    public boolean startApoAvoidance(    		BluetoothLeDevice bleDevice, IBluetoothApoAvoidanceCallback callback) {
        AdbLog.trace();
        return startAfterCompletionOfAnotherDevice(bleDevice, EnumBluetoothCommand.ExecutingApoAvoidance, callback);
    }

    /**
     * Stop APO avoidance.
     *
     * @param bleDevice the BLE device.
     */
    public void stopApoAvoidance(    		BluetoothLeDevice bleDevice) {
        AdbLog.trace();
        // Stopping is a cancel of the ExecutingApoAvoidance command on this device's machine.
        getStateMachine(bleDevice).cancelCommand(EnumBluetoothCommand.ExecutingApoAvoidance);
    }

    private boolean startAfterCompletionOfAnotherDevice(
            		BluetoothLeDevice bleDevice,
            EnumBluetoothCommand bluetoothCommand, IBluetoothCommandCallback commandCallback) {
        // Commands that take no value get Boolean false as their param. For example, startPairing
        // reaches the state machine with param false.
        return startAfterCompletionOfAnotherDevice(		bleDevice, bluetoothCommand, commandCallback, false);
    }

    /**
     * Core dispatcher behind every start method. A true return means either the state machine
     * accepted the command now, or the command was handed to another device's machine to run
     * later. In the deferred case, a later refusal cannot change this return value. It is reported
     * only through the failure method chosen below for the callback's type.
     */
    private boolean startAfterCompletionOfAnotherDevice(
            		final BluetoothLeDevice bleDevice,
                    final EnumBluetoothCommand command,
                    final IBluetoothCommandCallback commandCallback,
                    final Object param) {
        AdbLog.trace(bleDevice, command, commandCallback);
        // Only the device, command and callback are checked. The param may be null and is passed
        // on unchanged. After the assertion the method returns false, so nothing is started or
        // deferred.
        if (!ObjectUtil.isNotNull(bleDevice, command, commandCallback)) {
            AdbAssert.shouldNeverReachHere("invalid argument");
            return false;
        }

        // While another device is busy, the command is deferred until that device completes.
        for (final BluetoothStateMachine stateMachine : mStateMachines) {
            if (!stateMachine.getCurrentDevice().isSameDevice(bleDevice)) {
                Runnable action = new Runnable() {
                    @Override
                    public void run() {
                        // The machine is looked up again when the action runs rather than captured
                        // here. This local name shadows the loop variable, which belongs to the
                        // other device.
                        BluetoothStateMachine stateMachine = getStateMachine(bleDevice);
                        // A refused command here has no caller to return false to, so the refusal
                        // is turned into a CommandFailure call on the matching callback interface.
                        boolean isAllowed = stateMachine.actCommand(bleDevice, command, commandCallback, param);
                        if (!isAllowed) {
                            // This is an instanceof chain, so order matters. A callback
                            // implementing several of these interfaces is notified only through
                            // the first one that matches. For example,
                            // IBluetoothInitialSettingCallback is tested before
                            // IBluetoothInitialSettingResultCallback, and write-result before
                            // read-command.
                            if (commandCallback instanceof IBluetoothPairingCallback) {
                                IBluetoothPairingCallback callback = (IBluetoothPairingCallback) commandCallback;
                                callback.onPairingFailure(EnumBluetoothPairingError.CommandFailure, null);
                            } else if (commandCallback instanceof IBluetoothPowerOnCallback) {
                                IBluetoothPowerOnCallback callback = (IBluetoothPowerOnCallback) commandCallback;
                                callback.onPowerOnFailure(EnumPowerOnOffError.CommandFailure);
                            } else if (commandCallback instanceof IBluetoothLocationTransferCallback) {
                                IBluetoothLocationTransferCallback callback = (IBluetoothLocationTransferCallback) commandCallback;
                                callback.onTransferFailure(EnumBluetoothLocationTransferError.CommandFailure);
                            } else if (commandCallback instanceof IBluetoothWifiInfoCallback) {
                                IBluetoothWifiInfoCallback callback = (IBluetoothWifiInfoCallback) commandCallback;
                                callback.onGettingWifiInfoFailure(EnumBluetoothWifiInfoError.CommandFailure);
                            } else if (commandCallback instanceof IBluetoothAutoCorrectionCallback) {
                                IBluetoothAutoCorrectionCallback callback = (IBluetoothAutoCorrectionCallback) commandCallback;
                                // The param is cast to Boolean here. Both auto-correction starters
                                // pass their willBeOn flag as param, so the failure reports the
                                // state that was requested.
                                callback.onChangeFailure((Boolean) param, EnumBluetoothLocationTransferError.CommandFailure);
                            } else if (commandCallback instanceof IBluetoothInitialSettingCallback) {
                                IBluetoothInitialSettingCallback callback = (IBluetoothInitialSettingCallback) commandCallback;
                                callback.onFailure(EnumBluetoothInitialSettingError.CommandFailure);
                            } else if (commandCallback instanceof IBluetoothInitialSettingResultCallback) {
                                IBluetoothInitialSettingResultCallback callback = (IBluetoothInitialSettingResultCallback) commandCallback;
                                callback.onSettingFailure(EnumBluetoothInitialSettingError.CommandFailure);
                            } else if (commandCallback instanceof IBluetoothGettingDateFormatCallback) {
                                IBluetoothGettingDateFormatCallback callback = (IBluetoothGettingDateFormatCallback) commandCallback;
                                callback.onGettingFailure(EnumBluetoothInitialSettingError.CommandFailure);
                            } else if (commandCallback instanceof IBluetoothSshInfoCallback) {
                                IBluetoothSshInfoCallback callback = (IBluetoothSshInfoCallback) commandCallback;
                                callback.onGettingSshInfoFailure(EnumBluetoothSshInfoError.CommandFailure);
                            } else if (commandCallback instanceof IBluetoothWriteCommandResultCallback) {
                                IBluetoothWriteCommandResultCallback callback = (IBluetoothWriteCommandResultCallback) commandCallback;
                                callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE);
                            } else if (commandCallback instanceof IBluetoothReadCommandCallback) {
                                IBluetoothReadCommandCallback callback = (IBluetoothReadCommandCallback) commandCallback;
                                callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE);
                            } else if (commandCallback instanceof IBluetoothWriteWiFiOnCallback) {
                                IBluetoothWriteWiFiOnCallback callback = (IBluetoothWriteWiFiOnCallback) commandCallback;
                                callback.onFailure(EnumBluetoothDefaultError.COMMAND_FAILURE);
                            } else {
                                // Callback types not listed above end here and receive no failure
                                // notification for a refused deferred command.
                                AdbAssert.shouldNeverReachHere("unknown callback type:" + commandCallback.getClass().getSimpleName());
                            }
                        }
                    }
                };
                // Passing true for isInvokedInNextLoop applies to every deferral made by this
                // class. Callers of the public waitForCompletion choose the flag themselves.
                boolean isPending = stateMachine.waitForCompletion(true, action);
                // Once the other machine reports the action as pending, that machine owns it and
                // runs it on completion. Returning here keeps the command from also being run
                // directly, which would start it twice.
                if (isPending) {
                    // The logged address belongs to the device being waited on, not the one the
                    // command targets.
                    AdbLog.debug("command is pending until disconnecting another device: " + stateMachine.getCurrentDevice().getMacAddress());
                    return true;
                }
            }
        }
        // If the device is new, its machine is created here. That happens after the loop, so a
        // newly added machine never defers its own command.
        BluetoothStateMachine stateMachine = getStateMachine(bleDevice);
        // On this direct path, the state machine's refusal is returned as false and no callback
        // failure method is called.
        return stateMachine.actCommand(bleDevice, command, commandCallback, param);
    }

    /**
     * Finds the machine whose current device matches, or creates and appends one. Any method
     * taking a device therefore creates a machine for an unseen device, including queries such as
     * isTransferringLocation and getCameraInfoStore.
     */
    private BluetoothStateMachine getStateMachine(		BluetoothLeDevice bleDevice) {
        for (BluetoothStateMachine alreadyMachine : mStateMachines) {
            // Devices are matched with isSameDevice, not equals. Two different BluetoothLeDevice
            // objects for the same device share one machine.
            if (alreadyMachine.getCurrentDevice().isSameDevice(bleDevice)) {
                return alreadyMachine;
            }
        }
        BluetoothStateMachine newStateMachine = new BluetoothStateMachine(bleDevice);
        // Machines are only ever added in this class, never removed. The list keeps every device
        // seen for the life of the singleton.
        mStateMachines.add(newStateMachine);
        return newStateMachine;
    }
}
