package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import android.text.TextUtils;
import android.util.Log;

import com.nmote.iim4j.IIMDataSetInfoFactory;
import com.nmote.iim4j.IIMFile;
import com.nmote.iim4j.IIMReader;
import com.nmote.iim4j.IIMWriter;
import com.nmote.iim4j.dataset.DataSet;
import com.nmote.iim4j.dataset.DataSetInfo;
import com.nmote.iim4j.dataset.DefaultDataSet;
import com.nmote.iim4j.dataset.InvalidDataSetException;
import com.nmote.iim4j.serialize.DefaultSerializationContext;
import com.nmote.iim4j.serialize.SerializationException;
import com.nmote.iim4j.stream.IIMInputStream;
import com.nmote.iim4j.stream.IIMOutputStream;

import java.io.Closeable;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This class is used to manipulate IPTC data.
 */
class IptcNaaManager {
    /**
     * Record 2 version number.
     */
    static final short IPTC_NAA_RECORD_2_VERSION = (short) 0x0004;

    static final byte[] IPTC_NAA_CODED = new byte[]{
            (byte) 0x1b,    // 0x1b
            (byte) 0x25,    // '%'
            (byte) 0x47,    // 'G'
    };

    static final int INVALID_DATASET_NUMBER = 0;

    /**
     * Size of the buffer the IPTC-NAA payload is written into.
     */
    private static final int IPTC_NAA_MAX_SIZE = 16384;

    /**
     * IIM managed object.
     */
    private IIMFile mIimFile;

    /**
     * Constructor for creating IptcNaaManager.
     */
    IptcNaaManager() {
        // The UTF-8 context matches the getBytes("UTF-8") calls in the serializers below, so text
        // written here and text read back from a source use the same encoding.
        mIimFile = new IIMFile();
        mIimFile.setSerializationContext(new DefaultSerializationContext("UTF-8"));
    }

