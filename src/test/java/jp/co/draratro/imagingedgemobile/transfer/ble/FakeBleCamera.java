/*
 * Builds a camera from a BluetoothDevice at the given address plus two GATT services, which the
 * chained writable, readable, answers and seesAccessPoints calls fill in. The constructor hooks
 * the device's connection interceptor, so each connect the app makes starts a thread running
 * accept. accept wraps the app's GATT callback: it records writes in mWritten, notifies answers
 * and access points, and holds discovery back until the connection callback has returned. Tests
 * poll mAnswered or answeredWith while the camera works, hence the volatile flag and the
 * concurrent maps.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleUUID;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;

/**
 * Test-side camera: it advertises as a camera whose settings can be written, accepts every GATT connection the app
 * opens to it and plays its GATT server (FTP/AP settings service and pairing service) through Robolectric's Bluetooth
 * shadows. It keeps the last value written to each characteristic (by its 4-hex short id) in the current session;
 * an operation characteristic keeps the frame that opened the session; when the closing frame is written to it, the
 * camera notifies its answer.
 */
public class FakeBleCamera {
    /**
     * Maps each short id to the latest value written to it in the current session. A
     * session-opening write to an operation characteristic clears this map, and answer functions
     * read it. It is public so tests can check what the app sent.
     */
    public final Map<String, byte[]> mWritten = new ConcurrentHashMap<>();
    private final BluetoothDevice mDevice;
    /**
     * Set after an answer notification is sent and read by the waiting test; volatile makes the
     * write visible across threads.
     */
    public volatile boolean mAnswered;
    private final BluetoothGattService mService;
    private final BluetoothGattService mPairing;
    /** By the short id of an operation characteristic: the result characteristic and how the camera answers. */
    private final Map<String, Object[]> mAnswers = new ConcurrentHashMap<>();
    /**
     * Set only by seesAccessPoints; while it is null, list requests get no notifications.
     */
    private BluetoothGattCharacteristic mApList;
    private Supplier<List<byte[]>> mAccessPoints;

