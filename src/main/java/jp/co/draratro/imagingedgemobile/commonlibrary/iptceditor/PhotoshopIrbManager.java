/*
 * Reads and writes a sequence of Photoshop image-resource blocks. Each block is a HEAD_8BIM
 * signature, a 16-bit id, a name field, a 32-bit length, and the data padded to an even size. The
 * byte constructor parses such blocks into an in-memory list of IrbData. findIrbData, addIrbData,
 * removeIrbData and updateIrbData edit that list, and createPayload serializes every entry through
 * IrbData.createIrbBlock behind PHOTOSHOP_IDENTIFIER. Parsing starts directly at the first
 * signature, so a buffer given to the constructor must begin after that identifier.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is a manager class for ResourceInfo.
 */
class PhotoshopIrbManager {

    /**
     * Resource id matched against IrbData.getId by the list methods; ids are written and read back
     * as unsigned 16-bit values.
     */
    static final int IPTC_NAA_ID = 0x0404;
    static final int CAPTION_DIGEST_ID = 0x0425;

    /**
     * Signature at the start of every block; the parser stops at the first position where the next
     * four bytes differ from it.
     */
    private static final byte[] HEAD_8BIM = {0x38, 0x42, 0x49, 0x4D};
    /**
     * Written once at the start of each payload from createPayload, before the first block; the
     * parsing constructor does not expect it.
     */
    static final byte[] PHOTOSHOP_IDENTIFIER = {0x50, 0x68,
            0x6F, 0x74, 0x6F, 0x73, 0x68, 0x6F,
            0x70, 0x20, 0x33, 0x2E, 0x30, 0x00};

    /**
     * This class holds Image Resources of Photoshop File Export in App13.
     */
    static class IrbData {
        private final int mId;
        private final String mName;
        /**
         * Not final, so setData can replace the bytes; createIrbBlock uses whatever array is held
         * when it runs.
         */
        private byte[] mData;

        IrbData(int id, String name, byte[] data) {
            mId = id;
            mName = name;
            mData = data;
        }

        int getId() {
            return mId;
        }

        String getName() {
            return mName;
        }

        byte[] getData() {
            return mData;
        }

        public void setData(byte[] data) {
            mData = data;
        }

        /**
         * Serializes this entry into a new array of exactly the written size. With an empty name
         * and 5 data bytes: 4 signature + 2 id + 2 empty-name bytes + 4 length + 5 data + 1 pad =
         * 18 bytes. A block larger than IRB_MAX_SIZE throws BufferOverflowException, which
         * createPayload turns into a null payload.
         */
        byte[] createIrbBlock() throws UnsupportedEncodingException {
            ByteBuffer irbBuffer = ByteBuffer.allocate(IRB_MAX_SIZE);
            irbBuffer.put(HEAD_8BIM);
            irbBuffer.putShort((short) (mId & 0xFFFF));
            if (!TextUtils.isEmpty(mName)) {
                // The length byte is the name's char count masked to 8 bits, followed by its UTF-8
                // bytes with no padding, which is what getIrbName reads back.
                irbBuffer.put((byte) (mName.length() & 0xFF));
                irbBuffer.put(mName.getBytes("UTF-8"));
            } else {
                // A null or empty name becomes a zero length byte plus one filler byte, the two
                // bytes getIrbName consumes for length zero.
                irbBuffer.putShort((short) 0);
            }
            irbBuffer.putInt(mData.length);
            irbBuffer.put(mData);
            //During IPTC data is Odd Byte, need padding for even byte.
            if (mData.length % 2 != 0) {
                irbBuffer.put((byte) 0);
            }
            //Invert mode to read buffer
            ((Buffer) irbBuffer).flip();
            // flip set the limit to the bytes written, so remaining() is the exact block size and
            // the copy drops the unused rest of the 32768-byte buffer.
            byte[] arr = new byte[irbBuffer.remaining()];
            irbBuffer.get(arr);
            return arr;
        }
    }

    /**
     * Kept in insertion order: createPayload writes blocks in this order, and findIrbData returns
     * the first entry with a matching id.
     */
    private final List<IrbData> mIrbDataList;
    private static final int IRB_MAX_SIZE = 32768;
    /**
     * Cap on the whole payload, identifier included; passing it during createPayload yields null.
     */
    private static final int APP13_MAX_SIZE = 65534;

    PhotoshopIrbManager() {
        mIrbDataList = new ArrayList<>();
    }

