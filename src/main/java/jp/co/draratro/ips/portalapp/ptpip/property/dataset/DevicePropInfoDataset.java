package jp.co.draratro.ips.portalapp.ptpip.property.dataset;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * A class that manages information that can be obtained by parsing {@link EnumDevicePropCode}.
 */
public class DevicePropInfoDataset {

    private final EnumDevicePropCode mDevicePropCode;
    private final EnumDataType mDataType;
    private final EnumGetSet mGetSet;
    private final EnumIsEnable mIsEnable;
    /**
     * STR properties hold -1 here and carry their values in the string fields. Other types leave
     * the string fields null.
     */
    private final long mDefaultValue;
    private final long mCurrentValue;
    private final String mDefaultStringValue;
    private final String mCurrentStringValue;
    private static final byte[] sReserve4 = new byte[4];
    private final EnumFormFlag mFormFlag;

    /**
     * These are meaningful only in the Range form; the other forms store -1.
     */
    private final long mMinValue;
    private final long mMaxValue;
    private final long mStepSize;

    /**
     * These are filled only in the Enumeration form. Other forms hold immutable empty collections,
     * so these fields are never null.
     */
    private final Set<Long> mSetValues;
    private final List<Long> mGetSetValues;

    /**
     * Constructor
     * @param inDevicePropCode A value corresponding to the device property code received from the camera
     * @param inDataType A value corresponding to the data type returned from the camera
     * @param inGetSet A value corresponding to the get-set information returned from the camera
     * @param inIsEnable A value corresponding to the flag information returned from the camera
     * @param inDefaultValue (except for EnumDataType.STR)  the default value
     * @param inCurrentValue (except for EnumDataType.STR)  the current value
     * @param inDefaultStringValue (only when EnumDataType.STR)  the default string value
     * @param inCurrentStringValue (only when EnumDataType.STR)  the current string value
     * @param inFormFlag A value corresponding to the form type returned from the camera
     * @param inMinValue A value corresponding to the minimum possible value returned from the camera.<br>
     *                   the range-form
     * @param inMaxValue A value corresponding to the maximum possible value returned from the camera.<br>
     *                   the range-form
     * @param inStepSize A value corresponding to the possible step size value returned from the camera.<br>
     *                   the range-form
     * @param inSetValues A possible set value(All possible values) returned from the camera<br>
     *                    the enum-form
     * @param inGetSetValues A possible set value(Get possible values＋Set Possible values)returned from the camera<br>
     *                       the enum-form
     */
    private DevicePropInfoDataset(final EnumDevicePropCode inDevicePropCode, final EnumDataType inDataType, final EnumGetSet inGetSet, final EnumIsEnable inIsEnable,
            final long inDefaultValue, final long inCurrentValue, final String inDefaultStringValue, final String inCurrentStringValue, final EnumFormFlag inFormFlag,
            final long inMinValue, final long inMaxValue, final long inStepSize, final Set<Long> inSetValues, final List<Long> inGetSetValues) {
        // The collections are stored as given, without copying, so the caller's instances become
        // this object's state.
        this.mDevicePropCode = inDevicePropCode;
        this.mDataType = inDataType;
        this.mGetSet = inGetSet;
        this.mIsEnable = inIsEnable;
        this.mDefaultValue = inDefaultValue;
        this.mCurrentValue = inCurrentValue;
        this.mDefaultStringValue = inDefaultStringValue;
        this.mCurrentStringValue = inCurrentStringValue;
        this.mFormFlag = inFormFlag;
        this.mMinValue = inMinValue;
        this.mMaxValue = inMaxValue;
        this.mStepSize = inStepSize;
        this.mSetValues = inSetValues;
        this.mGetSetValues = inGetSetValues;
    }

