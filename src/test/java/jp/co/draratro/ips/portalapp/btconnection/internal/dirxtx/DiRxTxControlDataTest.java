/*
 * Builds DiRxTx control frames with DiRxTxControlData.Builder and parses them back with
 * Companion.parse. The tests check how a body is split to fit the MTU and how each frame's header
 * is laid out. build fixes the ope-code, the data type and session id 5, so the tests vary only
 * the MTU and the body size.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * DiRxTx control frames as the app writes them to the camera and reads them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiRxTxControlDataTest {

    /**
     * Byte i holds i, so the slice each frame carries can be checked by value; past 127 the cast
     * wraps to negative bytes.
     */
    private static byte[] body(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    private static LinkedList<DiRxTxControlData> build(int mtu, byte[] data) {
        return new DiRxTxControlData.Builder(mtu, (byte) 5)
                .setOpeCode(EnumDiRxTxOpeCode.ACQUISITION)
                .setDataType(EnumDiRxTxDataType.Acquisition.LICENSE_INFO.getValue())
                .setData(data)
                .build();
    }

    @Test
    public void bodyIsSplitIntoFramesThatFitTheDefaultMtuAndParseBack() {
        // MTU 23 leaves 7 body bytes per frame: 20 bytes go out as 7 + 7 + 6.
        LinkedList<DiRxTxControlData> frames = build(23, body(20));
        // Each frame holds 13 header bytes (the length byte and the 12 it counts) plus 7 body
        // bytes, 20 in all, three fewer than the MTU; bytes 0-6, 7-13 and 14-19 go in frames one
        // to three.
        assertEquals(3, frames.size());

        byte[] first = frames.get(0).toByteArray();
        assertArrayEquals(new byte[] {
                19,                 // length: 12 header bytes after it + 7 body bytes
                0x00, 0x01,         // ope-code ACQUISITION
                3, 1,               // index max, index no.
                0x00, 0x00, 0x00, 0x01, // data type LICENSE_INFO
                5,                  // session id
                0, 0, 0,            // reserved
                0, 1, 2, 3, 4, 5, 6}, first);

        DiRxTxControlData last = DiRxTxControlData.Companion.parse(frames.get(2).toByteArray());
        assertNotNull(last);
        assertEquals(EnumDiRxTxOpeCode.ACQUISITION, last.getOpeCode());
        assertEquals(3, last.getIndexMax());
        // The last frame reports index 3 of 3 and keeps the session id given to the builder.
        assertEquals(3, last.getIndexNo());
        assertEquals(5, last.getSessionId());
        assertArrayEquals(new byte[] {14, 15, 16, 17, 18, 19}, last.getData());
    }

    @Test
    public void frameLongerThan127BytesParsesBack() {
        // With a 247-byte MTU a 200-byte body fits one frame whose length byte (212) is above 127.
        LinkedList<DiRxTxControlData> frames = build(247, body(200));
        // 212 as a signed Java byte is -44, so this passes only if parse reads the length byte as
        // 0 to 255.
        assertEquals(1, frames.size());

        DiRxTxControlData parsed = DiRxTxControlData.Companion.parse(frames.get(0).toByteArray());
        assertNotNull(parsed);
        // The body also holds bytes above 127, which must come back unchanged.
        assertArrayEquals(body(200), parsed.getData());
    }
}
