/*
 * Drives BluetoothStateMachine against Robolectric's BluetoothGatt shadow acting as the camera.
 * setUp connects, builds the control service, registers it and runs discovery. It wraps the GATT
 * callback so that each characteristic write is recorded in mWrites before it is handed to the
 * state machine's own callback, kept in mAgent. Tests call actCommand, idle the main looper so
 * queued steps run, and play the camera's answers by calling mAgent directly. Callback outcomes
 * land in mResults in arrival order, and tests compare both lists.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothCallbackResult;
import jp.co.draratro.ips.portalapp.btconnection.AbstractBluetoothFailureResult;
import jp.co.draratro.ips.portalapp.btconnection.ApPouringParameterContainer;
import jp.co.draratro.ips.portalapp.btconnection.AppSurrogate;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothApSettingResult;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothEmptyResult;
import jp.co.draratro.ips.portalapp.btconnection.BluetoothLeDevice;
import jp.co.draratro.ips.portalapp.btconnection.EnumApPouringIpAddressSettingType;
import jp.co.draratro.ips.portalapp.btconnection.EnumApPouringOperationTemp;
import jp.co.draratro.ips.portalapp.btconnection.EnumApPouringPriorityType;
import jp.co.draratro.ips.portalapp.btconnection.EnumApPouringSecurityType;
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothDefaultError;
import jp.co.draratro.ips.portalapp.btconnection.EnumBluetoothInitialSettingError;
import jp.co.draratro.ips.portalapp.btconnection.EnumDateFormat;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothInitialSettingResultCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothReadCommandCallback;
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothWriteCommandResultCallback;
import jp.co.draratro.ips.portalapp.btconnection.internal.state.IBluetoothAccessPointRegisterResultCallback;

/**
 * Pouring an access point into a camera, and reading from it, over its BLE control service, with
 * the camera played by Robolectric's GATT shadow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApPouringStateMachineTest {

    /**
     * The service every characteristic below is added to; their UUIDs are built by uuid() from
     * 32-bit prefixes.
     */
    private static final String CONTROL_SERVICE = "8000CC00-CC00-FFFF-FFFF-FFFFFFFFFFFF";

    /**
     * Each entry is the characteristic's short id and value in hex, such as "CC72:03000000".
     */
    private final List<String> mWrites = new ArrayList<>();
    /**
     * Success and failure objects, or marker strings such as "cancel", in callback order.
     */
    private final List<Object> mResults = new ArrayList<>();
    private BluetoothLeDevice mDevice;
    private BluetoothStateMachine mStateMachine;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mResultCharacteristic;
    /**
     * The state machine's own GATT callback, captured before the wrapper replaces it. Tests call
     * it to deliver reads, notifications and descriptor acks that the wrapper does not forward.
     */
    private BluetoothGattCallback mAgent;

    /**
     * Appends the Bluetooth base UUID suffix: "0000CC72" becomes
     * 0000CC72-0000-1000-8000-00805F9B34FB.
     */
    private static UUID uuid(String prefix) {
        return UUID.fromString(prefix + "-0000-1000-8000-00805F9B34FB");
    }

    /**
     * Two uppercase hex digits per byte. For a Byte argument, Formatter's %X treats a negative
     * value as unsigned, so -1 gives "FF" rather than a longer string.
     */
    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @Before
    public void setUp() {
        // The surrogate is started with the application before any Bluetooth object is built.
        AppSurrogate.getInstance().startupInstance(RuntimeEnvironment.getApplication());
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // An empty scan record and an RSSI of -50.
        mDevice = new BluetoothLeDevice(device, new byte[0], -50);
        mStateMachine = new BluetoothStateMachine(mDevice);
        mStateMachine.connectToCamera();
        // connectToCamera created this GATT on the shadow device, so it is the first one.
        mGatt = shadowOf(device).getBluetoothGatts().get(0);

        // The camera's control service: the AP pouring characteristics and the result notification.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(CONTROL_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // The six writable AP pouring characteristics: the operation (CC72), then the SSID,
        // password, security, IP address setting and priority, in the order the first test
        // expects.
        for (String prefix : new String[] {"0000CC72", "0000CC73", "0000CC74", "0000CC75", "0000CC76", "0000CC77"}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(prefix), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        }
        mResultCharacteristic = new BluetoothGattCharacteristic(uuid("0000CC71"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The client characteristic configuration descriptor (0x2902), which notifications are
        // enabled through.
        mResultCharacteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(mResultCharacteristic);

        ShadowBluetoothGatt shadowGatt = shadowOf(mGatt);
        shadowGatt.addDiscoverableService(service);
        // Without this, the shadow would not let notifications on CC71 be turned on.
        shadowGatt.allowCharacteristicNotification(mResultCharacteristic);
        // Records each value the camera receives, then hands the event on to the app's agent.
        final BluetoothGattCallback agent = shadowGatt.getGattCallback();
        mAgent = agent;
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                // The UUID string starts "0000cc72-…", so characters 4 to 8 are "cc72", which
                // becomes "CC72".
                mWrites.add(characteristic.getUuid().toString().substring(4, 8).toUpperCase() + ":" + hex(characteristic.getValue()));
                // Forwarding is needed; the state machine moves to its next write only when it
                // hears this one completed.
                agent.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                // Only writes and discovery are forwarded. Every other callback falls to
                // BluetoothGattCallback's empty defaults, which is why tests call mAgent
                // themselves.
                agent.onServicesDiscovered(gatt, status);
            }
        });
        mGatt.discoverServices();
        // Running the queued discovery here means each test starts with the services known to the
        // state machine.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the outcome of a pouring write sequence, one entry per callback.
     */
    private final IBluetoothWriteCommandResultCallback mWriteCallback = new IBluetoothWriteCommandResultCallback() {
        @Override
        public void onSuccess(AbstractBluetoothCallbackResult info) {
            mResults.add(info);
        }

        @Override
        public void onFailure(AbstractBluetoothFailureResult error) {
            mResults.add(error);
        }

        @Override
        public void onCancel() {
            mResults.add("cancel");
        }
    };

    @Test
    public void pouringWritesEachApItemBetweenStartAndTerminateThenSucceeds() {
        // The SSID is "cam01" with password "abcd", WPA2 security, manual IP addresses, priority
        // on, and the start operation.
        ApPouringParameterContainer container = new ApPouringParameterContainer("cam01", "abcd",
                EnumApPouringSecurityType.WPA2, EnumApPouringIpAddressSettingType.MANUAL, EnumApPouringPriorityType.ON,
                "192.0.2.10", "255.255.255.0", "192.0.2.1", "192.0.2.1", "", EnumApPouringOperationTemp.POURING_START, null);

        assertTrue(mStateMachine.actCommand(mDevice, EnumBluetoothCommand.SettingApPouringOperation, mWriteCallback, container));
        shadowOf(Looper.getMainLooper()).idle();

        // The order is the start, then the five items, then the terminate operation; these are the
        // writes mWrites saw for this command.
        List<String> expected = new ArrayList<>();
        expected.add("CC72:03000000");               // start pouring
        expected.add("CC73:00070000" + hex("cam01".getBytes())); // SSID
        expected.add("CC74:00060000" + hex("abcd".getBytes()));  // password
        expected.add("CC75:0003000000");             // security
        expected.add("CC76:0003000001");             // IP address setting: manual
        expected.add("CC77:0003000001");             // priority: on
        expected.add("CC72:03000001");               // terminate pouring
        assertEquals(expected, mWrites);
        // Exactly one callback, a success with an empty result, after the terminate write.
        assertEquals(1, mResults.size());
        assertTrue(mResults.get(0) instanceof BluetoothEmptyResult);
    }

    @Test
    public void cameraRegistrationResultReachesTheCallback() {
        assertTrue(mStateMachine.actCommand(mDevice, EnumBluetoothCommand.SettingApPouringOperationResult, recordingCallback(), null));
        shadowOf(Looper.getMainLooper()).idle();

        // The camera notifies: length 7, data type 00 00, result 03 (registration error), reason 6.
        mResultCharacteristic.setValue(new byte[] {0x07, 0x00, 0x00, 0x03, 0x00, 0x00, 0x00, 0x06});
        // Delivered straight to mAgent, because the recording wrapper does not pass notifications
        // on.
        mAgent.onCharacteristicChanged(mGatt, mResultCharacteristic, mResultCharacteristic.getValue());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, mResults.size());
        BluetoothApSettingResult result = (BluetoothApSettingResult) mResults.get(0);
        assertEquals(BluetoothApSettingResult.Result.AP_SETTING_REGISTER_FAILURE, result.getResult());
        // Result 03 with reason 6 becomes a register failure with NOT_AUTH_WITH_WPA, sent through
        // onRegisterFailure.
        assertEquals(BluetoothApSettingResult.DetailReason.NOT_AUTH_WITH_WPA, result.getReason());
    }

    @Test
    public void unreadableRegistrationResultIsACommandFailure() {
        assertTrue(mStateMachine.actCommand(mDevice, EnumBluetoothCommand.SettingApPouringOperationResult, recordingCallback(), null));
        shadowOf(Looper.getMainLooper()).idle();

        // Length 7 but data type 00 01, which the app does not know.
        mResultCharacteristic.setValue(new byte[] {0x07, 0x00, 0x01, 0x03, 0x00, 0x00, 0x00, 0x06});
        mAgent.onCharacteristicChanged(mGatt, mResultCharacteristic, mResultCharacteristic.getValue());
        shadowOf(Looper.getMainLooper()).idle();

        // An unknown data type gives onFailure(COMMAND_FAILURE) only, with no register result.
        assertEquals(Collections.singletonList(EnumBluetoothDefaultError.COMMAND_FAILURE), mResults);
    }

    @Test
    public void rejectedNetworkInfoReadFailsTheCommand() {
        // This camera has no network setting info characteristic, so its read is rejected at once.
        assertTrue(mStateMachine.actCommand(mDevice, EnumBluetoothCommand.GettingCameraNetworkSetInfo,
                readCallback(EnumBluetoothCommand.GettingCameraNetworkSetInfo), null));
        shadowOf(Looper.getMainLooper()).idle();

        // The failure arrives after the state machine no longer counts the command as running, as
        // readCallback's suffix shows.
        assertEquals(Collections.singletonList("COMMAND_FAILURE, command done"), mResults);
    }

    @Test
    public void frequencyBandErrorReachesTheCallerOnceTheCommandIsDone() {
        BluetoothGattCharacteristic band = new BluetoothGattCharacteristic(uuid("0000CCAB"), BluetoothGattCharacteristic.PROPERTY_READ, 0);
        // Added to the already discovered service, so the state machine finds a characteristic to
        // read.
        mGatt.getService(UUID.fromString(CONTROL_SERVICE)).addCharacteristic(band);
        assertTrue(mStateMachine.actCommand(mDevice, EnumBluetoothCommand.GettingWifiFrequencyBand,
                readCallback(EnumBluetoothCommand.GettingWifiFrequencyBand), null));
        shadowOf(Looper.getMainLooper()).idle();

        // The camera answers the read with an error status.
        mAgent.onCharacteristicRead(mGatt, band, new byte[0], BluetoothGatt.GATT_FAILURE);
        shadowOf(Looper.getMainLooper()).idle();

        // The error status becomes RESPONSE_FAILURE, reported once the command has ended.
        assertEquals(Collections.singletonList("RESPONSE_FAILURE, command done"), mResults);
    }

    @Test
    public void setupDateFormatIsWrittenOnceThenTheCameraResultEndsIt() {
        // The date format write target (CC12) and the result notification (CC0E) are added to the
        // discovered service, with notification allowed.
        BluetoothGattService control = mGatt.getService(UUID.fromString(CONTROL_SERVICE));
        control.addCharacteristic(new BluetoothGattCharacteristic(uuid("0000CC12"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        BluetoothGattCharacteristic result = new BluetoothGattCharacteristic(uuid("0000CC0E"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        BluetoothGattDescriptor notification = new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0);
        result.addDescriptor(notification);
        control.addCharacteristic(result);
        shadowOf(mGatt).allowCharacteristicNotification(result);

        assertTrue(mStateMachine.actCommand(mDevice, EnumBluetoothCommand.SettingSetupDateFormat, new IBluetoothInitialSettingResultCallback() {
            @Override
            public void onSettingSuccess(EnumInitialSettingResultDataType dataType) {
                mResults.add(dataType);
            }

            @Override
            public void onSettingFailure(EnumBluetoothInitialSettingError error) {
                mResults.add(error);
            }

            @Override
            public void onCancel() {
                mResults.add("cancel");
            }
        }, EnumDateFormat.DMY));
        // The camera acknowledges the notification request, then the date format write.
        mAgent.onDescriptorWrite(mGatt, notification, BluetoothGatt.GATT_SUCCESS);
        // Idling after the descriptor ack lets the state machine go on to write the date format.
        shadowOf(Looper.getMainLooper()).idle();
        // Its result: length 7, data type 00 03 (date format), result 01 (success).
        result.setValue(new byte[] {0x07, 0x00, 0x03, 0x01, 0x00, 0x00, 0x00, 0x00});
        mAgent.onCharacteristicChanged(mGatt, result, result.getValue());
        shadowOf(Looper.getMainLooper()).idle();

        // The only recorded write; enabling the notification is a descriptor write, which the
        // wrapper does not record.
        assertEquals(Collections.singletonList("CC12:03000002"), mWrites);
        assertEquals(Collections.singletonList(EnumInitialSettingResultDataType.DateFormat), mResults);
    }

    /** A read callback that records each failure in mResults, and whether its command had ended. */
    private IBluetoothReadCommandCallback readCallback(final EnumBluetoothCommand command) {
        // Each failure is stored with ", still running" or ", command done", according to
        // isAlreadyRunningCommand at the moment it is reported.
        return new IBluetoothReadCommandCallback() {
            @Override
            public void onSuccess(AbstractBluetoothCallbackResult info) {
                mResults.add(info);
            }

            @Override
            public void onFailure(AbstractBluetoothFailureResult error) {
                mResults.add(error + (mStateMachine.isAlreadyRunningCommand(command) ? ", still running" : ", command done"));
            }

            @Override
            public void onCancel() {
                mResults.add("cancel");
            }
        };
    }

    /** A registration result callback that records what it hears in mResults. */
    private IBluetoothAccessPointRegisterResultCallback recordingCallback() {
        // Success adds "success", and register failures and default errors are added as the
        // objects received.
        return new IBluetoothAccessPointRegisterResultCallback() {
            @Override
            public void onSuccess() {
                mResults.add("success");
            }

            @Override
            public void onRegisterFailure(BluetoothApSettingResult result) {
                mResults.add(result);
            }

            @Override
            public void onFailure(EnumBluetoothDefaultError result) {
                mResults.add(result);
            }

            @Override
            public void onCancel() {
                mResults.add("cancel");
            }
        };
    }
}