    /**
     * Constructor for creating IptcNaaManager with source data.
     *
     * @param source byte source data to create
     */
    IptcNaaManager(byte[] source) {
        // This runs first so that mIimFile already exists with the UTF-8 context before any bytes
        // are read into it.
        this();
        IIMReader reader = new IIMReader(new ByteArrayIIMInputStream(source));
        try {
            mIimFile.readFrom(reader);
        } catch (InvalidDataSetException | IOException e) {
            e.printStackTrace();
            // A failed read leaves mIimFile null. validate() then returns false, and remove, add
            // and createPayload do nothing.
            mIimFile = null;
        } finally {
            try {
                // Closing only clears the position of the wrapped buffer. It runs whether or not
                // the read succeeded.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes a dataset from IIMFile data.
     * If there is no IIM file, nothing happens.
     *
     * @param dataSetNumber dataset to be removed.
     */
    void removeDataSet(int dataSetNumber) {
        if (mIimFile != null) {
            mIimFile.remove(dataSetNumber);
        }
    }

    /**
     * Adds the specific dataset to the IIM file.
     *
     * @param dataSet the dataSet to be added.
     */
    void addDataSet(DataSet dataSet) {
        if (mIimFile != null) {
            mIimFile.add(dataSet);
        }
    }

    /**
     * Return the data set.
     *
     * @param dataSetNumber the dataset to be returned.
     * @return object
     */
    Object getDataSet(int dataSetNumber) throws SerializationException {
        // This method requires validate() to be true. mIimFile is dereferenced without a check, so
        // it throws NullPointerException after a failed read.
        return mIimFile.get(dataSetNumber);
    }

    /**
     * Updates the dataset info with IptcSerializer.
     *
     * @param dataSetNumber dataset number to be updated
     * @param serializer    serializer to update the dataset
     */
    void updateDataSet(int dataSetNumber, IimSerializer serializer) {
        // Every existing instance of the dataset is removed first, so an update replaces the
        // dataset rather than appending to it. If the payload is null or empty, the dataset ends
        // up removed.
        removeDataSet(dataSetNumber);
        IIMDataSetInfoFactory factory = new IIMDataSetInfoFactory();
        try {
            byte[] payload = serializer.serialize();
            if (payload != null && payload.length > 0) {
                DataSetInfo dataSetInfo = factory.create(dataSetNumber);
                addDataSet(new DefaultDataSet(dataSetInfo, payload));
            }
        } catch (InvalidDataSetException e) {
            e.printStackTrace();
            Log.e("iptcedit", e.toString());
        }
    }

    /**
     * Updates the dataset info with IptcSerializers.
     * The mIimFile is compiled from a List of IptcSerializer.
     *
     * @param dataSetNumber dataset number to be updated.
     * @param serializers   the serializers to update the dataset.
     */
    void updateDataSetList(int dataSetNumber, List<IimSerializer> serializers) {
        // All old instances are removed, and then each non-empty payload is added as its own
        // repeated dataset in list order. An empty list clears the dataset. A serializer that
        // throws skips only its own entry.
        removeDataSet(dataSetNumber);
        IIMDataSetInfoFactory factory = new IIMDataSetInfoFactory();
        for (IimSerializer serializer : serializers) {
            try {
                byte[] payload = serializer.serialize();
                if (payload != null && payload.length > 0) {
                    DataSetInfo dataSetInfo = factory.create(dataSetNumber);
                    addDataSet(new DefaultDataSet(dataSetInfo, payload));
                }
            } catch (InvalidDataSetException e) {
                e.printStackTrace();
                Log.e("iptcedit", e.toString());
            }
        }
    }

    /**
     * Creates the data block required for the iptc format from the IIMFile dataset.
     *
     * @return a payload compatible with the IPTC format.
     */
    byte[] createPayload() {
        byte[] data = null;
        if (mIimFile != null) {
            // The buffer is fixed at 16384 bytes and never grows. Output beyond that raises
            // BufferOverflowException, which is caught below, and the method returns null.
            try (ByteBufferIIMOutputStream os = new ByteBufferIIMOutputStream(IPTC_NAA_MAX_SIZE)) {
                IIMWriter writer = new IIMWriter(os);
                // dataset must be serialised in number order.
                Collections.sort(mIimFile.getDataSets(), new DataSetComparator());
                try {
                    mIimFile.writeTo(writer);
                    // Only the bytes actually written are copied. For example, 120 bytes written
                    // give a 120-byte array, not 16384.
                    data = os.getByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException | BufferOverflowException e) {
                e.printStackTrace();
                Log.e("iptcedit", e.toString());
            }
        }
        // The result is null when there is no IIM file or when writing failed.
        return data;
    }

    /**
     * Check if there is valid payload.
     *
     * @return true if it has payload
     */
    boolean validate() {
        return (mIimFile != null);
    }

    /**
     * Defines a method to serialize DataSet values.
     */
    interface IimSerializer {
        /**
         * Serializing a object to the Byte Array.
         *
         * @return Byte Array we created
         */
        byte[] serialize();
    }

    /**
     * Serializes a String on the Dataset.
     */
    static class StringSerializer implements IimSerializer {
        private final String mSrcString;

        /**
         * Constructor for StringSerializer.
         *
         * @param srcString input string
         */
        StringSerializer(String srcString) {
            mSrcString = srcString;
        }

        /**
         * Serialize the String to the Byte Array.
         *
         * @return Byte Array we created
         */
        @Override
        public byte[] serialize() {
            byte[] ret = null;
            try {
                // A null or empty string gives null, which makes updateDataSet leave the dataset
                // removed.
                if (!TextUtils.isEmpty(mSrcString)) {
                    ret = mSrcString.getBytes("UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.w("iptcedit", e.toString());
            }
            return ret;
        }
    }

    /**
     * Serialize a String with truncation of the byte array to the Dataset.
     */
    static class TruncateStringSerializer implements IimSerializer {
        private final String mSrcString;
        private final int mLength;

        /**
         * Constructor for TruncateStringSerializer.
         *
         * @param srcString input string
         * @param length    the length to be truncated in Bytes
         */
        TruncateStringSerializer(String srcString, int length) {
            mSrcString = srcString;
            mLength = length;
        }

        /**
         * Serialize the String to Byte array, truncating by specific Bytes length.
         *
         * @return the Byte Array we created
         */
        @Override
        public byte[] serialize() {
            byte[] ret = null;
            try {
                if (!TextUtils.isEmpty(mSrcString)) {
                    // The length is a count of bytes in the UTF-8 form, not a count of characters.
                    String val = StringTruncator.truncateStringOfBytesCount(mSrcString, mLength, "UTF-8");
                    ret = val.getBytes("UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Log.w("iptcedit", e.toString());
            }
            return ret;
        }
    }

    /**
     * Serializes a Date on the Dataset.
     */
    static class DateStringSerializer implements IimSerializer {
        private final Date mDate;

        /**
         * Constructor for DateStringSerializer.
         *
         * @param src input source in Date
         */
        DateStringSerializer(Date src) {
            mDate = src;
        }

        /**
         * Serialize the Date to the Byte Array.
         *
         * @return the Byte Array we created
         */
        @Override
        public byte[] serialize() {
            byte[] ret = null;
            if (mDate != null) {
                // The output is eight digits: year, month, day. SimpleDateFormat uses the default
                // time zone, so the same Date can give a different day on another device.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                try {
                    ret = dateFormat.format(mDate).getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.w("iptcedit", e.toString());
                }
            }
            return ret;
        }
    }

    /**
     * Serializes a Time on the Dataset.
     */
    static class TimeStringSerializer implements IimSerializer {
        private final Date mDate;
        private final String mTimeOffset;

        /**
         * Constructor for TimeStringSerializer.
         *
         * @param date       date details
         * @param timeOffset offset of time
         */
        TimeStringSerializer(Date date, String timeOffset) {
            mDate = date;
            mTimeOffset = timeOffset;
        }

        /**
         * Serialize the Date to the Byte Array.
         *
         * @return the Byte Array we created
         */
        @Override
        public byte[] serialize() {
            byte[] ret = null;
            if (mDate != null) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss", Locale.US);
                try {
                    String date = dateFormat.format(mDate);
                    if (!TextUtils.isEmpty(mTimeOffset)) {
                        // Colons in the offset are removed. For example, 14:30:05 with "+09:00"
                        // gives "143005+0900". Any other text in the offset is appended as it is.
                        date += mTimeOffset.replace(":", "");
                    }
                    ret = date.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.w("iptcedit", e.toString());
                }
            }
            return ret;
        }
    }


    /**
     * Serializes a 16bit integer on a Dataset.
     */
    static class Int16Serializer implements IimSerializer {
        private final short mValue;

        /**
         * Constructor for Int16Serializer
         *
         * @param value short value
         */
        Int16Serializer(final short value) {
            mValue = value;
        }

        /**
         * Serialize a short value to a Byte Array.
         *
         * @return the Byte Array we created
         */
        @Override
        public byte[] serialize() {
            // The value is written big-endian. For example, 0x0004 gives {0x00, 0x04}, and -1
            // gives {0xff, 0xff}, because the short is sign-extended before masking.
            return new byte[]{
                    (byte) ((mValue & 0xff00) >> 8),
                    (byte) (mValue & 0xff)
            };
        }
    }

    /**
     * Output stream writing into a ByteBuffer.
     */
    private static class ByteBufferIIMOutputStream implements IIMOutputStream, Closeable {
        private final ByteBuffer mBuffer;

        /**
         * Constructor for ByteBufferIIMOutputStream.
         *
         * @param size to allocate the buffer
         */
        ByteBufferIIMOutputStream(int size) {
            mBuffer = ByteBuffer.allocate(size);
        }

        @Override
        public void write(int b) throws IOException {
            // When the buffer is full, put throws BufferOverflowException. That exception is
            // unchecked rather than an IOException, which is why createPayload catches it
            // separately.
            mBuffer.put((byte) (b & 0xff));
        }

        @Override
        public void write(byte[] b) throws IOException {
            mBuffer.put(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            mBuffer.put(b, off, len);
        }

        /**
         * Clearing resets the position, so bytes not yet taken with getByteArray are no longer
         * reachable.
         */
        @Override
        public void close() throws IOException {
            ((Buffer) mBuffer).clear();
        }

        /**
         * Returns the written bytes as a byte array.
         *
         * @return payload of bytes
         */
        byte[] getByteArray() {
            ((Buffer) mBuffer).flip();
            // After flip, the remaining count equals the number of bytes written since the last
            // clear.
            byte[] ret = new byte[mBuffer.remaining()];
            mBuffer.get(ret);
            ((Buffer) mBuffer).clear();
            return ret;
        }
    }

    /**
     * Input stream reading from a ByteBuffer.
     */
    private static class ByteArrayIIMInputStream implements IIMInputStream {
        private final ByteBuffer mBuffer;

        ByteArrayIIMInputStream(byte[] buff) {
            // wrap does not copy, so the buffer reads the caller's array directly.
            mBuffer = ByteBuffer.wrap(buff);
        }

        /**
         * The long position is narrowed to int, which covers any array that wrap can hold.
         */
        @Override
        public void seek(long pos) throws IOException {
            ((Buffer) mBuffer).position((int) pos);
        }

        @Override
        public long position() throws IOException {
            return mBuffer.position();
        }

        @Override
        public int read() throws IOException {
            // -1 marks the end of the data, in keeping with the usual stream contract.
            if (!mBuffer.hasRemaining()) return -1;
            return (mBuffer.get() & 0xff);
        }

        @Override
        public int read(byte[] b) throws IOException {
            // If fewer than b.length bytes remain, an IOException is thrown instead of
            // returning a short count.
            if (mBuffer.remaining() < b.length) throw new IOException("Not enough data");
            mBuffer.get(b);
            return b.length;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (mBuffer.remaining() < len) throw new IOException("Not enough data");
            mBuffer.get(b, off, len);
            return len;
        }

        @Override
        public void close() throws IOException {
            ((Buffer) mBuffer).clear();
        }

        @Override
        public boolean isCached() {
            return true;
        }
    }

    /**
     * Comparator for DataSet.
     *
     * <br>
     * This comparator is used to arrange dataset in number order.
     *
     */
    private static class DataSetComparator implements Comparator<DataSet>, Serializable {
        private static final long serialVersionUID = 6994215076191913882L;

        /**
         * Compare 2 DataSets based on the value.
         *
         * @param l the first DataSet to be compared.
         * @param r the second DataSet to be compared.
         * @return a negative integer, zero, or a positive integer as l is less than, equal to,
         * or greater than r.
         */
        @Override
        public int compare(DataSet l, DataSet r) {
            int lval = l.getInfo().getDataSetNumber();
            int rval = r.getInfo().getDataSetNumber();
            // Equal numbers compare as 0, which the stable sort needs in order to keep repeated
            // datasets in their original order.
            return (lval < rval) ? -1 : ((lval == rval) ? 0 : 1);
        }
    }

    /**
     * Byte Array Serializer for DataSet.
     */
    static class ByteArraySerializer implements IimSerializer {
        private final byte[] mValue;

        /**
         * Constructor of ByteArraySerializer.
         *
         * @param v the input byte array
         */
        ByteArraySerializer(byte... v) {
            // The array is stored as given and not copied, so later changes by the caller appear
            // in the payload. A null or zero-length array results only in the dataset being
            // removed.
            mValue = v;
        }
        /**
         * Returning byte array as is, already given in the Constructor.
         *
         * @return the Byte Array
         */
        @Override
        public byte[] serialize() {
            return mValue;
        }
    }
}
