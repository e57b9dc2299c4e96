/*
 * Parses a little-endian Display String List dataset and looks strings up by value, checking that
 * an INT8 value is sign-extended.
 */
package jp.co.draratro.ips.portalapp.ptpip.displaystring.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Display String List datasets as the camera sends them: list type, data type, count, then value and string pairs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DisplayStringListDatasetTest {

    @Test
    public void signedValueMinusOneIsKeptWithItsString() {
        ByteBuffer buffer = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(0x0001).putShort((short) 0x0001).putShort((short) 2); // exposure value list, INT8, 2 entries
        buffer.put((byte) -1).putShort((short) 4).put("-1EV".getBytes());
        buffer.put((byte) 0).putShort((short) 3).put("0EV".getBytes());
        // flip sets the limit to the 21 bytes written (8 of header, then 7 and 6 for the two
        // entries), so the unused tail of the 32-byte buffer is not parsed.
        buffer.flip();

        DisplayStringListDataset dataset = DisplayStringListDataset.Companion.parseDisplayStringListDataset(buffer);
        assertNotNull(dataset);
        // The stored byte 0xFF must be read as -1 for this key to match; read unsigned it would be
        // 255.
        assertEquals("-1EV", dataset.getDisplayString(-1L));
        assertEquals("0EV", dataset.getDisplayString(0L));
    }
}