    /**
     * Constructor (used when {@link #mFormFlag} is {@link EnumFormFlag#Range})
     * @param inDevicePropCode A value corresponding to the device property code received from the camera
     * @param inDataType A value corresponding to the data type returned from the camera
     * @param inGetSet A value corresponding to the get-set information returned from the camera
     * @param inIsEnable A value corresponding to the flag information returned from the camera
     * @param inDefaultValue the default value
     * @param inCurrentValue the current value
     * @param inMinValue A value corresponding to the minimum possible value returned from the camera.<br>
     *                   the range-form
     * @param inMaxValue A value corresponding to the maximum possible value returned from the camera.<br>
     *                   the range-form
     * @param inStepSize A value corresponding to the possible step size value returned from the camera.<br>
     *                   the range-form
     */
    private DevicePropInfoDataset(final EnumDevicePropCode inDevicePropCode, final EnumDataType inDataType, final EnumGetSet inGetSet, final EnumIsEnable inIsEnable,
            final long inDefaultValue, final long inCurrentValue, final long inMinValue, final long inMaxValue, final long inStepSize) {
        // Unused string slots get null and unused collection slots get immutable empty
        // collections, so the collection getters never return null.
        this(inDevicePropCode, inDataType, inGetSet, inIsEnable, inDefaultValue, inCurrentValue, null, null, EnumFormFlag.Range, inMinValue, inMaxValue, inStepSize, Collections.<Long> emptySet(),
                Collections.<Long> emptyList());
        AdbLog.trace(inDevicePropCode, inDataType, inGetSet, inIsEnable, ObjectUtil.toHexString(inDefaultValue), ObjectUtil.toHexString(inCurrentValue), EnumFormFlag.Range,
                ObjectUtil.toHexString(inMinValue), ObjectUtil.toHexString(inMaxValue), ObjectUtil.toHexString(inStepSize));
    }

    /**
     * Constructor (used when {@link #mFormFlag} is {@link EnumFormFlag#Enumeration})
     * @param inDevicePropCode A value corresponding to the device property code received from the camera
     * @param inDataType A value corresponding to the data type returned from the camera
     * @param inGetSet A value corresponding to the get-set information returned from the camera
     * @param inIsEnable A value corresponding to the flag information returned from the camera
     * @param inDefaultValue the default value
     * @param inCurrentValue the current value
     * @param inSetValues  A value corresponding to information about set of all possible values that the camera can have returned from the camera.<br>
     *                     the enum-form
     * @param inGetSetValues  A value corresponding to information about set of all possible values that the camera can have returned from the camera.<br>
     *                        the enum-form
     */
    private DevicePropInfoDataset(final EnumDevicePropCode inDevicePropCode, final EnumDataType inDataType, final EnumGetSet inGetSet, final EnumIsEnable inIsEnable,
            final long inDefaultValue, final long inCurrentValue, final Set<Long> inSetValues, final List<Long> inGetSetValues) {
        // -1 marks min, max and step as absent in this form.
        this(inDevicePropCode, inDataType, inGetSet, inIsEnable, inDefaultValue, inCurrentValue, null, null, EnumFormFlag.Enumeration, -1, -1, -1, inSetValues, inGetSetValues);
        AdbLog.trace(inDevicePropCode, inDataType, inGetSet, inIsEnable, ObjectUtil.toHexString(inDefaultValue), ObjectUtil.toHexString(inCurrentValue), EnumFormFlag.Enumeration, inSetValues,
                inGetSetValues);
    }

    /**
     * Constructor (used when {@link #mFormFlag} is {@link EnumFormFlag#None})
     * @param inDevicePropCode A value corresponding to the device property code received from the camera
     * @param inDataType A value corresponding to the data type returned from the camera
     * @param inGetSet A value corresponding to the get-set information returned from the camera
     * @param inIsEnable A value corresponding to the flag information returned from the camera
     * @param inDefaultValue the default value
     * @param inCurrentValue the current value
     */
    private DevicePropInfoDataset(final EnumDevicePropCode inDevicePropCode, final EnumDataType inDataType, final EnumGetSet inGetSet, final EnumIsEnable inIsEnable,
            final long inDefaultValue, final long inCurrentValue) {
        this(inDevicePropCode, inDataType, inGetSet, inIsEnable, inDefaultValue, inCurrentValue, null, null, EnumFormFlag.None, -1, -1, -1, Collections.<Long> emptySet(), Collections.<Long> emptyList());
        AdbLog.trace(inDevicePropCode, inDataType, inGetSet, inIsEnable, ObjectUtil.toHexString(inDefaultValue), ObjectUtil.toHexString(inCurrentValue), EnumFormFlag.None);
    }

