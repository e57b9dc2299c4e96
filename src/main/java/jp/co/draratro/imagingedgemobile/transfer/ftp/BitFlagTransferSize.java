/*
 * Turns a byte response into an int whose low bits say whether small and large transfer sizes are
 * available.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class BitFlagTransferSize implements Serializable {

    private static final int TRANSFER_SIZE_DATA_BYTE = 4;
    private static final int BIT_FLAG_SMALL = 0x01;
    private static final int BIT_FLAG_LARGE = 0x02;
    private static final int TRANSFER_SIZE_INDEX = 0;
    private static final int RESULT_TRANSFER_SIZE_INDEX = 3;

    private int mResult;

    public BitFlagTransferSize(byte[] bytes) {
        byte[] resultBytes = new byte[TRANSFER_SIZE_DATA_BYTE];
        // Needs at least 7 bytes; bytes 3 to 6 are read big-endian, so 00 00 00 02 gives 2 and
        // only the large size is available.
        System.arraycopy(bytes, RESULT_TRANSFER_SIZE_INDEX, resultBytes, TRANSFER_SIZE_INDEX, TRANSFER_SIZE_DATA_BYTE);
        mResult = ByteBuffer.wrap(resultBytes).getInt();
    }

    public boolean isAvailableSmallSize() {
        return (mResult & BIT_FLAG_SMALL) != 0;
    }

    public boolean isAvailableLargeSize() {
        return (mResult & BIT_FLAG_LARGE) != 0;
    }
}
