/*
 * Checks the byte layouts of streaming setting values sent to and read from the camera. serialize
 * writes two-byte numbers big-endian: a flagged port is three bytes and a latency is two. The
 * companion parse functions read the current value, bounds or candidates, and a client id whose
 * first byte is its length.
 */
package jp.co.draratro.ips.portalapp.btconnection.data.dirxtx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.co.draratro.ips.portalapp.btconnection.data.EnumArc;
import jp.co.draratro.ips.portalapp.btconnection.data.EnumPortNumber;

/**
 * Streaming setting values as written to and read from the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiRxTxValueDataTest {

    @Test
    public void twoByteValuesGoOutBigEndian() {
        // A set port is a flag byte then the port big-endian: 8080 = 0x1F90.
        assertArrayEquals(new byte[] {0x01, 0x1F, (byte) 0x90},
                new PortNumberData(EnumPortNumber.CanBe, 8080, null, null).serialize());
        // 300 = 0x012C, written high byte first with no flag byte, unlike the port.
        assertArrayEquals(new byte[] {0x01, 0x2C}, new LatencyData(300, null, null).serialize());
    }

    @Test
    public void cameraValuesParseWithBoundsAndCandidates() {
        // After the first byte come three big-endian pairs: 0x1F90 = 8080 as the number, 0xFFFF =
        // 65535 as the maximum, and 0x0400 = 1024 as the minimum.
        PortNumberData port = PortNumberData.Companion.parse(new byte[] {0x02, 0x1F, (byte) 0x90, (byte) 0xFF, (byte) 0xFF, 0x04, 0x00});
        // parse can return null, so each result is checked before its fields are read.
        assertNotNull(port);
        assertEquals(EnumPortNumber.CanBe, port.getPortNumber());
        assertEquals(8080, port.getNumber());
        assertEquals(Integer.valueOf(65535), port.getMax());
        assertEquals(Integer.valueOf(1024), port.getMin());

        ArcData arc = ArcData.Companion.parse(new byte[] {0x01, 0x03});
        assertNotNull(arc);
        assertEquals(EnumArc.On, arc.getValue());
        assertEquals(Arrays.asList(EnumArc.On, EnumArc.Off), arc.getCandidates());
    }

    @Test
    public void sixteenByteClientIdParses() {
        // The first byte gives the length, 16, followed by 16 id bytes. Only index 16 is set, so a
        // parse that drops or shifts the last byte fails the match.
        byte[] id = new byte[17];
        id[0] = 16;
        id[16] = 0x7F;
        // The length byte is not part of the result: parse returns bytes 1 through 16.
        assertArrayEquals(Arrays.copyOfRange(id, 1, 17), ClientIdData.Companion.parse(id));
    }
}
