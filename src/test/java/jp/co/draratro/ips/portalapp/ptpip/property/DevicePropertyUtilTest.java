/*
 * Checks DevicePropertyUtil's text conversions and getBytes for signed values, and that
 * DevicePropInfoDataset reads an unsigned 32-bit value without sign extension.
 */
package jp.co.draratro.ips.portalapp.ptpip.property;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.DevicePropInfoDataset;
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
        // -1000 is 0xFC18 as a 16-bit two's complement value, written low byte first as 18 FC.
        assertArrayEquals(new byte[] {0x18, (byte) 0xFC}, DevicePropertyUtil.getBytes(EnumDataType.INT16, value));
        // 0x00FFFFFF is shown as the text "ISO AUTO" rather than as a number.
        assertEquals("ISO AUTO", DevicePropertyUtil.toString(EnumDevicePropCode.ISOSensitivity, 0x00FFFFFFL));
    }

    @Test
    public void uint32ValueIsReadUnsigned() {
        // One ShutterSpeed entry, UINT32, Get, enabled, default and current 0xFFFFFFFF, form None.
        ByteBuffer buffer = ByteBuffer.allocate(23).order(ByteOrder.LITTLE_ENDIAN);
        // An 8-byte entry count, a 2-byte property code, a 2-byte data type, two single bytes, the
        // default and current values of 4 bytes each and one form byte make the 23 bytes
        // allocated.
        buffer.putLong(1).putShort((short) 0xD20D).putShort((short) 0x0006).put((byte) 0).put((byte) 1)
                .putInt(0xFFFFFFFF).putInt(0xFFFFFFFF).put((byte) 0).flip();
        // Read as a signed int this would be -1; the expected long is 4294967295.
        assertEquals(0xFFFFFFFFL, DevicePropInfoDataset.valueOf(buffer).get(EnumDevicePropCode.ShutterSpeed).getCurrentValue());
    }
}
