/*
 * Checks the shared USB camera manager singleton. After clear(), the result stays null until the
 * camera's FTP function is turned on, and then it becomes CAMERA_FTP_MODE_FAIL. With no camera
 * session, the MTP connection, the importing flags and the count all read as empty.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * USB remote import: a camera whose FTP function is on cannot be imported from, whatever the
 * result was; with no camera session nothing counts as connected or importing.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbSupportedCameraManagerTest {

    @Test
    public void cameraInFtpModeFailsTheImport() {
        UsbSupportedCameraManager manager = UsbSupportedCameraManager.INSTANCE;
        // INSTANCE is one object for the whole run, so it is reset first; otherwise a result left
        // by another test would break the null checks.
        manager.clear();
        assertNull(manager.getResult());

        // Turning the FTP function off sets no result, so only the on state produces a failure.
        manager.setCameraFtpFunctionOn(false);
        assertNull(manager.getResult());
        manager.setCameraFtpFunctionOn(true);
        assertEquals(UsbSupportedCameraManager.Result.CAMERA_FTP_MODE_FAIL, manager.getResult());

        // isMtpConnected and isMtpImporting are static, so they read the same shared state without
        // going through manager.
        assertFalse(UsbSupportedCameraManager.isMtpConnected());
        assertFalse(UsbSupportedCameraManager.isMtpImporting());
        assertFalse(manager.getCouldImportMtpContents());
        assertEquals(0, manager.getMtpImportingCount());
    }
}
