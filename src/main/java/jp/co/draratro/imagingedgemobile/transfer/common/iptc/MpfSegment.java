/*
 * Parses an MPF segment: it strips the identifier, picks a byte order from the 4-byte header, then
 * reads the first IFD and two fixed-position entries after it to build a list of per-image MP
 * entries. DataConverter assembles multi-byte values least significant byte first, and
 * BigDataConverter reverses each slice before that step, so the same assembly code serves both
 * byte orders. Ifd reads one 12-byte entry and returns its value bytes, taken either from inside
 * the entry or from the offset the entry holds. MpEntry decodes one 16-byte record from those
 * bytes. All offsets read from the data count from the start of the byte-order header, which is
 * why the identifier is removed before parsing.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.JpegSegmentManager;

/**
 * MPFセグメント。
 */
public class MpfSegment {

    /**
     * MPFセグメントの識別用定数。
     */
    public static final byte[] IDENTIFIER = JpegSegmentManager.MPF_IDENTIFIER;

    /**
     * ビックエンディアン用TIFFヘッダ
     */
    private static final byte[] BIG_ENDIAN = {77, 77, 0, 0x2A};

    /**
     * リトルエンディアン用TIFFヘッダ
     */
    private static final byte[] LITTLE_ENDIAN = {73, 73, 0x2A, 0};

    /**
     * セグメントデータから抽出したMPエントリ一覧。
     */
    private final List<MpEntry> mListMpEntry;

    /**
     * セグメント部分のデータ開始位置を示すバイト位置オフセット。
     */
    private final int mSegmentOffset;

    /**
     * コンストラクタ。
     *
     * @param mpfSegmentData セグメントデータ
     * @param offset 先頭データ位置を示す
     * @throws IOException 解析不正
     */
    public MpfSegment(byte[] mpfSegmentData, int offset) throws IOException {
        // マジック部分を除いた残りデータ
        final byte[] seg = Arrays.copyOfRange(mpfSegmentData, IDENTIFIER.length, mpfSegmentData.length);

        // ヘッダ部分のバイト順からコンバータを取得し、0番のIFDオフセットを確認
        final byte[] endian = new byte[4];
        // The first four bytes after the identifier are the byte-order header; getConverter throws
        // IOException for anything other than the two exact patterns.
        System.arraycopy(seg, 0, endian, 0, 4);
        final DataConverter converter = getConverter(endian);
        // Bytes 4 to 7 hold the offset of the first IFD, read in the detected order; e.g.
        // big-endian 00 00 00 08 gives 8.
        final int offsetIfd0 = converter.toInt(seg, 4);
        // IFDエントリ数の読み出し（値は使わず、範囲の確認のみ）
        converter.toUnsignedShort(seg, offsetIfd0);
        // Entries are taken by position, not by tag: the 2-byte count is followed by 12-byte
        // entries, so with offsetIfd0 = 8 the first entry starts at 10, the second at 22 and the
        // third at 34.
        final int offsetMpIndexIfd = offsetIfd0 + 2 + 12;
        final int offsetMpAttrIfd = offsetMpIndexIfd + 12;
        // 先頭のIFDは解析できることの確認のみ
        Ifd.createIfd(seg, offsetIfd0 + 2, converter);
        final Ifd ifd1 = Ifd.createIfd(seg, offsetMpIndexIfd, converter);
        // The third entry's value holds one 16-byte record per image; when it is longer than four
        // bytes, createIfd fetches it from the offset stored in the entry.
        final Ifd ifd2 = Ifd.createIfd(seg, offsetMpAttrIfd, converter);

        // The second entry's four value bytes are read as one int giving the image count; record i
        // is read at i * 16, so a count larger than the third entry's data makes createMpEntry
        // throw IOException.
        final int numberOfImage = converter.toInt(ifd1.getData(), 0);
        final List<MpEntry> listMpEntry = new ArrayList<>(numberOfImage);
        for (int i = 0; i < numberOfImage; i++) {
            final MpEntry mpEntry = MpEntry.createMpEntry(ifd2.getData(), i * 16, converter);
            listMpEntry.add(mpEntry);
        }
        mListMpEntry = listMpEntry;
        // The offset argument is only stored for getRawSegmentOffset; parsing uses positions
        // within mpfSegmentData alone.
        mSegmentOffset = offset;
    }

    /**
     * セグメントデータから抽出したMPエントリ一覧を返す。
     *
     * @return MPエントリ一覧
     */
    public List<MpEntry> getListMpEntry() {
        // Returns the list built in the constructor itself, not a copy, with entries in the order
        // they were read.
        return mListMpEntry;
    }

