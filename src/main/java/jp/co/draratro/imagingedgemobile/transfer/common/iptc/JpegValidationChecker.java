/*
 * Judges whether JPEG data is complete. The stream is passed first through JpegSegmentManager and
 * JpegWriter.writeOtherSegment, and whatever bytes remain are then scanned for an end-of-image
 * marker. Any IOException along the way yields false instead of propagating. checkImageMarker
 * checks the start and end markers of one MPF entry by seeking in a RandomAccessFile.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.JpegSegmentManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.JpegWriter;

public class JpegValidationChecker {
    /**
     * Keeps the low 24 bits of an entry attribute; a result equal to MPF_PRIMARY_IMAGE marks the
     * primary image.
     */
    private static final int MPF_TYPE_CODE_MASK = 0x00ffffff;
    private static final int MPF_PRIMARY_IMAGE = 0x00030000;
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * A file that cannot be opened or read gives false, and try-with-resources closes the stream
     * in both cases.
     */
    static public boolean check(String filePath) {
        try (FileInputStream inputStream = new FileInputStream(filePath)) {
            return check(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean check(InputStream inputStream) {
        try (BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
             DataInputStream stream = new DataInputStream(bufferedInputStream)) {
            // Order matters: both calls consume the stream sequentially, so checkEoi sees only the
            // bytes left after them.
            new JpegSegmentManager(stream);
            JpegWriter.writeOtherSegment(stream, null);

            return checkEoi(stream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;

    }

    // Scans the remaining stream for the EOI marker (0xFF followed by 0xD9)
    private static boolean checkEoi(InputStream stream) throws IOException {
        byte[] buf = new byte[BUFFER_SIZE];
        int sz;
        boolean is_ff_stored = false;

        while ((sz = stream.read(buf)) >= 0) {
            for (int i = 0; i < sz; i++) {
                int d = buf[i] & 0xff;
                // The FF flag survives across buffer reads, so an FF ending one 8 KiB chunk and a
                // D9 starting the next still count. Repeated FF bytes keep the flag set, so FF FF
                // D9 matches.
                if (d == 0xff) {
                    is_ff_stored = true;
                } else if (is_ff_stored && d == 0xd9) {
                    DebugLogger.d("Jpeg EOI found.");
                    return true;
                } else {
                    is_ff_stored = false;
                }
            }
        }
        DebugLogger.d("Jpeg EOI not found.");
        return false;
    }

    private static boolean checkImageMarker(MpfSegment.MpEntry entry, RandomAccessFile file, int psize) throws IOException {
        // The primary entry is read at its own offset, while other entries are shifted by psize.
        // For example, offset 0x1000 with psize 0x20 seeks to 0x1020.
        int offset = (entry.getAttr() & MPF_TYPE_CODE_MASK) == MPF_PRIMARY_IMAGE ? 0 : psize;
        file.seek(entry.getOffset() + offset);
        int soi = file.readUnsignedShort();
        if (soi != 0xffd8) {
            DebugLogger.d(String.format(Locale.getDefault(), "MPF invalid soi : offset = 0x%x, size = %d, soi = 0x%x\n", entry.getOffset() + offset, entry.getSize(), soi));
            return false;
        }

        // Reads the last two bytes of the entry. For example, offset 0x1020 and size 0x400 reads
        // at 0x141E.
        file.seek(entry.getOffset() + offset + entry.getSize() - 2);
        int eoi = file.readUnsignedShort();
        if (eoi != 0xffd9) {
            DebugLogger.d(String.format(Locale.getDefault(), "MPF invalid eoi : offset = 0x%x, size = %d, eoi = 0x%x\n", entry.getOffset() + offset, entry.getSize(), eoi));
            return false;
        }
        return true;
    }
}