    /**
     * Constructor (used when {@link #mFormFlag} is {@link EnumFormFlag#None} and {@link #mDataType} is {@link EnumDataType#STR})
     * @param inDevicePropCode A value corresponding to the device property code received from the camera
     * @param inDataType A value corresponding to the data type returned from the camera
     * @param inGetSet A value corresponding to the get-set information returned from the camera
     * @param inIsEnable A value corresponding to the flag information returned from the camera
     * @param inDefaultStringValue the default string value
     * @param inCurrentStringValue the current string value
     */
    private DevicePropInfoDataset(final EnumDevicePropCode inDevicePropCode, final EnumDataType inDataType, final EnumGetSet inGetSet, final EnumIsEnable inIsEnable,
            final String inDefaultStringValue, final String inCurrentStringValue) {
        // -1 fills the numeric default and current values, which STR properties do not carry.
        this(inDevicePropCode, inDataType, inGetSet, inIsEnable, -1, -1, inDefaultStringValue, inCurrentStringValue, EnumFormFlag.None, -1, -1, -1, Collections.<Long> emptySet(), Collections.<Long> emptyList());
        AdbLog.trace(inDevicePropCode, inDataType, inGetSet, inIsEnable, inDefaultStringValue, inCurrentStringValue, EnumFormFlag.None);
    }

    @Override
    public String toString() {
        // Every constructor stores None, Range or Enumeration, so the default branch is reached
        // only if another form is ever stored.
        switch (mFormFlag) {
            case Enumeration:
                return "("
                        + mDevicePropCode + ","
                        + mDataType + ","
                        + mGetSet + ","
                        + mIsEnable + ","
                        + ObjectUtil.toHexString(mDefaultValue) + ","
                        + ObjectUtil.toHexString(mCurrentValue) + ","
                        + mFormFlag + ","
                        + ObjectUtil.toHexString(mSetValues) + ","
                        + ObjectUtil.toHexString(mGetSetValues) + ","
                        + ")";
            case Range:
                return "("
                        + mDevicePropCode + ","
                        + mDataType + ","
                        + mGetSet + ","
                        + mIsEnable + ","
                        + ObjectUtil.toHexString(mDefaultValue) + ","
                        + ObjectUtil.toHexString(mCurrentValue) + ","
                        + mFormFlag + ","
                        + ObjectUtil.toHexString(mMinValue) + ","
                        + ObjectUtil.toHexString(mMaxValue) + ","
                        + mStepSize
                        + ")";
            case None:
                // Only the STR constructor sets both strings and the numeric constructors pass
                // null, so this check tells the two None variants apart.
                if (mCurrentStringValue != null && mDefaultStringValue != null) {
                    return "("
                            + mDevicePropCode + ","
                            + mDataType + ","
                            + mGetSet + ","
                            + mIsEnable + ","
                            + mDefaultStringValue + ","
                            + mCurrentStringValue + ","
                            + mFormFlag
                            ;
                } else {
                    return "("
                            + mDevicePropCode + ","
                            + mDataType + ","
                            + mGetSet + ","
                            + mIsEnable + ","
                            + ObjectUtil.toHexString(mDefaultValue) + ","
                            + ObjectUtil.toHexString(mCurrentValue) + ","
                            + mFormFlag
                            ;
                }
            default:
                AdbAssert.shouldNeverReachHere(mFormFlag + " is invalid.");
                break;

        }
        // Only the default branch gets here, because every case above returns.
        return "("
                + mDevicePropCode + ","
                + mDataType + ","
                + mGetSet + ","
                + mIsEnable + ","
                + mDefaultValue + ","
                + ObjectUtil.toHexString(mCurrentValue) + ","
                + mFormFlag
                ;
    }

    /**
     * After recognizing that the byte array returned from the camera is {@link DevicePropInfoDataset},
     * generate an instance of this class from a byte buffer for DevicePropInfoDataset.<br>
     * Call many time {@link #parseDevicePropInfoDataset(ByteBuffer)}.
     * @param buffer ByteBuffer for DevicePropInfoDataset
     * @return Generated map<EnumDevicePropCode, DevicePropInfoDataset>
     * @throws IllegalArgumentException Throws an exception if the buffer is invalid
     */
    public static LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> valueOf(final ByteBuffer buffer)
    {
        // The entry count is an 8-byte field. Entries that turn out to be control descriptions or
        // unknown codes still count toward it, but they add nothing to the map.
        final long count = buffer.getLong();
        final LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset> result = new LinkedHashMap<EnumDevicePropCode, DevicePropInfoDataset>();
        for (int i = 0; i < count; ++i) {
            final DevicePropInfoDataset dataset = parseDevicePropInfoDataset(buffer);
            if (dataset != null) {
                // A repeated property code replaces the earlier dataset but keeps the position of
                // its first insertion in this LinkedHashMap.
                result.put(dataset.getDevicePropCode(), dataset);
            }
        }
        // Every byte up to the capacity must have been consumed. The comparison uses capacity
        // rather than limit, so the buffer must be sized exactly to the data or this throws.
        if (!AdbAssert.isTrue(buffer.position() == buffer.capacity(), "invalid buffer " + buffer.position() + " != " + buffer.capacity())) {
            throw new IllegalArgumentException("DevicePropInfoDataset invalid buffer");
        }
        return result;

    }