    /**
     * セグメント部分のデータ開始位置を示すバイト位置オフセットを返す。
     *
     * @return データ開始位置
     */
    public int getRawSegmentOffset() {
        return mSegmentOffset;
    }

    /**
     * 指定データからエンディアンを判断してコンバータを返す。
     *
     * @param endian エンディアンデータ
     * @return コンバータ
     * @throws IOException 入力データ不正
     */
    private static DataConverter getConverter(byte[] endian) throws IOException {
        DataConverter converter;
        // Arrays.equals compares content, so the header must match one of the two constants byte
        // for byte.
        if (Arrays.equals(endian, LITTLE_ENDIAN)) {
            converter = new LittleDataConverter();
        } else if (Arrays.equals(endian, BIG_ENDIAN)) {
            converter = new BigDataConverter();
        } else {
            throw new IOException("MPF endian invalidate.");
        }
        return converter;
    }

    /**
     * バイナリ変換クラス。リトルエンディアン用。
     */
    private static class DataConverter {

        /**
         * サブ配列を生成して返す。
         *
         * @param value 入力配列
         * @param startIndex 開始位置
         * @param length 長さ
         * @return 生成した新しい配列
         * @throws IOException 入力配列が不正
         */
        public byte[] getSubArray(byte[] value, int startIndex, int length) throws IOException {
            // Throws IOException when fewer than length bytes remain after startIndex; e.g. a
            // 10-byte array with startIndex 8 and length 4 fails because only 2 bytes remain.
            final byte[] newValue = new byte[length];
            if ((value.length - startIndex) < length) {
                throw new IOException(
                    "start index invalid. value length = " + value.length + ", startIndex = " + startIndex);
            }
            System.arraycopy(value, startIndex, newValue, 0, length);
            return newValue;
        }

        /**
         * int64の数値とみなして数値を返す。
         *
         * @param value バイト列
         * @param startIndex 開始位置
         * @return int64型の数値
         * @throws IOException 入力不正
         */
        public long toLong(byte[] value, int startIndex) throws IOException {
            final byte[] bytes = getSubArray(value, startIndex, 8);
            // bytes[0] is the least significant byte; each byte is masked with 0xFF before
            // shifting so negative byte values do not sign-extend into higher bits.
            return ((long) (bytes[7] & 0xFF) << 56)
                | ((long) (bytes[6] & 0xFF) << 48)
                | ((long) (bytes[5] & 0xFF) << 40)
                | ((long) (bytes[4] & 0xFF) << 32)
                | ((long) (bytes[3] & 0xFF) << 24)
                | ((long) (bytes[2] & 0xFF) << 16)
                | ((long) (bytes[1] & 0xFF) <<  8)
                | (bytes[0] & 0xFF);
        }

        /**
         * uint32の数値とみなして数値を返す。
         *
         * @param value バイト列
         * @param startIndex 開始位置
         * @return uint32型の数値
         * @throws IOException 入力が不正
         */
        public long toUnsignedInt(byte[] value, int startIndex) throws IOException {
            final byte[] bytes = getSubArray(value, startIndex, 4);
            // Returns long so values of 2^31 and above stay positive; e.g. FF FF FF FF gives
            // 4294967295 here but -1 from toInt.
            return ((long) (bytes[3] & 0xFF) << 24)
                | ((long) (bytes[2] & 0xFF) << 16)
                | ((long) (bytes[1] & 0xFF) <<  8)
                | (bytes[0] & 0xFF);
        }

        /**
         * int32の数値とみなして数値を返す。
         *
         * @param value バイト列
         * @param startIndex 開始位置
         * @return int32型の数値
         * @throws IOException 入力が不正
         */
        public int toInt(byte[] value, int startIndex) throws IOException {
            final byte[] bytes = getSubArray(value, startIndex, 4);
            // Shifting the top byte by 24 reaches the sign bit, so values of 2^31 and above wrap
            // to negative.
            return ((bytes[3] & 0xFF) << 24)
                |  ((bytes[2] & 0xFF) << 16)
                |  ((bytes[1] & 0xFF) <<  8)
                | (bytes[0] & 0xFF);
        }

        /**
         * uint16の数値とみなして数値を返す。
         *
         * @param value バイト列
         * @param startIndex 開始位置
         * @return uint16型の数値
         * @throws IOException 入力が不正
         */
        public int toUnsignedShort(byte[] value, int startIndex) throws IOException {
            final byte[] bytes = getSubArray(value, startIndex, 2);
            // The result stays in 0 to 65535 because the int is never narrowed.
            return ((bytes[1] & 0xFF) <<  8)
                    | (bytes[0] & 0xFF);
        }

