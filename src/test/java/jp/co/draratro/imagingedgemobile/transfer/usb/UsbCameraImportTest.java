package jp.co.draratro.imagingedgemobile.transfer.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.host.PtpCameraStandIn;
import jp.co.draratro.imagingedgemobile.transfer.host.UsbCamera;
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;
import jp.co.draratro.imagingedgemobile.transfer.startup.UsbRemoteImportSettingActivity;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode;
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.command.OperationRequesterNoDataOrDataIn;
import jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.usb.UsbConnection;

/**
 * USB remote import with the start's stand-in camera (host.UsbCamera): plugged into the photo list, allowed by the user
 * as the phone asks, read over PTP (PtpUsbCamera) and its photos imported into the app's storage and recorded, once;
 * unplugged, the connection ends. A camera in MTP mode is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbCameraImportTest {
    /**
     * Every card() call takes a new folder from this rule, and it is removed after each test.
     */
    @Rule
    public TemporaryFolder mCards = new TemporaryFolder();
    private final AppStart mApp = new AppStart();

    @After
    public void tearDown() throws Exception {
        // UsbSupportedCameraManager is a singleton, so without this its camera and result would
        // carry into the next test.
        UsbSupportedCameraManager.INSTANCE.clear();
        StandInWebApi.stop();
    }

    /**
     * Two black 64×48 JPEGs, DSC00001.JPG and DSC00002.JPG; the count 2 asserted below comes from
     * here.
     */
    private File card() throws Exception {
        File card = mCards.newFolder();
        for (String name : new String[] {"DSC00001.JPG", "DSC00002.JPG"}) {
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(card, name));
        }
        return card;
    }

    /**
     * Up to 60 rounds of mApp.settle(250). It does not assert, so a timeout surfaces in the
     * assertion that follows.
     */
    private void await(BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            mApp.settle(250);
        }
    }

    private void importFrom(File card) throws Exception {
        mApp.command("usb-camera-attach " + card);
        mApp.command("usb-camera-allow");
        // The settings screen appears only after the permission step has run.
        await(() -> mApp.current() instanceof UsbRemoteImportSettingActivity);
        mApp.tap("linear_import");
        // Done once no MTP import is running and at least two photos are recorded. On a second
        // import from the same card the count is already 2, so only the idle importer is awaited.
        await(() -> UsbSupportedCameraManager.INSTANCE.getMtpImportingCount() == 0 && PhotoFileObserver.getInstance().getAllPhotoFiles(false).size() >= 2);
    }

    @Test
    public void photosOfAPluggedInCameraReachTheListOnceAndUnpluggingEndsTheConnection() throws Exception {
        StandInWebApi.start();
        mApp.launch();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        File card = card();

        importFrom(card);
        Activity list = mApp.current();
        assertEquals(ImageListActivity.class, list.getClass());
        assertEquals(2, PhotoFileObserver.getInstance().getAllPhotoFiles(false).size());
        // The grid adapter must hold both photos, not just the observer.
        assertEquals(2, ((GridView) list.findViewById(R.id.image_list_fragment_grid_view_for_all)).getAdapter().getCount());

        importFrom(card); // plugged in again: nothing new
        // Extra settling, because the await in importFrom can return at once on the second pass.
        mApp.settle(1000);
        // Still 2: the same files imported again are not recorded twice.
        assertEquals(2, PhotoFileObserver.getInstance().getAllPhotoFiles(false).size());

        mApp.command("usb-camera-detach");
        assertNull(UsbSupportedCameraManager.INSTANCE.get());
    }

    /**
     * Plays the user's allow: it clears the manager, sends the permission broadcast for this
     * camera scoped to the app's package, and polls until a result is set.
     */
    private static UsbSupportedCameraManager.Result permit(UsbDevice camera) throws InterruptedException {
        ServalApplication app = ServalApplication.getInstance();
        // Clearing first keeps a previous camera's result from ending the poll early.
        UsbSupportedCameraManager.INSTANCE.clear();
        // What the OS sends to the app's permission PendingIntent once the user allows the camera.
        app.sendBroadcast(new Intent("jp.co.draratro.imagingedgemobile.transfer.USB_PERMISSION")
                .setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, camera).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        for (int i = 0; i < 100 && UsbSupportedCameraManager.INSTANCE.getResult() == null; i++) {
            // The receiver runs on the main looper, so it must be idled; the sleep leaves room for
            // work on other threads. Together these allow at most 100 rounds of 50 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return UsbSupportedCameraManager.INSTANCE.getResult();
    }

    @Test
    public void permittedCameraIsReadOverUsbAndTakenForImport() throws Exception {
        // A camera reporting the MTP vendor extension is refused with CAMERA_MTP_MODE_FAIL.
        UsbDevice camera = UsbCamera.attach(card(), PtpCameraStandIn.VENDOR_EXTENSION_MTP);
        assertEquals(UsbSupportedCameraManager.Result.CAMERA_MTP_MODE_FAIL, permit(camera));

        // A fresh card and the PTP vendor extension; this time the camera is taken and its model
        // name read.
        camera = UsbCamera.attach(card(), PtpCameraStandIn.VENDOR_EXTENSION);
        assertEquals(UsbSupportedCameraManager.Result.SUCCEED, permit(camera));
        assertEquals("USB Camera", UsbSupportedCameraManager.INSTANCE.get().getModelName());
    }

    @Test
    public void requesterTakesAnotherOperationOnceTheCameraHasAnswered() throws Exception {
        UsbDevice camera = UsbCamera.attach(card(), PtpCameraStandIn.VENDOR_EXTENSION);
        // A raw connection to the attached device; setUp comes before any request, and tearDown
        // follows at the end.
        UsbConnection connection = new UsbConnection((UsbManager) ServalApplication.getInstance().getSystemService(Context.USB_SERVICE), camera);
        connection.setUp();
        // Thread-safe because the callbacks may add entries from another thread while the test
        // thread polls size().
        List<Object> results = new CopyOnWriteArrayList<>();
        AbstractOperationRequester.IOperationRequesterCallback callback = new AbstractOperationRequester.IOperationRequesterCallback() {
            @Override
            public void onOperationRequested(EnumOperationCode operationCode, List<Integer> responseParams) {
                results.add(operationCode);
            }

            @Override
            public void onOperationRequestFailed(EnumOperationCode operationCode, EnumResponseCode responseCode) {
                results.add(responseCode);
            }

            // Progress is ignored; only completion or failure is recorded.
            @Override
            public void progressChanged(EnumOperationCode operationCode, long currentPosition, long totalDataLength, byte[] data) {
            }
        };
        OperationRequesterNoDataOrDataIn requester = new OperationRequesterNoDataOrDataIn(connection);
        // Transactions 0 and 1 go through the same requester. Each waits until it has its own
        // entry, up to 40 × 50 ms, before the next one starts.
        for (int transactionId = 0; transactionId < 2; transactionId++) {
            requester.execute(EnumOperationCode.GetDeviceInfo, transactionId, null, callback, null);
            for (int i = 0; i < 40 && results.size() <= transactionId; i++) {
                Thread.sleep(50);
            }
        }
        connection.tearDown();
        // Two successes; a failure would add a response code instead and break the equality.
        assertEquals(Arrays.asList(EnumOperationCode.GetDeviceInfo, EnumOperationCode.GetDeviceInfo), results);
    }
}
