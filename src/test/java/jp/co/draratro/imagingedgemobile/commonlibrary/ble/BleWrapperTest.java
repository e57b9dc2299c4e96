/*
 * Drives BleWrapper through a connect and then a characteristic write against Robolectric's shadow
 * adapter, device and GATT, so no real radio is involved. Every callback becomes a short string on
 * mEvents, and the test thread reads them in order with next(). The expected sequence is
 * "connecting", then "connected" with the address, then "written" with the characteristic UUID.
 * The steps run in a fixed order: the GATT object exists only after connect has opened it, the
 * service is put on it before the connection is reported, and write is called only after
 * "connected" has arrived.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Connecting to a camera and writing one characteristic, as BleController does for the FTP and
 * Wi-Fi settings. Robolectric's Bluetooth shadows play the camera's GATT server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BleWrapperTest {
    /**
     * The same address is used both to fetch the remote device and in notifyConnection, so the
     * shadow GATT reports the connection for the device the wrapper is connecting to.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * Filled from the callback threads and drained by the test thread. A blocking queue keeps that
     * hand-over in order without any extra locking.
     */
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<>();
    private BleWrapper mWrapper;

    @After
    public void tearDown() {
        // This is null when the test failed before the wrapper was built. Otherwise finish runs
        // even after a failed assertion, so a wrapper that is still connecting is not left behind
        // for the next test.
        if (mWrapper != null) {
            mWrapper.finish();
        }
    }

    /**
     * Waits up to ten seconds and returns null on timeout. A callback that never comes therefore
     * fails the following assertEquals with null instead of hanging the run.
     */
    private String next() throws InterruptedException {
        return mEvents.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void connectsThenWritesCharacteristic() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // The device's shadow is where the GATT connections the wrapper opens are recorded. The
        // loop below reads them from there.
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);

        mWrapper = new BleWrapper(null, context);
        assertTrue(mWrapper.connect(new BleDevice(device), new BleWrapperCallback.ConnectCallback() {
            @Override
            public void onStartConnecting() {
                mEvents.add("connecting");
            }

            @Override
            public void onStartPairing() {
                mEvents.add("pairing");
            }

            @Override
            public void onConnected(BleDevice connected) {
                mEvents.add("connected " + connected.getAddress());
            }

            @Override
            public void onError(BleError errorCode) {
                mEvents.add("error " + errorCode);
            }
        }, context, false));
        assertEquals("connecting", next());

        // The camera's GATT server offers the FTP settings service with a writable characteristic.
        BluetoothGatt gatt = null;
        // Polls up to 100 times with a 50 ms sleep between tries, about five seconds in all,
        // because the GATT may be opened after connect has returned. The loop ends at the first
        // recorded GATT.
        for (int i = 0; i < 100 && gatt == null; i++) {
            if (!Shadows.shadowOf(device).getBluetoothGatts().isEmpty()) {
                gatt = Shadows.shadowOf(device).getBluetoothGatts().get(0);
            } else {
                Thread.sleep(50);
            }
        }
        ShadowBluetoothGatt camera = Shadows.shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BleUUID.FTP_SETTINGS_SERVICE.getUUID()),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic operation = new BluetoothGattCharacteristic(
                UUID.fromString(BleUUID.FTP_SETTINGS_CHARA_OPERATION.getUUID()),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(operation);
        // The service is made discoverable before notifyConnection, so it is already on the GATT
        // when the wrapper reacts to the connection.
        camera.addDiscoverableService(service);
        camera.notifyConnection(ADDRESS);
        assertEquals("connected " + ADDRESS, next());

        assertTrue(mWrapper.write(BleUUID.FTP_SETTINGS_SERVICE.getUUID(), BleUUID.FTP_SETTINGS_CHARA_OPERATION.getUUID(),
                new byte[]{0x01, 0x02}, new BleWrapperCallback.WriteCallback() {
                    @Override
                    public void onWriteSuccess(String uuid) {
                        mEvents.add("written " + uuid);
                    }

                    @Override
                    public void onWriteFailed(BleError errorCode) {
                        mEvents.add("write error " + errorCode);
                    }
                }));
        assertEquals("written " + BleUUID.FTP_SETTINGS_CHARA_OPERATION.getUUID(), next());
        // Checks the payload as the shadow GATT recorded it, not only that the success callback
        // fired.
        assertArrayEquals(new byte[]{0x01, 0x02}, camera.getLatestWrittenBytes());
    }
}
