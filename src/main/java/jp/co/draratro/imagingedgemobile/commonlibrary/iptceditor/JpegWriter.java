/*
 * Writes JPEG data segment by segment onto a DataOutputStream: a marker, then a big-endian length
 * that counts its own two bytes, then the payload. writeOtherSegment copies or skips the marker
 * segments that come next in an input stream. writeRemains then copies the remaining bytes up to
 * and including the first 0xFF 0xD9 pair and drops anything after it. The writer never flushes or
 * closes the stream it is given.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * JPEGデータをSegment単位で出力する
 */
public final class JpegWriter {
    public static final int JPEG_MARKER_HEAD = 0xFF;// JPEGマーカーの先頭バイト
    public static final int JPEG_MARKER_EOI = 0xD9;// EOIマーカー

    /**
     * 64 KiB read buffer used by writeRemains.
     */
    private static final int BUFFER_SIZE = 0x10000;

    private final DataOutputStream mOutputStream;

    JpegWriter(DataOutputStream outputStream) {
        mOutputStream = outputStream;
    }


    /**
     * 先頭のマーカーデータを出力
     *
     * @param value  JPEG_MARKER_* of マーカーデータ
     * @throws IOException IOエラ－
     */
    void writeMarker(int value) throws IOException {
        // writeShort emits the high byte first, so 0xFFD8 becomes the bytes FF D8.
        mOutputStream.writeShort(value);
    }

    /**
     * サイズを格納するバイトを出力
     *
     * @param value 書き込み値
     * @throws IOException IOエラ－
     */
    private void writeLength(int value) throws IOException {
        mOutputStream.writeShort(value);
    }

    /**
     * セグメントを出力
     *
     * @param marker マーカーデータ
     * @param payload Segmentデータ
     * @throws IOException IOエラ－
     */
    void writeSegment(int marker, byte[] payload) throws IOException {
        writeMarker(marker);
        // Example: a 100-byte payload gets length 102. writeShort keeps only the low 16 bits, so
        // the payload must not exceed 65,533 bytes.
        writeLength(payload.length + 2);
        mOutputStream.write(payload);
    }

    /**
     *  入力ストリームに続くSegmentをそのまま出力する
     *
     * @param dataInputStream JPEGファイルのInputStream
     * @param dataOutputStream JPEGファイルのOutputStream（nullの場合は読み飛ばすのみ）
     * @throws IOException 入出力処理で例外があった場合
     */
    public static void writeOtherSegment(DataInputStream dataInputStream, DataOutputStream dataOutputStream) throws IOException {
        while (true) {
            dataInputStream.mark(2);
            int marker = dataInputStream.readUnsignedShort();
            // Any marker from 0xFF01 to 0xFFFE is read as a length-prefixed segment; the loop
            // stops at a value outside that range, such as 0xFFFF or image bytes.
            if (0xFF01 <= marker && marker <= 0xFFFE) {
                int length = dataInputStream.readUnsignedShort();
                int size = length - 2;
                if (size < 0) {
                    throw new IOException("Invalid segment length : " + size);
                }
                byte[] data = new byte[size];
                dataInputStream.readFully(data);
                // With a null output the segments are only read past, which leaves the stream at
                // the first bytes that are not a segment.
                if (dataOutputStream != null) {
                    dataOutputStream.writeShort(marker);
                    dataOutputStream.writeShort(length);
                    dataOutputStream.write(data);
                }
            } else {
                break;
            }
        }
        // reset returns to the mark taken before the last marker read, so the marker that stopped
        // the loop is left unread.
        dataInputStream.reset();
    }

    private void writeOtherSegment(DataInputStream dataInputStream) throws IOException {
        writeOtherSegment(dataInputStream, mOutputStream);
    }

    /**
     * 残りのSegmentとJPEGファイルのバイトストリームをEOIまで出力する
     *
     * @param dataInputStream JPEGファイルのInputStream
     * @throws IOException IOエラ－
     */
    void writeRemains(DataInputStream dataInputStream) throws IOException {
        boolean hasNext = true;
        boolean found_marker = false;

        writeOtherSegment(dataInputStream);

        byte[] buffer = new byte[BUFFER_SIZE];
        while (hasNext) {
            // read returns -1 at end of stream; when no EOI pair is found, the whole remainder is
            // copied.
            int readLength = dataInputStream.read(buffer);
            if (readLength < 0) {
                hasNext = false;
                break;
            }
            for (int i = 0; i < readLength; i++) {
                // found_marker carries across buffer refills, so an 0xFF at the end of one buffer
                // and an 0xD9 at the start of the next still count as EOI.
                int value = (buffer[i] & 0xff);
                if (value == JpegWriter.JPEG_MARKER_HEAD) {
                    // マーカーの先頭は"0xFF"
                    found_marker = true;
                } else if (found_marker && value == JpegWriter.JPEG_MARKER_EOI) {
                    // "0xFF 0xD9" の連続でEOIとみなす
                    readLength = i + 1;
                    // Example: EOI bytes at indexes 10 and 11 set readLength to 12, so this chunk
                    // is written through the D9 and the loop ends.
                    hasNext = false;
                    break;
                } else {
                    found_marker = false;
                }
            }
            mOutputStream.write(buffer, 0, readLength);
        }
    }

}
