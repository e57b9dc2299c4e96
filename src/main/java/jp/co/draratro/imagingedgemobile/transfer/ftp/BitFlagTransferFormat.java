/*
 * Turns a byte response into an int holding transfer-format availability flags; each query method
 * tests one bit of that int.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class BitFlagTransferFormat implements Serializable {

    private static final int TRANSFER_FORMAT_DATA_BYTE_SIZE = 4;
    private static final int BIT_FLAG_RAW = 0x01;
    private static final int BIT_FLAG_JPEG = 0x02;
    private static final int BIT_FLAG_JPEG_OR_HEIF = 0x04;
    private static final int BIT_FLAG_RAW_AND_JPEG = 0x08;
    private static final int BIT_FLAG_RAW_AND_JPEG_OR_HEIF = 0x10;
    private static final int TRANSFER_FORMAT_INDEX = 0;
    private static final int RESULT_TRANSFER_FORMAT_INDEX = 3;

    private int mResult;

    public BitFlagTransferFormat(byte[] bytes) {
        byte[] resultBytes = new byte[TRANSFER_FORMAT_DATA_BYTE_SIZE];
        // Reads bytes 3 to 6, so the array needs at least 7 bytes or arraycopy throws. ByteBuffer
        // reads big-endian: bytes 00 00 00 05 give 5, so isAvailableRaw and isAvailableJpegOrHeif
        // are true and the rest false.
        System.arraycopy(bytes, RESULT_TRANSFER_FORMAT_INDEX, resultBytes, TRANSFER_FORMAT_INDEX, TRANSFER_FORMAT_DATA_BYTE_SIZE);
        mResult = ByteBuffer.wrap(resultBytes).getInt();
    }

    public boolean isAvailableRaw() {
        return (mResult & BIT_FLAG_RAW) != 0;
    }

    public boolean isAvailableJpeg() {
        return (mResult & BIT_FLAG_JPEG) != 0;
    }

    public boolean isAvailableJpegOrHeif() {
        return (mResult & BIT_FLAG_JPEG_OR_HEIF) != 0;
    }

    public boolean isAvailableRawAndJpeg() {
        return (mResult & BIT_FLAG_RAW_AND_JPEG) != 0;
    }

    public boolean isAvailableRawAndJpegOrHeif() {
        return (mResult & BIT_FLAG_RAW_AND_JPEG_OR_HEIF) != 0;
    }
}
