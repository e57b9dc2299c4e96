/*
 * Builds small TIFF files in memory and feeds them to the ARW readers as kotlinx.io Buffers. The
 * tiff helper writes the header with the byte-order marker, 42 and a 0th IFD offset of 8, then the
 * IFDs back to back, each linked to the next. source joins the parts into one Buffer. The tests
 * cover reading orientation and the preview JPEG in both byte orders, errors on missing entries
 * and a bad marker, and the size estimate as the furthest end of the RAW strip or the JUMBF block.
 */
package jp.co.draratro.ips.metadata.arw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import kotlinx.io.Buffer;
import kotlinx.io.SourcesKt;

import org.junit.Test;

/**
 * ARW files made here: a TIFF header, a 0th IFD at offset 8 and the data it points at.
 */
public class ArwReaderTest {
    private static final int SHORT = 3;
    private static final int LONG = 4;
    /**
     * A minimal JPEG: the 0xFFD8 start and 0xFFD9 end markers around two payload bytes.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 0x01, 0x02, (byte) 0xFF, (byte) 0xD9};

    /** Header plus IFDs; each IFD is {tag, type, count, value} rows, written back to back from offset 8. */
    private static byte[] tiff(ByteOrder order, int[][]... ifds) {
        // 256 bytes is the most the helper can hold. More entries throw a BufferOverflowException.
        ByteBuffer b = ByteBuffer.allocate(256).order(order);
        b.put(order == ByteOrder.LITTLE_ENDIAN ? new byte[]{'I', 'I'} : new byte[]{'M', 'M'});
        b.putShort((short) 42).putInt(8);
        for (int i = 0; i < ifds.length; i++) {
            // Each IFD takes 2 count bytes, 12 per entry and 4 for the next pointer. Three entries
            // use 2 + 36 + 4 = 42 bytes.
            b.putShort((short) ifds[i].length);
            for (int[] e : ifds[i]) {
                b.putShort((short) e[0]).putShort((short) e[1]).putInt(e[2]);
                if (e[1] == SHORT) {
                    // A SHORT value is left-justified in the 4-byte value field, as TIFF requires,
                    // and the other 2 bytes are zero. Every other type is written as a full int.
                    b.putShort((short) e[3]).putShort((short) 0);
                } else {
                    b.putInt(e[3]);
                }
            }
            // The next IFD starts right after this one's next pointer.
            b.putInt(i + 1 < ifds.length ? b.position() + 4 : 0);
        }
        // Only the bytes written are returned, so the lengths asserted in the tests equal the real
        // layout.
        byte[] out = new byte[b.position()];
        b.flip();
        b.get(out);
        return out;
    }

    /**
     * The parts are copied in order, so a JPEG placed after the header sits exactly at the
     * header's length.
     */
    private static Buffer source(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            all.write(p, 0, p.length);
        }
        Buffer buffer = new Buffer();
        buffer.write(all.toByteArray(), 0, all.size());
        return buffer;
    }

    @Test
    public void readsOrientationAndPreviewJpeg() throws Exception {
        // ARW files are little-endian; the preview is also found in a big-endian TIFF.
        for (ByteOrder order : new ByteOrder[]{ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN}) {
            // Header 8 + IFD with 3 entries (2 + 36 + 4) puts the JPEG at 50.
            byte[] head = tiff(order, new int[][]{{0x0112, SHORT, 1, 6}, {0x0201, LONG, 1, 50}, {0x0202, LONG, 1, JPEG.length}});
            // This pins down the offset 50 written in the 0x0201 entry. A change in tiff's layout
            // would break this assertion first.
            assertEquals(50, head.length);
            if (order == ByteOrder.LITTLE_ENDIAN) {
                assertEquals(6, ArwOrientationReaderKt.readArwOrientation(source(head, JPEG)));
            }

            Buffer sink = new Buffer();
            // Two extra bytes follow the JPEG, so an exact match proves the reader stops at the
            // length in 0x0202 instead of reading to the end.
            ArwJpegReaderKt.readArwPreviewJpeg(source(head, JPEG, new byte[]{0x55, 0x55}), sink);
            assertArrayEquals(JPEG, SourcesKt.readByteArray(sink));
        }
    }

    @Test
    public void missingEntriesAndBadHeadersThrow() {
        byte[] noOrientation = tiff(ByteOrder.LITTLE_ENDIAN, new int[][]{{0x0201, LONG, 1, 50}, {0x0202, LONG, 1, 6}});
        // Only the preview entries are present, so orientation reading must throw instead of
        // returning a default.
        assertThrows(ArwFormatException.class, () -> ArwOrientationReaderKt.readArwOrientation(source(noOrientation)));
        // The 0th IFD has no next IFD, so there is no thumbnail IFD.
        assertThrows(ArwFormatException.class, () -> ArwJpegReaderKt.readArwThumbnailJpeg(source(noOrientation), new Buffer()));
        // An orientation stored as LONG is rejected.
        byte[] longOrientation = tiff(ByteOrder.LITTLE_ENDIAN, new int[][]{{0x0112, LONG, 1, 6}});
        assertThrows(ArwFormatException.class, () -> ArwOrientationReaderKt.readArwOrientation(source(longOrientation)));
        // 'I' followed by 'M' matches neither byte-order marker, so the TIFF-level
        // TiffFormatException is expected, not the ARW one.
        byte[] badMarker = {'I', 'M', 42, 0, 8, 0, 0, 0};
        assertThrows(TiffFormatException.class, () -> ArwOrientationReaderKt.readArwOrientation(source(badMarker)));
    }

    @Test
    public void sizeIsTheFurthestEndOfRawStripAndJumbf() throws Exception {
        // 0th IFD: 3 entries (42 bytes, offsets 8..50); the RAW IFD follows at 50.
        int[][] raw = {{0x0111, LONG, 1, 4096}, {0x0117, LONG, 1, 8000}};
        // 0x014a points at offset 50, where the second IFD with the strip offset and byte count
        // begins.
        byte[] stripLast = tiff(ByteOrder.LITTLE_ENDIAN,
                new int[][]{{0x014a, LONG, 1, 50}, {0xff00, LONG, 1, 100}, {0xff01, LONG, 1, 50}}, raw);
        // The strip ends at 4096 + 8000 = 12096. The 0xff00/0xff01 pair ends at 100 + 50 = 150, so
        // the strip is furthest.
        assertEquals(4096 + 8000, ArwSizeEstimatorKt.estimateArwSize(source(stripLast)));

        byte[] jumbfLast = tiff(ByteOrder.LITTLE_ENDIAN,
                new int[][]{{0x014a, LONG, 1, 50}, {0xff00, LONG, 1, 20000}, {0xff01, LONG, 1, 100}}, raw);
        // Now the pair ends at 20000 + 100 = 20100, which is past the strip's 12096 and becomes
        // the size.
        assertEquals(20100, ArwSizeEstimatorKt.estimateArwSize(source(jumbfLast)));
    }
}
