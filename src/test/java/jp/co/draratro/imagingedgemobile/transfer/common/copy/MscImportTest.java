package jp.co.draratro.imagingedgemobile.transfer.common.copy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import jp.co.draratro.imagingedgemobile.transfer.FakeCardDocuments;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

/**
 * Import from a card over USB mass storage: the card (a SAF tree the user granted) is attached, its DCIM photo
 * is listed and queued for auto import, and the copy service copies it into the app's storage and records it.
 */
@RunWith(RobolectricTestRunner.class)
public class MscImportTest {
    @Rule
    public TemporaryFolder mCard = new TemporaryFolder();

    @Test
    public void attachedCardPhotoIsListedAndCopiedIntoTheAppStorage() throws Exception {
        ServalApplication app = ServalApplication.getInstance();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ServalPreferenceUtil.setAgreedPpVersion(1);
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        FilePathUtil.setContentStorage(EnumContentStorage.INTERNAL_STORAGE);
        ServalPreferenceUtil.setCopyTarget(CopyManager.EnumCopyTarget.ALL);

        File photo = new File(mCard.newFolder("DCIM", "100MSDCF"), "DSC00001.JPG");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        mCard.newFolder("PRIVATE");
        ServalPreferenceUtil.setGrantedSafPath(FakeCardDocuments.install(mCard.getRoot()).toString());

        UsbDevice card = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x054c, 0x0001, UsbConstants.USB_CLASS_MASS_STORAGE,
                0, 0, "maker", "card reader", "1.0", new UsbConfiguration[0], "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(card, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, card));

        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedService();
        }
        Intent copy = started;
        assertNotNull(copy);
        List<PhotoFile> listed = PhotoFileObserver.getInstance().getAllPhotoFiles(true);
        assertEquals(1, listed.size());
        assertEquals("DSC00001.JPG", listed.get(0).getFileName());

        // The copy is recorded with the C2PA state of the copied file: a photo with no manifest has none.
        Robolectric.buildService(CopyService.class, copy).create().get().onHandleIntent(copy);
        File copied = new File(FilePathUtil.getInternalPhotoDirPath() + listed.get(0).getDirName(), "DSC00001.JPG");
        assertEquals(photo.length(), copied.length());
        PhotoFile imported = PhotoFileObserver.getInstance().getPhotoFile(listed.get(0).getId());
        assertEquals(copied.getAbsolutePath(), imported.getFilePath());
        assertEquals(EnumC2paAuthState.None, imported.getC2paState());
    }
}
