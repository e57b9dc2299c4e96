/*
 * Serializes a DataContainer with toByteArray, as UsbConnection sends it, and parses it back with
 * AbstractGenericContainer.parse, checking that the length field covers both header and data and
 * that every field survives the round trip.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpusb.base.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A USB data container as UsbConnection sends it (toByteArray with getLength bytes) and reads it
 * back (AbstractGenericContainer.parse).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataContainerTest {

    @Test
    public void dataContainerLengthCountsHeaderAndDataAndParsesBack() {
        DataContainer container = new DataContainer();
        container.setCode((short) 0x9205);
        container.setTransactionId(3);
        container.setData(new byte[] {9, 8, 7, 6, 5});

        byte[] bytes = container.toByteArray();
        // 12 header bytes plus the 5 data bytes make 17, and toByteArray must return exactly that
        // many.
        assertEquals(17, container.getLength());
        assertEquals(container.getLength(), bytes.length);

        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // Absolute getInt and getShort leave the position at 0, so parse below still starts at the
        // first byte.
        assertEquals(17, buffer.getInt(0));
        assertEquals(EnumContainerType.DATA_BLOCK.getValue(), buffer.getShort(4));

        // The cast holds only if parse returns a DataContainer for the DATA_BLOCK type field.
        DataContainer parsed = (DataContainer) AbstractGenericContainer.Companion.parse(buffer);
        assertEquals(17, parsed.getLength());
        assertEquals((short) 0x9205, parsed.getCode());
        assertEquals(3, parsed.getTransactionId());
        assertArrayEquals(new byte[] {9, 8, 7, 6, 5}, parsed.getData());
    }
}
