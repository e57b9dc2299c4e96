package jp.co.draratro.imagingedgemobile.transfer.ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice;
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleUUID;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;

/**
 * Test-side camera: its GATT server (FTP/AP settings service and pairing service) played through
 * Robolectric's Bluetooth shadows. It keeps the last value written to each characteristic (by its
 * 4-hex short id) and, once the given characteristic is written, notifies the given result.
 */
public class FakeBleCamera {
    public final Map<String, byte[]> mWritten = new ConcurrentHashMap<>();
    public final BluetoothDevice mDevice;
    public volatile boolean mAnswered;
    private final BluetoothGattService mService;
    private final BluetoothGattService mPairing;
    private BluetoothGattCharacteristic mNotify;
    private String mAnswerAfter;
    private byte[] mAnswer;
    private Runnable mDiscovered;

    public FakeBleCamera(String address) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        mDevice = adapter.getRemoteDevice(address);
        mService = new BluetoothGattService(uuid(BleUUID.FTP_SETTINGS_SERVICE), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mPairing = new BluetoothGattService(uuid(BleUUID.FTP_SETTINGS_SERVICE_PAIRING), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mPairing.addCharacteristic(chara(BleUUID.FTP_SETTINGS_CHARA_PAIRING, BluetoothGattCharacteristic.PROPERTY_WRITE));
    }

    public BleDevice bleDevice() {
        return new BleDevice(mDevice);
    }

    private static UUID uuid(BleUUID id) {
        return UUID.fromString(id.getUUID());
    }

    private static BluetoothGattCharacteristic chara(BleUUID id, int property) {
        return new BluetoothGattCharacteristic(uuid(id), property,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    public FakeBleCamera writable(BleUUID... ids) {
        for (BleUUID id : ids) {
            mService.addCharacteristic(chara(id, BluetoothGattCharacteristic.PROPERTY_WRITE));
        }
        return this;
    }

    public FakeBleCamera readable(BleUUID id, byte[] value) {
        BluetoothGattCharacteristic c = chara(id, BluetoothGattCharacteristic.PROPERTY_READ);
        c.setValue(value);
        mService.addCharacteristic(c);
        return this;
    }

    /** The result characteristic; after a write to {@code after}, the camera notifies {@code answer} on it. */
    public FakeBleCamera answers(BleUUID result, BleUUID after, byte[] answer) {
        mNotify = chara(result, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        mNotify.addDescriptor(new BluetoothGattDescriptor(uuid(BleUUID.FTP_SETTINGS_CHARA_DESCRIPTOR), BluetoothGattDescriptor.PERMISSION_WRITE));
        mService.addCharacteristic(mNotify);
        mAnswerAfter = after.getUUID();
        mAnswer = answer;
        return this;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Waits for the camera's answer and the screen's dialog tagged {@code deleteKey} with an OK
     * button; other prompts (the first resume's privacy policy) the user closes.
     */
    public AlertDialog awaitResultDialog(String deleteKey) throws InterruptedException {
        await(() -> {
            AlertDialog dialog = DialogManager.getInstance().getCurrentDialog();
            if (dialog == null) {
                return false;
            }
            if (!DialogManager.getInstance().getCurrentDialogBuilder().isDeleteTarget(deleteKey)) {
                dialog.dismiss();
                return false;
            }
            return mAnswered && dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() == View.VISIBLE;
        });
        return DialogManager.getInstance().getCurrentDialog();
    }

    /** Waits for the app's connect, then accepts it. */
    public void acceptConnection() throws InterruptedException {
        await(() -> !shadowOf(mDevice).getBluetoothGatts().isEmpty());
        ShadowBluetoothGatt camera = shadowOf(shadowOf(mDevice).getBluetoothGatts().get(0));
        camera.addDiscoverableService(mService);
        camera.addDiscoverableService(mPairing);
        if (mNotify != null) {
            camera.allowCharacteristicNotification(mNotify);
        }
        BluetoothGattCallback app = camera.getGattCallback();
        camera.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                mDiscovered = () -> app.onServicesDiscovered(g, status);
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
                boolean answer = mWritten.containsKey(mAnswerAfter.substring(4, 8));
                mWritten.put(c.getUuid().toString().substring(4, 8), c.getValue().clone());
                app.onCharacteristicWrite(g, c, status);
                // The closing write after the last item ends the session: the camera reports its result.
                if (answer && c.getUuid().toString().equals(mAnswerAfter)) {
                    mNotify.setValue(mAnswer);
                    app.onCharacteristicChanged(g, mNotify);
                    mAnswered = true;
                }
            }
        });
        camera.notifyConnection(mDevice.getAddress());
        // As on a phone, the discovery result comes after the connection callback has returned,
        // on the Bluetooth binder thread.
        new Thread(mDiscovered).start();
    }
}