        /**
         * int16の数値とみなして数値を返す。
         *
         * @param value バイト列
         * @param startIndex 開始位置
         * @return int16型の数値
         * @throws IOException 入力が不正
         */
        public short toShort(byte[] value, int startIndex) throws IOException {
            final byte[] bytes = getSubArray(value, startIndex, 2);
            // Narrowing to short makes the value signed; e.g. FF FF gives -1, while 01 00 in
            // stored order gives 1.
            return (short) (((bytes[1] & 0xFF) <<  8)
                          | (bytes[0] & 0xFF));
        }
    }

    /**
     * IFD。
     */
    private static class Ifd {

        /**
         * IFD型：バイト
         */
        static final int IFD_FORMAT_BYTE = 1;

        /**
         * IFD型：文字列
         */
        static final int IFD_FORMAT_STRING = 2;

        /**
         * IFD型：uint16
         */
        static final int IFD_FORMAT_USHORT = 3;

        /**
         * IFD型：uint32
         */
        static final int IFD_FORMAT_ULONG = 4;

        /**
         * IFD型：uint32の分数
         */
        static final int IFD_FORMAT_URATIONAL = 5;

        /**
         * IFD型：符号付きバイト
         */
        static final int IFD_FORMAT_SBYTE = 6;

        /**
         * IFD型：未定義
         */
        static final int IFD_FORMAT_UNDEFINED = 7;

        /**
         * IFD型：int16
         */
        static final int IFD_FORMAT_SSHORT = 8;

        /**
         * IFD型：int32
         */
        static final int IFD_FORMAT_SLONG = 9;

        /**
         * IFD型：int32の分数
         */
        static final int IFD_FORMAT_SRATIONAL = 10;

        /**
         * IFD型：シングル精度浮動小数点数
         */
        static final int IFD_FORMAT_SINGLE = 11;

        /**
         * IFD型：倍精度浮動小数点数
         */
        static final int IFD_FORMAT_DOUBLE = 12;

        /**
         * IFD型：サブIFD(IFDへのuint32位置参照)
         */
        static final int IFD_FORMAT_IFD = 13;

        /**
         * IFD 各型に対するバイト長
         */
        static final int[] IFD_FORMAT_BYTES_PER_FORMAT = {0, 1, 1,
                2, 4, 8,
                1, 1, 2,
                4, 8, 4,
                8, 1};

        /**
         * タグ
         */
        private final int mTag;

        /**
         * 型
         */
        private final int mType;

        /**
         * 個数
         */
        private final int mCount;

        /**
         * データ
         */
        private final byte[] mData;

        /**
         * コンストラクタ。
         */
        private Ifd(int tag, int type, int count, byte[] data) {
            mTag = tag;
            mType = type;
            mCount = count;
            mData = data;
        }

        /**
         * IFDデータを解析してオブジェクトを返す。
         *
         * @param input 解析対象のバイナリ
         * @param ifdOffset 先頭位置
         * @param converter バイナリコンバータ
         * @return IFDデータ
         * @throws IOException 解析に失敗
         */
        public static Ifd createIfd(byte[] input, int ifdOffset, DataConverter converter) throws IOException {
            // One entry is a 2-byte tag, a 2-byte type, a 4-byte count, then 4 bytes that are
            // either the value itself or its offset.
            int offset = ifdOffset;
            final int tag = converter.toUnsignedShort(input, offset);
            offset += 2;
            final int type = converter.toUnsignedShort(input, offset);
            offset += 2;
            final int count = converter.toInt(input, offset);
            offset += 4;

            // The size is the per-type byte size times count, and type must be 0 to 13 to index
            // the table; e.g. type 4 with count 3 gives 12 bytes.
            final int dataLength = getByteSize(type, count);
            final int _startIndex;
            final int _endIndex;
            // Values up to four bytes sit in the entry itself, and all four bytes are copied even
            // when fewer are used; longer values start at the offset read from the entry.
            if (dataLength > 4) {
                _startIndex = converter.toInt(input, offset);
                _endIndex = _startIndex + dataLength;
            } else {
                _startIndex = offset;
                _endIndex = offset + 4;
            }
            // Ensures the value ends inside input; e.g. an offset of 40 with 32 data bytes needs
            // an input length of at least 72.
            if (input.length < _endIndex) {
                throw new IOException(
                    "IFD data range invalid. value length = " + input.length + ", dataEnd = " + _endIndex);
            }
            // copyOfRange returns a new array, so mData never shares storage with input.
            final byte[] rawentry = Arrays.copyOfRange(input, _startIndex, _endIndex);

            return new Ifd(tag, type, count, rawentry);
        }

        /**
         * IFDE のタグを返す。
         *
         * @return タグ
         */
        public int getTag() {
            return mTag;
        }

