/*
 * Parses the head of a JPEG stream into an in-memory, ordered list of APP0–APP15 segments that
 * callers find by marker and payload prefix, change, insert or remove, and then write back through
 * JpegWriter. The constructor reads SOI, then each APPn marker, its length and its payload. It
 * stops at the first other marker and resets the stream to it, so the caller can copy the rest of
 * the file from there. List order is output order, and each payload excludes the marker and length
 * bytes.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Imageデータ内のSegmentを分解して、操作を行う機能を提供する
 */
public class JpegSegmentManager {
    /**
     * Markers are the unsigned 16-bit value of the 0xFF byte followed by the marker byte; APP0 and
     * APP15 bound the range parsed into segments.
     */
    private static final int JPEG_SEGMENT_MARKER_APP0 = 0xFFE0;
    static final int JPEG_SEGMENT_MARKER_APP1 = 0xFFE1;
    static final int JPEG_SEGMENT_MARKER_APP2 = 0xFFE2;
    static final int JPEG_SEGMENT_MARKER_APP11 = 0xFFEB;
    static final int JPEG_SEGMENT_MARKER_APP13 = 0xFFED; // Content identifier for IPTC(i.e. IIM)
    public static final int JPEG_SEGMENT_MARKER_SOI = 0xFFD8;
    public static final int JPEG_SEGMENT_MARKER_EOI = 0xFFD9;
    private static final int JPEG_SEGMENT_MARKER_APP15 = 0xFFEF;
    /**
     * Returned by getSegmentIndex when nothing matches, and stored as the offset of segments
     * created without a source position.
     */
    static final int INVALID_INDEX = -1;
    public static final byte[] MPF_IDENTIFIER = {0x4D, 0x50, 0x46, 0x00}; // Multi Picture Format

    /**
     * Holds segments in file order; LinkedList makes insertion at an index cheap, while get(i)
     * walks the list.
     */
    private final LinkedList<Segment> mSegmentList = new LinkedList<>();

    public JpegSegmentManager(DataInputStream dataInputStream) throws IOException {
        splitSegment(dataInputStream);
    }

    private void splitSegment(final DataInputStream dataInputStream) throws IOException {
        int bytePosition = 0;
        // Input that does not start with SOI fails with IOException, so no manager is ever built
        // for it.
        int segmentMark = dataInputStream.readUnsignedShort();
        if (segmentMark != JPEG_SEGMENT_MARKER_SOI) {
            throw new IOException("invalid jpeg file.");
        }
        // Segment（マーカ先頭）の、JPEGデータ内での格納位置
        bytePosition += 2;
        while (true) {
            // A fresh mark before each marker read lets the final reset put the stream back at the
            // first non-APP marker, which the caller then reads again.
            dataInputStream.mark(2);
            segmentMark = dataInputStream.readUnsignedShort();
            // APP0～APP15のSegmentのみ分解する
            if (JPEG_SEGMENT_MARKER_APP0 <= segmentMark && segmentMark <= JPEG_SEGMENT_MARKER_APP15) {
                // Segment サイズ部分読み込み
                int size = dataInputStream.readUnsignedShort() - 2;
                // Segment サイズに問題がある場合、読み込み処理ができないので例外処理
                if (size < 0) {
                    throw new IOException("Invalid segment length : " + size);
                }
                byte[] data = new byte[size];
                // Segment データ部分読み込み
                dataInputStream.readFully(data);
                mSegmentList.add(new Segment(segmentMark, data, bytePosition));

                // Example: after SOI the position is 2; an APP1 with length field 16 has size 14,
                // so the next segment's offset is 2 + 4 + 14 = 20, where 4 covers the marker and
                // length bytes.
                bytePosition += 4;
                bytePosition += size;
            } else {
                break;
            }
        }
        dataInputStream.reset();
    }

    /**
     * 二つの引数が同じかどうかを確認する
     *
     * @param payload Segmentデータ
     * @param identity 比較対称値
     * @return 一致/不一致
     */
    private static boolean equalsSegmentIdentifier(byte[] payload, byte[] identity) {
        // copyOf zero-pads a payload shorter than the identifier, so the comparison never throws
        // on short payloads.
        byte[] compare = Arrays.copyOf(payload, identity.length);
        return Arrays.equals(identity, compare);
    }

