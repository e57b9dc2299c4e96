/*
 * Builds QrCodeDataInfo from literal payload strings, then checks what its getters return and
 * which payloads it refuses. In the accepted payload, a backslash before ':' or ';' keeps that
 * character in the value. Each 'T:' tag chooses which MAC address the following 'M:' fills, and
 * its twelve hex digits come back as colon-separated pairs. Refused payloads are checked through
 * isValidData or getErrorType; a different version prefix is reported as OLD_VERSION.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A camera's QR payload ("I01:" then tagged fields) read into its name, description, serial and
 * MAC addresses, and the payloads the reader turns away.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeDataInfoTest {

    @Test
    public void cameraPayloadIsReadIntoItsFields() {
        // The escaped name 'Cam\:A\;1' comes back as 'Cam:A;1', so the reader drops each backslash
        // and keeps the next character instead of splitting on it.
        QrCodeDataInfo info = new QrCodeDataInfo(
                "I01:C:Cam\\:A\\;1;D:abc;S:1234567;T:0;M:0123456789AB;T:1;M:A1B2C3D4E5F6;");

        assertTrue(info.isValidData());
        assertEquals("Cam:A;1", info.getCameraName());
        assertEquals("abc", info.getDescription());
        assertEquals("1234567", info.getSerialNumber());
        // 'T:0' routes the following MAC to the Wi-Fi address and 'T:1' to the wired one, as the
        // two assertions show.
        assertEquals("01:23:45:67:89:AB", info.getWifiMacAddress());
        assertEquals("A1:B2:C3:D4:E5:F6", info.getWiredMacAddress());
    }

    @Test
    public void otherVersionsAndMalformedFieldsAreRejected() {
        assertEquals(EnumQrCodeErrorType.OLD_VERSION,
                new QrCodeDataInfo("I02:C:Cam;D:abc;S:1234567;T:0;M:0123456789AB;").getErrorType());
        // An unescaped colon in the name, a short serial, a missing MAC address.
        assertFalse(new QrCodeDataInfo("I01:C:Cam:A;D:abc;S:1234567;T:0;M:0123456789AB;").isValidData());
        // Six serial digits instead of the seven in the accepted payload are enough to fail.
        assertFalse(new QrCodeDataInfo("I01:C:Cam;D:abc;S:123456;T:0;M:0123456789AB;").isValidData());
        assertFalse(new QrCodeDataInfo("I01:C:Cam;D:abc;S:1234567;").isValidData());
        // A code too short to hold a version.
        assertEquals(EnumQrCodeErrorType.INVALID_DATA, new QrCodeDataInfo("I0").getErrorType());
    }
}