        /**
         * IFDE のデータタイプを返す。
         *
         * @return タイプ定義値
         */
        public int getType() {
            return mType;
        }

        /**
         * IFDEのデータ個数値を返す。
         *
         * @return データ個数
         */
        public int getCount() {
            return mCount;
        }

        /**
         * IFDEのデータの値を返す。型は不定なので、呼び出し側で型解析をすること。
         *
         * @return データ
         */
        public byte[] getData() {
            return mData;
        }

        /**
         * IFDに対するバイト長を返す。
         *
         * @return バイト長
         */
        public long getByteSize() {
            // The product is computed in int and only then widened to long.
            return getByteSize(getType(), getCount());
        }

        /**
         * 指定型に対する指定個数のバイト長を返す。
         *
         * @param type 型
         * @param count 個数
         * @return バイト長
         */
        private static int getByteSize(int type, int count) {
            // Type 0 maps to size 0, which sends createIfd down the four-byte inline branch.
            return IFD_FORMAT_BYTES_PER_FORMAT[type] * count;
        }
    }

    /**
     * リトルエンディアン用変換クラス
     */
    private static class LittleDataConverter extends DataConverter {
        // uses default implements
    }

    /**
     * ビックエンディアン用変換クラス
     */
    private static class BigDataConverter extends DataConverter {

        @Override
        public byte[] getSubArray(byte[] value, int startIndex, int length) throws IOException {
            // The base call checks bounds and copies; reversing then moves the last byte to index
            // 0, e.g. 00 00 00 08 becomes 08 00 00 00, which toInt reads as 8.
            final byte[] newValue = super.getSubArray(value, startIndex, length);
            // ビックエンディアンなので、リバースする
            final byte[] bigValue = new byte[length];
            for (int i = 0; i < length; i++) {
                bigValue[length - i - 1] = newValue[i];
            }
            return bigValue;
        }
    }

    /**
     * MPエントリの中身
     */
    public static class MpEntry {

        /**
         * 属性定義値
         */
        private final int mAttr;

        /**
         * サイズ
         */
        private final int mSize;

        /**
         * 位置オフセット
         */
        private final int mOffset;

        /**
         * 1ばん目の依存画像
         */
        private final short mDependentImage1;

        /**
         * 2ばん目の依存画像
         */
        private final short mDependentImage2;

        /**
         * コンストラクタ。
         * 各種ステータス値を設定するのみ。
         *
         * @param attr 属性
         * @param size サイズ
         * @param offset 位置オフセット
         * @param dependentImage1 1ばん目
         * @param dependentImage2 2ばん目
         */
        private MpEntry(int attr, int size, int offset, short dependentImage1, short dependentImage2) {
            mAttr = attr;
            mSize = size;
            mOffset = offset;
            mDependentImage1 = dependentImage1;
            mDependentImage2 = dependentImage2;
        }

        /**
         * サイズ、バイト位置オフセットからMPエントリオブジェクトを生成して返す。
         *
         * @param data 解析対象のバイナリ
         * @param startIndex 先頭位置
         * @param converter バイナリコンバータ
         * @return オブジェクトを生成して返す
         * @throws IOException 入力データ不正
         */
        static MpEntry createMpEntry(byte[] data, int startIndex, DataConverter converter) throws IOException {
            // The record from startIndex is a 4-byte attribute, a 4-byte size, a 4-byte offset,
            // then two signed 2-byte values, 16 bytes in all; any field running past data throws
            // IOException.
            int offset = startIndex;
            final int attr = converter.toInt(data, offset);
            offset += 4;
            final int size = converter.toInt(data, offset);
            offset += 4;
            final int imgOffset = converter.toInt(data, offset);
            offset += 4;
            final short dependentImage1 = converter.toShort(data, offset);
            offset += 2;
            // No offset advance follows because this is the last field of the record.
            final short dependentImage2 = converter.toShort(data, offset);

            return new MpEntry(attr, size, imgOffset, dependentImage1, dependentImage2);
        }

        /**
         * 属性定義値を返す。
         *
         * @return 属性値
         */
        int getAttr() {
            return mAttr;
        }

        /**
         * サイズ値を返す。
         *
         * @return サイズ
         */
        int getSize() {
            return mSize;
        }

        /**
         * 位置オフセットを返す。
         *
         * @return 位置オフセット
         */
        int getOffset() {
            return mOffset;
        }

        /**
         * 1ばん目の依存画像を返す。
         *
         * @return 1ばん目の依存画像
         */
        short getDependentImage1() {
            return mDependentImage1;
        }

        /**
         * 2ばん目の依存画像を返す。
         *
         * @return 2ばん目の依存画像
         */
        short getDependentImage2() {
            return mDependentImage2;
        }
    }
}