    public FakeBleCamera(String address) {
        BluetoothAdapter adapter = bluetoothOn();
        mDevice = adapter.getRemoteDevice(address);
        // The settings service starts empty and gets characteristics from the builder calls; the
        // pairing service always holds one writable pairing characteristic.
        mService = new BluetoothGattService(uuid(BleUUID.FTP_SETTINGS_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mPairing = new BluetoothGattService(uuid(BleUUID.FTP_SETTINGS_SERVICE_PAIRING), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mPairing.addCharacteristic(chara(BleUUID.FTP_SETTINGS_CHARA_PAIRING, BluetoothGattCharacteristic.PROPERTY_WRITE));
        // The camera answers each connection the app opens, once the app's connect call has returned.
        shadowOf(mDevice).setGattConnectionInterceptor(gatt -> new Thread(() -> accept(gatt), "camera " + address).start());
    }

    /** The phone's Bluetooth: the LE feature, switched on. */
    public static BluetoothAdapter bluetoothOn() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // advertise calls this again only to reach the adapter's scanner; setting the same feature
        // and state twice changes nothing.
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    private static UUID uuid(BleUUID id) {
        // A malformed BleUUID string makes UUID.fromString throw IllegalArgumentException.
        return UUID.fromString(id.getUUID());
    }

    private static BluetoothGattCharacteristic chara(BleUUID id, int property) {
        // Every characteristic gets both read and write permission; only the property sets how the
        // app can use it.
        return new BluetoothGattCharacteristic(uuid(id), property,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    private static BluetoothGattCharacteristic notifying(BleUUID id) {
        BluetoothGattCharacteristic c = chara(id, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        // A notifying characteristic also carries a write-permission descriptor under
        // FTP_SETTINGS_CHARA_DESCRIPTOR's UUID.
        c.addDescriptor(new BluetoothGattDescriptor(uuid(BleUUID.FTP_SETTINGS_CHARA_DESCRIPTOR), BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    public FakeBleCamera writable(BleUUID... ids) {
        for (BleUUID id : ids) {
            // One write-only characteristic per id, added to the settings service; returns this so
            // the calls chain.
            mService.addCharacteristic(chara(id, BluetoothGattCharacteristic.PROPERTY_WRITE));
        }
        return this;
    }

    public FakeBleCamera readable(BleUUID id, byte[] value) {
        BluetoothGattCharacteristic c = chara(id, BluetoothGattCharacteristic.PROPERTY_READ);
        // The fixed value a read of this characteristic returns.
        c.setValue(value);
        mService.addCharacteristic(c);
        return this;
    }

    /** The result characteristic; after a write to {@code operation} closes a session, the camera notifies {@code answer}. */
    public FakeBleCamera answers(BleUUID result, BleUUID operation, byte[] answer) {
        return answers(result, operation, received -> answer);
    }

    /** As above, the answer made from the values the camera received in the session. */
    public FakeBleCamera answers(BleUUID result, BleUUID operation, Function<Map<String, byte[]>, byte[]> answer) {
        BluetoothGattCharacteristic notify = notifying(result);
        mService.addCharacteristic(notify);
        // substring(4, 8) keeps characters 4 to 7 of the UUID string; onCharacteristicWrite cuts
        // the same slice from the written characteristic's UUID, and the two keys must match. For
        // 0000abcd-..., the key is abcd.
        mAnswers.put(operation.getUUID().substring(4, 8), new Object[] {notify, answer});
        return this;
    }

    /** The access points the camera sees: when the app asks for its list, the camera notifies one entry each. */
    public FakeBleCamera seesAccessPoints(Supplier<List<byte[]>> entries) {
        // The request characteristic is writable so the app can send its list request.
        writable(BleUUID.AP_SETTINGS_CHARA_APLIST_REQUEST);
        mApList = notifying(BleUUID.AP_SETTINGS_CHARA_APLIST);
        mService.addCharacteristic(mApList);
        // The supplier is called at each request, so a test can change the list between requests.
        mAccessPoints = entries;
        return this;
    }

    /** One entry of the camera's access point list: result "list", the SSID, band, signal, security, registration. */
    public static byte[] accessPoint(String ssid, int hz, int signal, int securitySystem, int registerInfo) {
        byte[] name = ssid.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream entry = new ByteArrayOutputStream();
        // The first byte counts the bytes after it: 8 more header bytes, the name, and 4 trailing
        // bytes. A 4-byte SSID therefore gives 16. The ninth byte is the name's length.
        entry.writeBytes(new byte[] {(byte) (12 + name.length), 0, 0, 1, 0, 0, 0, 0, (byte) name.length});
        entry.writeBytes(name);
        // Each int is cast to one byte, keeping its low 8 bits.
        entry.writeBytes(new byte[] {(byte) hz, (byte) signal, (byte) securitySystem, (byte) registerInfo});
        return entry.toByteArray();
    }

    /**
     * Makes the camera advertise under that name, with the maker and function flags the app's scan looks for
     * (pairing and settings supported and enabled): scans running now find it, and so do later ones.
     */
    public FakeBleCamera advertise(String name) {
        byte[] local = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        // The byte just before the name covers the name plus one byte, so a 5-byte name gives 6.
        record.writeBytes(new byte[] {2, 0x01, 0x06, 3, 0x03, 0x00, 0x18, (byte) (local.length + 1), 0x09});
        record.writeBytes(local);
        record.writeBytes(new byte[] {12, (byte) 0xFF, 0x2D, 0x01, 0x03, 0x00, 0x01, 0x00, 0x30, 0x31, 0x22, (byte) 0xC3, 0x00});
        // -50 is the reported signal strength; the timestamp is the current elapsed time.
        ScanResult result = new ScanResult(mDevice, ScanRecord.parseFromBytes(record.toByteArray()), -50, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = Shadow.extract(bluetoothOn().getBluetoothLeScanner());
        // Stored on the scanner so that scans started later also receive it.
        scanner.addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            // Scans already running get the result at once. A scan without filters takes every
            // result; otherwise one matching filter is enough.
            if (scan.scanCallback() != null && (scan.scanFilters() == null || scan.scanFilters().stream().anyMatch(f -> f.matches(result)))) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
        return this;
    }

    /**
     * Whether the camera has answered and the screen shows its dialog tagged {@code deleteKey}; other prompts that
     * come up meanwhile (the privacy policy's update) the user closes.
     */
    public boolean answeredWith(String deleteKey) {
        // Called repeatedly while a test waits. Each call dismisses at most one unrelated dialog,
        // so a later call sees the next one.
        AlertDialog dialog = DialogManager.getInstance().getCurrentDialog();
        if (dialog != null && !DialogManager.getInstance().getCurrentDialogBuilder().isDeleteTarget(deleteKey)) {
            dialog.dismiss();
            return false;
        }
        // Requires both that the answer was sent and that the tagged dialog is current.
        return mAnswered && dialog != null;
    }

    /** Accepts one connection of the app: its services become discoverable, then the link comes up. */
    @SuppressWarnings("unchecked")
    private void accept(BluetoothGatt gatt) {
        // Runs on the thread the interceptor started, after the app's connect call has returned.
        ShadowBluetoothGatt camera = shadowOf(gatt);
        camera.addDiscoverableService(mService);
        camera.addDiscoverableService(mPairing);
        // Notification is allowed only for notifying characteristics present at this moment, so
        // configure the camera before the app connects.
        for (BluetoothGattCharacteristic c : mService.getCharacteristics()) {
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                camera.allowCharacteristicNotification(c);
            }
        }
        // The app's callback is kept and wrapped; every event except discovery and writes is
        // passed through unchanged.
        BluetoothGattCallback app = camera.getGattCallback();
        // -1 means discovery has not reported yet; it is an array so the anonymous class can write
        // to it.
        int[] discovered = {-1};
        camera.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                // Held here and forwarded only after notifyConnection returns, see below.
                discovered[0] = status;
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                String id = c.getUuid().toString().substring(4, 8);
                // Cloned because the characteristic's value can be overwritten by the next write.
                byte[] value = c.getValue().clone();
                Object[] answer = mAnswers.get(id);
                // An operation's frame ends in 0 when it opens a session and in 1 when it closes it.
                boolean closing = value[value.length - 1] == 1;
                // An opening write to an operation characteristic starts a fresh session record.
                if (answer != null && !closing) {
                    mWritten.clear();
                }
                // Every write is stored except an operation's closing frame, so the answer
                // function sees the opening frame and the session's values. A non-operation write
                // ending in 1 is still stored.
                if (answer == null || !closing) {
                    mWritten.put(id, value);
                }
                // Writing to the pairing characteristic bonds the device before the app's write
                // callback runs.
                if (id.equals(BleUUID.FTP_SETTINGS_CHARA_PAIRING.getUUID().substring(4, 8))) {
                    // The pairing write is encrypted: the phone and the camera are bonded from then on.
                    shadowOf(mDevice).setBondState(BluetoothDevice.BOND_BONDED);
                }
                // The app's write callback runs before any notification this write triggers.
                app.onCharacteristicWrite(g, c, status);
                if (answer != null && closing) {
                    BluetoothGattCharacteristic result = (BluetoothGattCharacteristic) answer[0];
                    // The answer is computed from the session's values as they stand now.
                    result.setValue(((Function<Map<String, byte[]>, byte[]>) answer[1]).apply(mWritten));
                    app.onCharacteristicChanged(g, result);
                    mAnswered = true;
                } else if (mApList != null && id.equals(BleUUID.AP_SETTINGS_CHARA_APLIST_REQUEST.getUUID().substring(4, 8)) && !closing) {
                    for (byte[] entry : mAccessPoints.get()) {
                        mApList.setValue(entry);
                        app.onCharacteristicChanged(g, mApList);
                    }
                }
            }
        });
        // If the app requests discovery during the connection callback, its status lands in
        // discovered[0] until this call returns.
        camera.notifyConnection(mDevice.getAddress());
        // As on a phone, the discovery result comes after the connection callback has returned.
        if (discovered[0] != -1) {
            app.onServicesDiscovered(gatt, discovered[0]);
        }
    }
}