    /**
    	* After recognizing that the byte array returned from the camera is {@link DevicePropInfoDataset},
     * generate an instance of this class from a byte buffer for DevicePropInfoDataset.<br>
     * @param buffer ByteBuffer for DevicePropInfoDataset
     * @return Generated DevicePropInfoDataset
     */
    private static DevicePropInfoDataset parseDevicePropInfoDataset(final ByteBuffer buffer) {
        // Each entry starts with a 2-byte code, which decides whether the rest is parsed as a
        // device property or as a control description.
        final int inPropCode = buffer.getShort() & 0xffff;
        if (EnumDevicePropCode.isDevicePropCode(inPropCode)) {
            return parseDevicePropInfoDataset(inPropCode, buffer);
        } else if (EnumControlCode.isControlCode(inPropCode)) {
            // The result is discarded. The call is made so the control description's bytes are
            // consumed and the next entry starts at the right position.
            ControlDescDataset.valueOf(inPropCode, buffer);
        } else {
            AdbAssert.shouldNeverReachHere(ObjectUtil.toHexString(inPropCode) + " is neither DevicePropCode nor SDIControlCode.");
        }
        // Null tells valueOf to leave this entry out of the map.
        return null;
    }

    /**
    	* After recognizing that the byte array returned from the camera is {@link DevicePropInfoDataset},
     * generate an instance of this class from a byte buffer for DevicePropInfoDataset.<br>
     * Call once {@link #parseDevicePropInfoDataset(ByteBuffer)}.
     * @param inPropCode the device property code value
     * @param buffer ByteBuffer for DevicePropInfoDataset
     * @return Generated DevicePropInfoDataset
     */
    private static DevicePropInfoDataset parseDevicePropInfoDataset(final int inPropCode, final ByteBuffer buffer) {
        final EnumDevicePropCode devicePropCode = EnumDevicePropCode.valueOf(inPropCode);
        // Fields are read in wire order: the form flag follows the two values, and its
        // form-specific data follows the flag, so these reads cannot be reordered.
        final EnumDataType dataType = EnumDataType.valueOf(buffer.getShort() & 0xffff);
        final EnumGetSet getSet = EnumGetSet.valueOf(buffer.get() & 0xff);
        final EnumIsEnable isEnable = EnumIsEnable.valueOf(buffer.get() & 0xff);
        long defaultValue = -1;
        long currentValue = -1;
        String defaultStringValue = null;
        String currentStringValue = null;
        // STR values are length-prefixed strings. Every other type is a fixed-width number read by
        // getValue.
        if (dataType == EnumDataType.STR) {
            defaultStringValue = getStrValue(buffer);
            currentStringValue = getStrValue(buffer);
        } else {
            defaultValue = getValue(dataType, buffer);
            currentValue = getValue(dataType, buffer);
        }
        final EnumFormFlag formFlag = EnumFormFlag.valueOf(buffer.get() & 0xff);
        switch (formFlag) {
            case None:
                if (dataType == EnumDataType.STR) {
                    return new DevicePropInfoDataset(devicePropCode, dataType, getSet, isEnable, defaultStringValue, currentStringValue);
                } else {
                    return new DevicePropInfoDataset(devicePropCode, dataType, getSet, isEnable, defaultValue, currentValue);
                }
            case Range: {
                // Bounds and step use the property's own data type width, e.g. three 2-byte reads
                // for UINT16.
                final long minValue = getValue(dataType, buffer);
                final long maxValue = getValue(dataType, buffer);
                final long stepSize = getValue(dataType, buffer);
                return new DevicePropInfoDataset(devicePropCode, dataType, getSet, isEnable, defaultValue, currentValue, minValue, maxValue, stepSize);
            }
            case Enumeration: {
                // Both counts are unsigned 16-bit values from 0 to 65535. A count of 0 leaves the
                // collection empty.
                final int numSetValue = buffer.getShort() & 0xffff;
                // The HashSet drops duplicate values and order, while the list below keeps both.
                final Set<Long> setValues = new HashSet<Long>();
                for (int i = 0; i < numSetValue; ++i) {
                    final long value = getValue(dataType, buffer);
                    setValues.add(value);
                }
                final int numGetSetValue = buffer.getShort() & 0xffff;
                final List<Long> getSetValues = new LinkedList<Long>();
                for (int i = 0; i < numGetSetValue; ++i) {
                    final long value = getValue(dataType, buffer);
                    getSetValues.add(value);
                }
                return new DevicePropInfoDataset(devicePropCode, dataType, getSet, isEnable, defaultValue, currentValue, setValues, getSetValues);
            }
            default:
                AdbAssert.shouldNeverReachHere(formFlag + " is unknown.");
                // Forms other than None, Range and Enumeration produce no dataset, so valueOf
                // leaves the entry out of the map.
                return null;
        }
    }

