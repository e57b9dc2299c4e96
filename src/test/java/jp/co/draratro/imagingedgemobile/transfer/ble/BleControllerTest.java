/*
 * Sends Bluetooth state-change broadcasts on the application to check which of them reach a
 * BleStatusChangeCallback registered on BleController. It also writes a database file in the
 * version-1 layout and checks that BleDatabaseHelper opens it with its MTU row intact.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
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

    /**
     * Idling the main looper runs the registered receiver before the method returns, so events can
     * be checked right after each call.
     */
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

        // Traced: TURNING_OFF adds nothing, OFF adds "off", ON adds "on", and the OFF sent after
        // finish() adds nothing, which leaves exactly [off, on].
        sendState(BluetoothAdapter.STATE_TURNING_OFF);
        sendState(BluetoothAdapter.STATE_OFF);
        sendState(BluetoothAdapter.STATE_ON);
        controller.finish();
        sendState(BluetoothAdapter.STATE_OFF);

        assertEquals(List.of("off", "on"), events);
    }

    @Test
    public void mtuStoredByTheFirstDatabaseVersionSurvivesTheUpgrade() {
        // Version 1 held only the BleMtu table.
        File path = ServalApplication.getInstance().getDatabasePath("serval_ble.db");
        // The databases folder may not exist yet in a fresh test app, and openOrCreateDatabase
        // needs it to create the file.
        path.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE BleMtu (Id INTEGER PRIMARY KEY AUTOINCREMENT,Address TEXT,MtuValue INTEGER DEFAULT -1);");
        db.execSQL("INSERT INTO BleMtu (Address, MtuValue) VALUES (?, ?)", new Object[]{"00:11:22:33:44:55", 289});
        // Marking the file as version 1 and closing it means BleDatabaseHelper finds an existing
        // file of that version at the path it opens.
        db.setVersion(1);
        db.close();

        // The stored 289 must come back for the same address, and reading the written camera info
        // settings must succeed with an empty result.
        assertEquals(289, BleDatabaseHelper.getInstance().getBleMtu("00:11:22:33:44:55"));
        assertTrue(BleDatabaseHelper.getInstance().getWrittenCameraInfoSettings().isEmpty());
    }
}