    /**
     * Imageデータ分解で作成したSegmentList内の指定されたSegmentIndexを返す。
     *
     * @param targetMarker セグメントマーカ
     * @param identifier 　セグメント識別子
     * @return SegmentIndex
     */
    int getSegmentIndex(int targetMarker, byte[] identifier) {
        // Returns the first match in list order; later segments with the same marker and prefix
        // are never found here.
        for (int i = 0; i < mSegmentList.size(); i++) {
            Segment segment = mSegmentList.get(i);
            if (segment.getMarker() == targetMarker) {
                // identifierがnullの場合、セグメントマーカが一致すれば返却する。
                if (identifier == null || equalsSegmentIdentifier(segment.getPayload(), identifier)) {
                    return i;
                }
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Imageデータ分解で作成したSegmentList内の指定されたSegmentを返す。
     *
     * @param targetMarker セグメントマーカ
     * @param identifier セグメント識別子
     * @return Segment（見つからない場合はnull）
     */
    Segment findSegment(int targetMarker, byte[] identifier) {
        int index = getSegmentIndex(targetMarker, identifier);
        return (index != INVALID_INDEX) ? mSegmentList.get(index) : null;
    }

    /**
     * Imageデータ分解で作成したSegmentListに対して、指定されたIndexにSegmentを挿入する。
     *
     * @param index SegmentIndex
     * @param segment Segment
     */
    void insertSegment(int index, Segment segment) {
        mSegmentList.add(index, segment);
    }

    /**
     * Imageデータ分解で作成したSegmentListの末尾に対して、Segmentを追加する。
     *
     * @param segment Segment
     */
    void addSegment(Segment segment) {
        mSegmentList.add(segment);
    }

    /**
     * Imageデータ分解で作成したSegmentListから指定されたSegmentを削除する。
     *
     * @param targetMarker セグメントマーカ
     * @param identifier セグメント識別子
     */
    void removeSegment(int targetMarker, byte[] identifier) {
        // Removes only the first matching segment; removeSegments drops every segment with the
        // marker, whatever its payload.
        int index = getSegmentIndex(targetMarker, identifier);
        if (index != INVALID_INDEX) {
            mSegmentList.remove(index);
        }
    }

    /**
     * Imageデータ分解で作成したSegmentListから指定されたマーカのSegmentを全て削除する。
     *
     * @param targetMarker セグメントマーカ
     */
    void removeSegments(int targetMarker) {
        // Iterator.remove deletes during traversal without a ConcurrentModificationException.
        Iterator<Segment> segmentIterator = mSegmentList.iterator();
        while (segmentIterator.hasNext()) {
            Segment segment = segmentIterator.next();
            if (segment.getMarker() == targetMarker) {
                segmentIterator.remove();
            }
        }
    }

    /**
     * SegmentをJpegWriterへ書き込む。
     *
     * @param jpegWriter  格納先のJpegWriter
     * @throws IOException IOエラ－
     */
    void writeAllSegment(JpegWriter jpegWriter) throws IOException {
        // Writes in list order and rebuilds each length from the current payload, so edited
        // payloads get correct length fields; SOI and the rest of the image are written elsewhere.
        for (Segment segment : mSegmentList) {
            jpegWriter.writeSegment(segment.getMarker(), segment.getPayload());
        }
    }

    /**
     * Imageデータのセグメント単位を管理する。
     */
    static class Segment {
        /**
         * mOffset is the marker's byte position in the source stream, or INVALID_INDEX for new
         * segments; it is not adjusted when other segments are inserted or removed.
         */
        private final int mMarker;
        private byte[] mPayload;
        private final int mOffset;

        Segment(int marker, byte[] payload, int offset) {
            mMarker = marker;
            mPayload = payload;
            mOffset = offset;
        }

        Segment(int marker, byte[] payload) {
            this(marker, payload, INVALID_INDEX);
        }

        int getMarker() {
            return mMarker;
        }

        byte[] getPayload() {
            return mPayload;
        }

        /**
         * Replacing the payload keeps the segment's list position and marker, so edits do not
         * reorder the output.
         */
        void setPayload(byte[] payload) {
            mPayload = payload;
        }

        int getOffset() {
            return mOffset;
        }
    }
}