    /**
     * Parses blocks until the input is used up or the next four bytes are not the signature. An
     * IOException, such as a truncated block or a bad length, is logged and ends parsing, but the
     * blocks already read are kept, so a damaged buffer gives a partial list.
     */
    PhotoshopIrbManager(byte[] buf) {
        List<IrbData> irbDataList = null;
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(buf))){
            irbDataList = new ArrayList<>();
            // equalsInputStreamHead consumes four bytes even on a mismatch, and throws
            // EOFException when fewer than four remain, which the catch below absorbs.
            while (input.available() != 0 && equalsInputStreamHead(input, HEAD_8BIM)) {
                int id = input.readUnsignedShort();
                String name = getIrbName(input);
                byte[] data = getIrbData(input);
                IrbData resourceInfo = new IrbData(id, name, data);
                irbDataList.add(resourceInfo);
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("iptcedit", e.toString());
        }

        mIrbDataList = irbDataList;
    }

    /**
     * Find Image Resources by resourceId.
     * @param resourceId Image Resource ID.
     * @return IrbData. Found data; null is not found.
     */
    IrbData findIrbData(int resourceId) {
        if (mIrbDataList != null) {
            for (IrbData IrbData : mIrbDataList) {
                if (IrbData.getId() == resourceId) {
                    return IrbData;
                }
            }
        }
        return null;
    }

    /**
     * Remove Image Resources by resourceId.
     * @param resourceId Image Resource ID.
     */
    void removeIrbData(int resourceId) {
        IrbData resData = findIrbData(resourceId);
        if (resData != null) {
            // Only the first entry with this id is removed; a parsed list that repeats an id keeps
            // the other entries.
            mIrbDataList.remove(resData);
        }
    }

    /**
     * Add IrbData to Image Resources;
     * @param addData Image Resource IrbData
     */
    void addIrbData(IrbData addData) {
        removeIrbData(addData.getId()); //Limit resource Id's,  one resource per id
        mIrbDataList.add(addData);
    }

    /**
     * update IrbData.
     * @param updateData Image Resource IrbData;
     */
    void updateIrbData(IrbData updateData) {
        // addIrbData removes the old entry as well, so this extra removal matters only when the
        // list holds the same id twice, as a parsed list can.
        removeIrbData(updateData.getId());
        addIrbData(updateData);
    }

    /**
     * Builds PHOTOSHOP_IDENTIFIER followed by every block in list order. Returns null when there
     * are no entries, when a block cannot be encoded, or when the running total passes
     * APP13_MAX_SIZE; a partial payload is never returned.
     */
    byte[] createPayload() {
        if (mIrbDataList == null || mIrbDataList.isEmpty()) {
            return null;
        }

        ByteBuffer buffer = ByteBuffer.allocate(APP13_MAX_SIZE);
        buffer.put(PHOTOSHOP_IDENTIFIER);
        for (IrbData IrbData : mIrbDataList) {
            try {
                byte[] irbBlock = IrbData.createIrbBlock();
                buffer.put(irbBlock);
            } catch (BufferOverflowException | UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }

        //Invert mode to read buffer
        ((Buffer) buffer).flip();
        // Copies only the written bytes out of the 65534-byte work buffer.
        byte[] arr = new byte[buffer.remaining()];
        buffer.get(arr);
        return arr;
    }

    private static boolean equalsInputStreamHead(DataInputStream is, byte[] expected) throws IOException {
        byte[] readBuffer = new byte[expected.length];
        is.readFully(readBuffer);
        return Arrays.equals(expected, readBuffer);
    }

    /**
     * A non-zero length byte is followed directly by that many UTF-8 bytes, while zero is followed
     * by one filler byte that is skipped. Returns null, not an empty string, for an unnamed block.
     */
    private static String getIrbName(DataInputStream is) throws IOException {
        String name = null;
        int nameLength = is.readUnsignedByte();
        if (nameLength > 0) {
            byte[] nameByte = new byte[nameLength];
            is.readFully(nameByte);
            name = new String(nameByte, "UTF-8");
        } else {
            long skipNum = is.skip(1L);
            // A skip of fewer than one byte means the stream ended inside the name field, so it is
            // reported as a parse error.
            if (skipNum != 1) {
                throw new IOException("App13 payload parse error.");
            }
        }
        return name;
    }

    /**
     * Reads the 32-bit length, that many data bytes, and then the pad byte that follows an odd
     * length. With length 7 it reads 7 bytes and skips one, which leaves the stream at the next
     * signature.
     */
    private static byte[] getIrbData(DataInputStream is) throws IOException {
        int irbDataLength = is.readInt();
        // Rejects negative lengths and lengths beyond the remaining bytes before allocating, so a
        // corrupt length cannot request an oversized array.
        if (irbDataLength < 0 || irbDataLength > is.available()) {
            throw new IOException("App13 payload parse error.");
        }
        byte[] irbData = new byte[irbDataLength];
        is.readFully(irbData);
        // Prepared for the subsequent odd bytes, end padding
        if (irbDataLength % 2 != 0) {
            long skipNum = is.skip(1L);
            if (skipNum != 1) {
                throw new IOException("App13 payload parse error.");
            }
        }
        return irbData;
    }
}
