package jp.co.draratro.ips.portalapp.ptpip.property;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumDataType;

/**
 * Device property values shown as text and set back from text, as DevicePropertyUtil does it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DevicePropertyUtilTest {

    @Test
    public void signedExposureBiasIsShownAndWrittenBackAsInt16() {
        // An INT16 property is read sign-extended: -1000 (0.001 EV units) is -1.0 EV.
        assertEquals("-1.0", DevicePropertyUtil.toString(EnumDevicePropCode.ExposureBiasCompensation, -1000L));
        long value = DevicePropertyUtil.valueOf(EnumDevicePropCode.ExposureBiasCompensation, "-1.0");
        assertArrayEquals(new byte[] {0x18, (byte) 0xFC}, DevicePropertyUtil.getBytes(EnumDataType.INT16, value));
        assertEquals("ISO AUTO", DevicePropertyUtil.toString(EnumDevicePropCode.ISOSensitivity, 0x00FFFFFFL));
    }
}