    /**
     * generates the value determined by dataType from the byte buffer.
     * @param dataType data type (long, int, char etc)
     * @param buffer ByteBuffer for DevicePropInfoDataset
     * @return a long value (an int and so on, in the case of a {@link EnumDataType#STR}, returns -1)
     */
    private static long getValue(final EnumDataType dataType, final ByteBuffer buffer) {
        // The bytes read match the type width: 1, 2, 4 or 8. Signed types keep their sign and
        // unsigned ones are masked, e.g. byte 0xFF gives -1 for INT8 and 255 for UINT8.
        switch (dataType) {
            case INT8:
                return buffer.get();
            case UINT8:
                return buffer.get() & 0xff;
            case INT16:
                return buffer.getShort();
            case UINT16:
                return buffer.getShort() & 0xffff;
            case UINT32:
                return buffer.getInt() & 0xffffffffL;
            case UINT64:
                return buffer.getLong();
            case STR: {
                // the characters are read only to advance the buffer; they are not kept
                final ArrayList<Integer> chars = new ArrayList<Integer>();
                // The layout matches getStrValue: one count byte, then two bytes per character.
                // For example, 3 characters consume 7 bytes.
                final int numChars = buffer.get() & 0xff;
                for (int index = 0; index < numChars; ++index) {
                    final int ch = buffer.getShort() & 0xffff;
                    chars.add(ch);
                }
                AdbLog.verbose("DevicePropInfoDataset#getValue dataType=" + dataType
                        + ", numChars=" + numChars
                        + ", value=" + chars.toString()
                        );
                // -1 matches the sentinel used elsewhere for absent numeric values.
                return -1L;
            }
            default:
                AdbAssert.shouldNeverReachHere(dataType + " is unknown.");
                return -1;
        }
    }

    /**
     * generates the value determined by EnumDataType.STR from the byte buffer.
     * @param buffer ByteBuffer for DevicePropInfoDataset
     * @return Converted StringValue
     */
    private static String getStrValue(final ByteBuffer buffer)
    {
        // The count is unsigned, from 0 to 255 characters, at two bytes each. A count of 0 reads
        // only this byte and yields an empty string, and 255 reads 510 more bytes.
        final int numChars = buffer.get() & 0xff;
        final byte[] bytes = new byte[numChars * 2];
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = buffer.get();
        }
        // The text is decoded as little-endian UTF-16 whatever the buffer's own byte order is,
        // because the bytes were copied one at a time.
        final String value = new String(bytes, StandardCharsets.UTF_16LE);
        AdbLog.verbose("DevicePropInfoDataset#getStrValue numChars=" + numChars + ", value=" + value);
        return value;
    }

    public EnumDevicePropCode getDevicePropCode() {
        return mDevicePropCode;
    }

    public EnumDataType getDataType() {
        return mDataType;
    }

    public EnumGetSet getGetSet() {
        return mGetSet;
    }

    public EnumIsEnable getIsEnable() {
        return mIsEnable;
    }

    public long getDefaultValue() {
        return mDefaultValue;
    }

    public long getCurrentValue() {
        return mCurrentValue;
    }

    public String getDefaultStringValue() {
        return mDefaultStringValue;
    }

    public String getCurrentStringValue() {
        return mCurrentStringValue;
    }

    public EnumFormFlag getFormFlag() {
        return mFormFlag;
    }

    public long getMinValue() {
        return mMinValue;
    }

    public long getMaxValue() {
        return mMaxValue;
    }

    public long getStepSize() {
        return mStepSize;
    }

    /**
     * This is empty unless the form is Enumeration.
     */
    public Set<Long> getSetValues() {
        return mSetValues;
    }

    public List<Long> getGetSetValues() {
        return mGetSetValues;
    }
}
