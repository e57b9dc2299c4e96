/*
 * Checks BleWriteSettingUtil's frame builders byte for byte against hand-written arrays. bytes()
 * turns int literals into a byte array so that values above 127, such as 0xC3, can be written as
 * they read.
 */
package jp.co.draratro.imagingedgemobile.transfer.ble;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * The frames BleController writes for an FTP setting, as BleWriteSettingUtil builds them:
 * [length (2, big endian, type + payload)][type 00 00][payload].
 */
public class BleWriteSettingUtilTest {

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps the low 8 bits, so 0xC3 becomes the signed byte -61.
            result[i] = (byte) values[i];
        }
        return result;
    }

    @Test
    public void ftpSettingFieldsAreFramedAsTheCameraReadsThem() {
        BleWriteSettingUtil util = BleWriteSettingUtil.INSTANCE;
        // Session start for box 3, then its end.
        assertArrayEquals(bytes(4, 0, 0, 3, 0), util.createWriteStartByte(3));
        assertArrayEquals(bytes(4, 0, 0, 0, 1), util.createWriteEndByte());
        // Strings (host, user, path, port) go as UTF-8 bytes.
        assertArrayEquals(bytes(0, 7, 0, 0, 'f', 't', 'p', 0xC3, 0xA9),
                util.getWriteData("ftp\u00e9"));
        // Numbers go one decimal digit per byte: the server number right-aligned in two bytes,
        // a flag in one, the three auto-transfer targets one after another.
        assertArrayEquals(bytes(0, 4, 0, 0, 0, 7), util.getWriteData(7, 2));
        // 12 as two digits is 1, 2, while 7 above is padded to 0, 7. Each has length 2 + 2 = 4.
        assertArrayEquals(bytes(0, 4, 0, 0, 1, 2), util.getWriteData(12, 2));
        assertArrayEquals(bytes(0, 3, 0, 0, 1), util.getWriteData(1));
        assertArrayEquals(bytes(0, 5, 0, 0, 1, 0, 2), util.getWriteData(1, 0, 2));
    }
}
