/*
 * Sends Bluetooth state broadcasts through the application and records, in order, which
 * BleController status callbacks fire. sendState idles the main looper after each broadcast, so
 * the receiver has run before the next state is sent and the recorded order matches the sending
 * order.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Screens that write settings to a camera learn from the controller when Bluetooth is turned off
 * or on; the states in between are not passed on, and nothing is after finish().
 */
@RunWith(RobolectricTestRunner.class)
public class BleControllerTest {

    private static void sendState(int state) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.putExtra(BluetoothAdapter.EXTRA_STATE, state);
        ServalApplication.getInstance().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bluetoothTurningOffAndOnReachesTheScreen() {
        List<String> events = new ArrayList<>();
        BleController controller = new BleController(null);
        controller.registerBleStatusReceiver(new BleControllerCallback.BleStatusChangeCallback() {
            @Override
            public void onBleTurnOn() {
                events.add("on");
            }

            @Override
            public void onBleTurnOff() {
                events.add("off");
            }
        });

        // TURNING_OFF must produce no event; OFF and ON each add one.
        sendState(BluetoothAdapter.STATE_TURNING_OFF);
        sendState(BluetoothAdapter.STATE_OFF);
        sendState(BluetoothAdapter.STATE_ON);
        // After finish() the receiver must stay silent, so the OFF below adds nothing and events
        // stays [off, on].
        controller.finish();
        sendState(BluetoothAdapter.STATE_OFF);

        assertEquals(List.of("off", "on"), events);
    }
}
