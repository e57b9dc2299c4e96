/*
 * Wraps an Adobe XMP Core metadata tree and maps IPTC tags onto its properties as plain strings.
 * Factories and package constructors register a namespace, then create an empty tree or parse
 * existing XMP from a string or from JPEG APP1 bytes after skipping the identifier prefix.
 * getValue and setValue send each IptcTag to one storage shape: a simple property, x-default
 * alternative text, an unordered or ordered array, or a field of a struct array item. Multi-valued
 * fields travel as comma-separated strings, normalized by the static CSV helpers. getPayload
 * serializes the tree behind the identifier so it fits one APP1 segment, while getString returns
 * the bare serialized form.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import android.text.TextUtils;
import android.util.Log;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.XMPPathFactory;
import com.adobe.xmp.options.PropertyOptions;
import com.adobe.xmp.options.SerializeOptions;
import com.adobe.xmp.properties.XMPProperty;

import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Non-private accessors log and swallow XMPException and return null, "" or 0 instead; only the
 * constructors and factories rethrow it.
 */
public final class IptcMeta {

    /**
     * Tree that every getter and setter reads and writes; it is assigned only in the constructors.
     */
    private XMPMeta mXmpMeta;

    /**
     * The exif date string
     */
    private final String mExifDateString;

    /**
     * The offset time
     */
    private final String mExifOffsetTime;

    /**
     * XMP Packet Identifier that precedes an XMP Packet in JPEG APP1 segment
     */
    static final byte[] XMP_IDENTIFIER = {
            (byte) 0x68, (byte) 0x74, (byte) 0x74, (byte) 0x70,
            (byte) 0x3A, (byte) 0x2F, (byte) 0x2F, (byte) 0x6E,
            (byte) 0x73, (byte) 0x2E, (byte) 0x61, (byte) 0x64,
            (byte) 0x6F, (byte) 0x62, (byte) 0x65, (byte) 0x2E,
            (byte) 0x63, (byte) 0x6F, (byte) 0x6D, (byte) 0x2F,
            (byte) 0x78, (byte) 0x61, (byte) 0x70, (byte) 0x2F,
            (byte) 0x31, (byte) 0x2E, (byte) 0x30, (byte) 0x2F,
            (byte) 0x00
    };
    /* Identifier plus the maximum XMP content of an APP1 segment */
    private static final int APP1_XMP_MAX_SIZE = XMP_IDENTIFIER.length + 65504;

    /**
     * Builds an array item path such as "Name[2]" from an array name and a 1-based index.
     */
    private static final String ARRAY_TEMPLATE = "%s[%d]";
    private static final int DEFAULT_INDEX = 1;

    /* Skips the XMP identifier in front of the XMP data */
    static IptcMeta newInstance(byte[] xmpData, String exifDate, String imageDate) throws XMPException {
        // The first XMP_IDENTIFIER.length (29) bytes are dropped without being checked, so 29 + N
        // input bytes leave N bytes to parse; input shorter than 29 bytes makes copyOfRange throw
        // IllegalArgumentException.
        return new IptcMeta(Arrays.copyOfRange(xmpData, XMP_IDENTIFIER.length, xmpData.length), exifDate, imageDate);
    }

    static IptcMeta newInstance(String exifDate, String imageDate) throws XMPException {
        return new IptcMeta(exifDate, imageDate);
    }

    /* For deserialize for cloud API */
    static IptcMeta newInstanceForCloud() throws XMPException {
        // The resulting instance has no EXIF date or offset time.
        return new IptcMeta();
    }

    /**
     * Constructor without jpeg serialize.
     */
    private IptcMeta() throws XMPException {
        // Both EXIF fields stay null here, and this path also registers the namespace that
        // setBaseName and getBaseName use.
        mExifDateString = null;
        mExifOffsetTime = null;
        // Register the name of the namespace of the XMP Schema.
        XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.camerabits.com/photomechanic/1.0/", "photomechanic");
        // Register the name of the namespace of the IPTC XMP and url
        XMPMetaFactory.getSchemaRegistry().registerNamespace("http://xmlns.sony.net/pro/iptc", "sonyiptc");
        // Generate an empty XMP(not yet set EXIF)
        mXmpMeta = XMPMetaFactory.create();
    }

    /**
     * Creates an empty tree and keeps the two date strings for createIptcData.
     */
    private IptcMeta(String exifDate, String imageDate) throws XMPException {
        mExifDateString = exifDate;
        mExifOffsetTime = imageDate;

        // A failure is logged and then rethrown, so the factory caller gets no half-built
        // instance.
        try {
            // Register the name of the namespace of the XMP Schema.
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.camerabits.com/photomechanic/1.0/", "photomechanic");
            // Generate an empty XMP(not yet set EXIF)
            mXmpMeta = XMPMetaFactory.create();
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Parses serialized XMP text; malformed input throws XMPException to the caller.
     */
    IptcMeta(String xmp, String exifDate, String imageDate) throws XMPException {
        mExifDateString = exifDate;
        mExifOffsetTime = imageDate;

        try {
            // Register the name of the namespace of the XMP Schema.
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.camerabits.com/photomechanic/1.0/", "photomechanic");
            // Generate IptcMeta(xmpData = master XMP)
            mXmpMeta = XMPMetaFactory.parseFromString(xmp);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Parses raw XMP bytes, which newInstance passes after stripping the APP1 identifier.
     */
    IptcMeta(byte[] xmp, String exifDate, String imageDate) throws XMPException {
        mExifDateString = exifDate;
        mExifOffsetTime = imageDate;

        try {
            // Register the name of the namespace of the XMP Schema.
            XMPMetaFactory.getSchemaRegistry().registerNamespace("http://ns.camerabits.com/photomechanic/1.0/",
                    "photomechanic");
            // Generate IptcMeta(xmpData = master XMP)
            mXmpMeta = XMPMetaFactory.parseFromBuffer(xmp);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Get an attachment field value specified by IPTC XMP
     *
     * @return String field value. Return null if the field does not exist.
     * (Note) Converts multiple properties of the same type to one String separated by commas.
     * If you want to treat properties of the Array type as strings, use this API.
     */
    public String getValue(IptcTag tag) {
        if (mXmpMeta == null) {
            return null;
        }
        String result = null;
        try {
            // Each tag group is read with the helper that matches how setValue stores it, so a
            // value written by setValue can be read back here.
            switch (tag) {
                case DESCRIPTION_CAPTION:
                case ALT_TEXT:
                case EXTENDED_DESCRIPTION:
                case COPYRIGHT:
                case RIGHTS_USAGE_TERMS:
                case EVENT:
                case TITLE_OBJECT_NAME:
                    // A null generic language with "x-default" as the specific language selects
                    // the default-language entry of the alternative-text array.
                    result = getArrayAltTextItem(tag.getPropertyNS(), tag.getPropertyName(), null, "x-default");
                    break;
                case DESCRIPTION_WRITERS:
                case HEADLINE:
                case CREATORS_JOB_TITLE:
                case CREDIT:
                case SOURCE:
                case COPYRIGHT_URL:
                case EVENT_AND_LOCATION_CITY:
                case LOCATION:
                case STATE_PROVINCE:
                case EVENT_AND_LOCATION_COUNTRY:
                case ISO_COUNTRY_CODE:
                case INTELLECTUAL_GENRE:
                case URGENCY:
                case JOB_ID_TRANS_REF:
                case SPECIAL_INSTRUCTIONS:
                case EDIT_STATUS:
                case CATEGORY:
                case SUPPLIERS_IMAGE_ID:
                case ADDL_MODEL_INFO:
                case MODEL_AGE_DISCLOSURE:
                case MODEL_RELEASE_STATUS:
                case PROPERTY_RELEASE_STATUS:
                case MAX_IMAGE_WIDTH:
                case MAX_IMAGE_HEIGHT:
                case DIGITAL_SOURCE_TYPE:
                    result = getPropertyString(tag.getPropertyNS(), tag.getPropertyName());
                    break;
                case DATE:
                    // DATE is read from DateCreated only, though setValue writes it to two
                    // properties.
                    result = getPropertyString("http://ns.adobe.com/photoshop/1.0/", "DateCreated");
                    break;
                case SUPP_CAT_1:
                    // XMP array indexes are 1-based, so the three supplemental categories are
                    // items 1, 2 and 3 of one array.
                    result = getArrayItem(tag.getPropertyNS(), tag.getPropertyName(), 1);
                    break;
                case SUPP_CAT_2:
                    result = getArrayItem(tag.getPropertyNS(), tag.getPropertyName(), 2);
                    break;
                case SUPP_CAT_3:
                    result = getArrayItem(tag.getPropertyNS(), tag.getPropertyName(), 3);
                    break;
                case KEYWORDS:
                case PERSONS_SHOWN:
                case FEATURED_ORG_NAME:
                case FEATURED_ORG_CODE:
                case IPTC_SCENE:
                case CREATOR_PHOTOGRAPHER:
                case IPTC_SUBJECT_CODE:
                case MODEL_AGES:
                case MODEL_RELEASE_IDS:
                case PROPERTY_RELEASE_IDS:
                    // All items are joined and deduplicated; for items "a", "b " and "a" the
                    // result is "a, b".
                    result = getArrayItemAll(tag.getPropertyNS(), tag.getPropertyName());
                    break;
                case SUBLOCATION:
                case LOCATIONS_TAKEN_AND_SHOWN_CITY:
                case STATE:
                case LOCATIONS_TAKEN_AND_SHOWN_COUNTRY:
                case COUNTRY_CODE:
                case WORLD_REGION:
                    // Reads a field of the first struct in the array, using the path
                    // "StructName[1]".
                    result = getArrayStructItem(tag.getStructNS(), tag.getStructName(), 1, tag.getPropertyNS(), tag.getPropertyName());
                    break;
                case CONTACT_ADDRESS:
                case CONTACT_CITY:
                case CONTACT_STATE:
                case CONTACT_ZIP:
                case CONTACT_COUNTRY:
                case CONTACT_EMAILS:
                case CONTACT_PHONES:
                case CONTACT_WEB_URLS:
                    // Contact fields live in one struct property rather than in an array.
                    result = getStructField(tag.getStructNS(), tag.getStructName(), tag.getPropertyNS(), tag.getPropertyName());
                    break;
                case IMAGE_SUPPLIER_NAME:
                case IMAGE_SUPPLIER_ID:
                    result = getArrayStructItem(tag.getStructNS(), tag.getStructName(), 1, tag.getPropertyNS(), tag.getPropertyName());
                    break;
            }
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
        // A tag matched by no case, an absent property, or an XMPException all yield null.
        return result;
    }

    /**
     * Set the attachment item value
     *
     * (Note) Existing property. Rewritten to the value specified by arguments.
     * Property does not exist. Add a new property.
     * Property group of Array type. The index value is omitted and treated as 1.
     * Add the value specified by the argument as the first value in the Array.
     * Already exists another value in the 1st value of Array Deletes existing values and overwrites them with value of arguments.
     */
    public void setValue(IptcTag tag, String value) {
        if (mXmpMeta == null) {
            return;
        }
        try {
            switch (tag) {
                case DESCRIPTION_CAPTION:
                case ALT_TEXT:
                case EXTENDED_DESCRIPTION:
                case COPYRIGHT:
                case RIGHTS_USAGE_TERMS:
                case EVENT:
                case TITLE_OBJECT_NAME:
                    // The whole alt-text array is deleted first, so entries in other languages are
                    // dropped and only x-default remains.
                    mXmpMeta.deleteProperty(tag.getPropertyNS(), tag.getPropertyName());
                    setArrayAltTextItem(tag.getPropertyNS(), tag.getPropertyName(), null, "x-default", value);
                    break;
                case DESCRIPTION_WRITERS:
                case HEADLINE:
                case CREATORS_JOB_TITLE:
                case CREDIT:
                case SOURCE:
                case COPYRIGHT_URL:
                case EVENT_AND_LOCATION_CITY:
                case LOCATION:
                case STATE_PROVINCE:
                case EVENT_AND_LOCATION_COUNTRY:
                case ISO_COUNTRY_CODE:
                case INTELLECTUAL_GENRE:
                case JOB_ID_TRANS_REF:
                case SPECIAL_INSTRUCTIONS:
                case EDIT_STATUS:
                case CATEGORY:
                case SUPPLIERS_IMAGE_ID:
                case ADDL_MODEL_INFO:
                case MODEL_AGE_DISCLOSURE:
                case MODEL_RELEASE_STATUS:
                case PROPERTY_RELEASE_STATUS:
                case MAX_IMAGE_WIDTH:
                case MAX_IMAGE_HEIGHT:
                case DIGITAL_SOURCE_TYPE:
                    // Creates the property if absent and overwrites it if present.
                    mXmpMeta.setProperty(tag.getPropertyNS(), tag.getPropertyName(), value);
                    break;
                case URGENCY:
                    // URGENCY is the only simple tag whose null or empty value removes the
                    // property instead of being written.
                    if (value == null || value.isEmpty()) {
                        mXmpMeta.deleteProperty(tag.getPropertyNS(), tag.getPropertyName());
                    } else {
                        mXmpMeta.setProperty(tag.getPropertyNS(), tag.getPropertyName(), value);
                    }
                    break;
                case DATE:
                    /* The date is written to both the photoshop and the xmp property */
                    mXmpMeta.setProperty("http://ns.adobe.com/photoshop/1.0/", "DateCreated", value);
                    mXmpMeta.setProperty("http://ns.adobe.com/xap/1.0/", "CreateDate", value);
                    break;
                case SUPP_CAT_1:
                    // An existing item at this index is replaced; otherwise the value is appended
                    // at the end of the array.
                    setArrayNormalItem(tag.getPropertyNS(), tag.getPropertyName(), 1, value);
                    break;
                case SUPP_CAT_2:
                    setArrayNormalItem(tag.getPropertyNS(), tag.getPropertyName(), 2, value);
                    break;
                case SUPP_CAT_3:
                    setArrayNormalItem(tag.getPropertyNS(), tag.getPropertyName(), 3, value);
                    break;
                case KEYWORDS:
                case PERSONS_SHOWN:
                case FEATURED_ORG_NAME:
                case FEATURED_ORG_CODE:
                case IPTC_SCENE:
                case IPTC_SUBJECT_CODE:
                case MODEL_AGES:
                case MODEL_RELEASE_IDS:
                case PROPERTY_RELEASE_IDS:
                    // The array is deleted and rebuilt from the comma or newline separated value,
                    // so a null or empty value clears it; "a, b\nc, a" becomes items a, b and c.
                    setArrayNormalItemAll(tag.getPropertyNS(), tag.getPropertyName(), value);
                    break;
                case CREATOR_PHOTOGRAPHER:
                    // Same rebuild as the group above, but the array is created as an ordered
                    // sequence.
                    setArrayOrderItemAll(tag.getPropertyNS(), tag.getPropertyName(), value);
                    break;
                case SUBLOCATION:
                case LOCATIONS_TAKEN_AND_SHOWN_CITY:
                case STATE:
                case LOCATIONS_TAKEN_AND_SHOWN_COUNTRY:
                case COUNTRY_CODE:
                case WORLD_REGION:
                    // Creates the first struct item of an unordered array if needed, then sets
                    // only this one field, so other fields of that struct are kept.
                    setArrayStructItem(tag.getStructNS(), tag.getStructName(), 1, tag.getPropertyNS(), tag.getPropertyName(), value);
                    break;
                case CONTACT_ADDRESS:
                case CONTACT_CITY:
                case CONTACT_STATE:
                case CONTACT_ZIP:
                case CONTACT_COUNTRY:
                case CONTACT_EMAILS:
                case CONTACT_PHONES:
                case CONTACT_WEB_URLS:
                    // setStructField creates the contact struct if it is missing.
                    mXmpMeta.setStructField(tag.getStructNS(), tag.getStructName(), tag.getPropertyNS(), tag.getPropertyName(), value);
                    break;
                case IMAGE_SUPPLIER_NAME:
                case IMAGE_SUPPLIER_ID:
                    // Like the location group, but the array holding the struct is created as
                    // ordered.
                    setArrayOrderStructItem(tag.getStructNS(), tag.getStructName(), 1, tag.getPropertyNS(), tag.getPropertyName(), value);
                    break;
            }
        } catch (XMPException e) {
            // Cases that make two calls, such as DATE, may leave the first write in place when the
            // second one throws.
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Get the payload of XMP. (XMP data Serialize)
     *
     * @return XMP byte data
     */
    byte[] getPayload(boolean isPacketWrapper) {
        if (mXmpMeta == null) {
            return null;
        }
        byte[] xmpByte;
        try {
            // The buffer holds the identifier plus at most 65504 bytes of serialized XMP. A larger
            // packet makes put throw BufferOverflowException, which is caught below so that null
            // is returned.
            ByteBuffer buffer = ByteBuffer.allocate(APP1_XMP_MAX_SIZE);
            // The identifier must come first because readers find the XMP segment by it;
            // newInstance strips the same prefix on the way in.
            buffer.put(XMP_IDENTIFIER);
            SerializeOptions options = new SerializeOptions();
            options.setNewline(" "); // This replaces the newlines with spaces.
            options.setIndent(""); // This just makes the extra skip spaces be empty.
            options.setOmitPacketWrapper(isPacketWrapper); // Omit the packet wrapper if requested.
            // serializeToBuffer returns the whole packet as one byte array; a packet over 65504
            // bytes overflows the buffer here.
            buffer.put(XMPMetaFactory.serializeToBuffer(mXmpMeta, options));
            ((Buffer) buffer).flip();
            // After the flip, remaining equals the identifier length plus the packet length, e.g.
            // 29 + 4000 = 4029 bytes copied out. The Buffer cast binds flip to Buffer.flip(),
            // which exists on runtimes older than Java 9.
            xmpByte = new byte[buffer.remaining()];
            buffer.get(xmpByte);
        } catch (XMPException | BufferOverflowException e) {
            Log.e("", e.toString());
            e.printStackTrace();
            return null;
        }
        return xmpByte;
    }

    byte[] getPayload() {
        // Passes false to setOmitPacketWrapper, so the default payload keeps the packet wrapper.
        return getPayload(false);
    }

    /**
     * Get master XMP data Serialize(schema - description ~ rdf)
     *
     * @return master XMP data (String)
     */
    public String getString() {
        if (mXmpMeta == null) {
            return null;
        }
        String xmpString;
        try {
            SerializeOptions options = new SerializeOptions();
            options.setNewline(" "); // This replaces the newlines with spaces.
            options.setIndent(""); // This just makes the extra skip spaces be empty.
            // Unlike getPayload, no identifier is added and no size limit applies.
            xmpString = XMPMetaFactory.serializeToString(mXmpMeta, options);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
            return null;
        }

        return xmpString;
    }

    /**
     * Get shooting date
     *
     * @return shooting date
     */
    private Date getExifDate() {
        // Parsing of the stored EXIF string is left to ExifEdit.getExifDate.
        return ExifEdit.getExifDate(mExifDateString);
    }

    /**
     * Get offset time
     *
     * @return offset time
     */
    private String getExifOffsetTime() {
        return mExifOffsetTime;
    }

    /**
     * Write IPTC preset into XMP
     */
    void writeIptcData(IptcData iptcData) {
        // Differs from writeNonEmptyIptcData only in the true flag passed to the helper and in not
        // touching BaseName.
        IptcPresetHelper.writeIptcPreset(this, iptcData.getIptcPreset(), true);
    }

    void updateInstanceId() {
        // Each call produces a new random UUID in the form "urn:uuid:" plus the UUID's hyphenated
        // text.
        String instanceId = "urn:uuid:" + UUID.randomUUID();
        try {
            mXmpMeta.setProperty("http://ns.adobe.com/xap/1.0/mm/", "InstanceID", instanceId);
        } catch (XMPException e) {
            // On failure the previous InstanceID, if any, stays in the tree.
            Log.e("", "Failed to update xmpMM:InstanceID", e);
        }

    }

    void writeNonEmptyIptcData(IptcData iptcData) {
        IptcPresetHelper.writeIptcPreset(this, iptcData.getIptcPreset(), false);
        // BaseName is written only for a non-empty title, so an empty title keeps the stored one.
        if (!iptcData.getPresetTitle().isEmpty()) {
            setBaseName(iptcData.getPresetTitle());
        }
    }

    /**
     * Create IPTC meta data
     *
     * @return IptcData
     */
    public IptcData createIptcData() {
        IptcData iptcData = new IptcData();
        // The preset is built from this tree through the getters, so it reflects everything
        // written so far.
        iptcData.setIptcPreset(IptcPresetHelper.createIptcPreset(this));

        Date exifDate = getExifDate();
        iptcData.setExifDate(exifDate);
        String offsetTime = getExifOffsetTime();
        iptcData.setOffsetTime(offsetTime);
        // getBaseName returns null when the property is absent and "" only when reading throws.
        iptcData.setPresetTitle(getBaseName());

        // If there are no date in the IPTC Event & Location field, initialize the date by EXIF
        if (TextUtils.isEmpty(iptcData.getIptcPreset().getEventAndLocation().getDate()) && exifDate != null) {
            iptcData.getIptcPreset().getEventAndLocation().setDate(IptcData.getFormattedDateString(exifDate, offsetTime));
        }
        return iptcData;
    }

    /**
     * Returns 0 when counting throws.
     */
    int getArrayCount(String namespace, String name) {
        int count = 0;
        try {
            count = mXmpMeta.countArrayItems(namespace, name);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
        return count;
    }

    void addArrayItem(String namespace, String name, int index) {
        try {
            // At most one empty struct is appended, so if index is 4 on a two-item array the new
            // item becomes index 3; callers are expected to fill indexes in order.
            if (!mXmpMeta.doesArrayItemExist(namespace, name, index)) {
                mXmpMeta.appendArrayItem(namespace, name, new PropertyOptions().setArray(true), null, new PropertyOptions().setStruct(true));
            }
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    void addArrayOrderItem(String namespace, String name, int index) {
        try {
            if (!mXmpMeta.doesArrayItemExist(namespace, name, index)) {
                // Same as addArrayItem, but a missing array is created as ordered.
                mXmpMeta.appendArrayItem(namespace, name, new PropertyOptions().setArray(true).setArrayOrdered(true), null, new PropertyOptions().setStruct(true));
            }
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    String getArrayItemValue(IptcTag tag, int index) {
        // Returns "" rather than null when the field or item is absent, unlike getValue.
        String value = "";
        try {
            // Locale.ROOT keeps the index digits ASCII whatever the device locale, so the path
            // stays parseable.
            XMPProperty property = mXmpMeta.getStructField(tag.getStructNS(), String.format(Locale.ROOT, ARRAY_TEMPLATE, tag.getStructName(), index), tag.getPropertyNS(), tag.getPropertyName());
            if (property != null) {
                value = property.getValue();
            }
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
        return value;
    }

    void setArrayItem(IptcTag tag, int index, String value) {
        try {
            // Creates the struct array as unordered if it is missing.
            setArrayStructItem(tag.getStructNS(), tag.getStructName(), index, tag.getPropertyNS(), tag.getPropertyName(), value);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    void setArrayStructItem(IptcTag tag, int index, String value) {
        try {
            // Creates the struct array as ordered if it is missing.
            setArrayOrderStructItem(tag.getStructNS(), tag.getStructName(), index, tag.getPropertyNS(), tag.getPropertyName(), value);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Get all values of an array field of the struct array item as one comma separated string
     */
    String getArrayItemAllFromArray(IptcTag tag, int index) {
        String value = "";
        try {
            // Combined with the field path, this yields a nested path such as
            // "StructName[2]/prefix:field"; composing a path with an unregistered namespace throws
            // and leaves "".
            String structPath = XMPPathFactory.composeArrayItemPath(tag.getStructName(), index);
            String fieldPath = XMPPathFactory.composeStructFieldPath(tag.getStructNS(), tag.getPropertyName());
            // The joined string is deduplicated the same way as in getValue.
            value = getArrayItemAll(tag.getStructNS(), structPath + fieldPath);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Method to set the keywords in the tag array
     */
    void setArrayItemAllToArray(IptcTag tag, int index, String value) {
        try {
            // Add a blank data if it is not index
            if (!mXmpMeta.doesArrayItemExist(tag.getStructNS(), tag.getStructName(), index)) {
                mXmpMeta.appendArrayItem(tag.getStructNS(), tag.getStructName(),
                        new PropertyOptions().setArray(true), null, new PropertyOptions().setStruct(true));
            }
            String structPath = XMPPathFactory.composeArrayItemPath(tag.getStructName(), index);
            String fieldPath = XMPPathFactory.composeStructFieldPath(tag.getPropertyNS(), tag.getPropertyName());
            // Rebuilds the nested unordered array from the CSV value, so null or empty clears it.
            setArrayNormalItemAll(tag.getPropertyNS(), structPath + fieldPath, value);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Method to set the copyright in the tag array
     */
    void setArrayAltTextItem(IptcTag tag, int index, String value) {
        try {
            // Add a blank data if it is not index
            if (!mXmpMeta.doesArrayItemExist(tag.getStructNS(), tag.getStructName(), index)) {
                mXmpMeta.appendArrayItem(tag.getStructNS(), tag.getStructName(),
                        new PropertyOptions().setArray(true), null, new PropertyOptions().setStruct(true));
            }
            String structPath = XMPPathFactory.composeArrayItemPath(tag.getStructName(), index);
            String fieldPath = XMPPathFactory.composeStructFieldPath(tag.getPropertyNS(), tag.getPropertyName());
            // Deleting before setting removes any other language entries, leaving only x-default.
            mXmpMeta.deleteProperty(tag.getPropertyNS(), structPath + fieldPath);
            mXmpMeta.setLocalizedText(tag.getPropertyNS(), structPath + fieldPath, null, "x-default", value);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    void setArrayOrderStructItemAll(IptcTag tag, int index, String value) {

        List<String> list;
        try {
            // Ensures the struct item exists, so the nested array has a parent to hang from.
            if (!mXmpMeta.doesArrayItemExist(tag.getStructNS(), tag.getStructName(), index)) {
                mXmpMeta.appendArrayItem(tag.getStructNS(), tag.getStructName(),
                        new PropertyOptions().setArray(true), null, new PropertyOptions().setStruct(true));
            }
            String structPath = XMPPathFactory.composeArrayItemPath(tag.getStructName(), index);
            String fieldPath = XMPPathFactory.composeStructFieldPath(tag.getPropertyNS(), tag.getPropertyName());
            /* Remove the entire array first, then append the new items */
            mXmpMeta.deleteProperty(tag.getStructNS(), structPath + fieldPath);

            // The delete above has already run, so an empty value leaves the nested array cleared.
            if (TextUtils.isEmpty(value)) {
                return;
            }

            // The list is already trimmed and free of duplicates; the check below skips blank
            // entries.
            list = convertCsvToStringList(value);
            for (String s : list) {
                String str = s.trim();
                if (!TextUtils.isEmpty(str)) {
                    mXmpMeta.appendArrayItem(tag.getStructNS(), structPath + fieldPath,
                            new PropertyOptions().setArray(true).setArrayOrdered(true), str, null);
                }
            }
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    private void setBaseName(String baseName) {
        try {
            // Creates or overwrites the BaseName property, which holds the preset title read back
            // by getBaseName.
            mXmpMeta.setProperty("http://xmlns.sony.net/pro/iptc", "BaseName", baseName);
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
    }

    private String getBaseName() {
        String ret = "";
        try {
            ret = getPropertyString("http://xmlns.sony.net/pro/iptc", "BaseName");
        } catch (XMPException e) {
            Log.e("", e.toString());
            e.printStackTrace();
        }
        return ret;
    }

    // {@link XMPProperty#getValue()}. If the key does not exist it returns null.
    private String getPropertyString(String schemaNS, String propName) throws XMPException {
        String value = null;
        // The existence check keeps the result null for an absent property.
        if (mXmpMeta.doesPropertyExist(schemaNS, propName)) {
            value = mXmpMeta.getPropertyString(schemaNS, propName);
        }
        return value;
    }

    // {@link XMPProperty#getValue()}. If the key does not exist it returns null.
    private String getStructField(String schemaNS, String structName, String fieldNS, String fieldName) throws XMPException {
        String value = null;
        // Returns null when the struct or its field is absent.
        XMPProperty prop = mXmpMeta.getStructField(schemaNS, structName, fieldNS, fieldName);
        if (prop != null) {
            value = prop.getValue();
        }
        return value;
    }

    // {@link XMPProperty#getValue()}. If the key does not exist it returns null.
    private String getArrayItem(String schemaNS, String arrayName, int itemIndex) throws XMPException {
        String value = null;
        // The index is 1-based; a missing item gives null.
        XMPProperty prop = mXmpMeta.getArrayItem(schemaNS, arrayName, itemIndex);
        if (prop != null) {
            value = prop.getValue();
        }
        return value;
    }

    // Join the values of all the properties in the Array and make it into one string
    private String getArrayItemAll(String schemaNS, String arrayName) throws XMPException {
        StringBuilder builder = new StringBuilder();
        // The loop runs 1..count because XMP indexes start at 1; a count of 0 returns "".
        int count = mXmpMeta.countArrayItems(schemaNS, arrayName);
        for (int i = 1; i <= count; i++) {
            XMPProperty prop = mXmpMeta.getArrayItem(schemaNS, arrayName, i);
            if (prop != null) {
                String value = prop.getValue();
                if (value != null) {
                    // Blank values are skipped by joinString, so no empty segments appear.
                    joinString(builder, value.trim(), ARRAY_CSV_DELIMITER);
                }
            }
        }
        // Deduplicates and renormalizes the joined text, e.g. "a, b, a" becomes "a, b".
        return getCleanCopyCommaSeparatedValue(builder.toString());
    }

    private String getArrayAltTextItem(String schemaNS, String arrayName, String genericLang, String sampleLang) throws XMPException {
        String value = null;
        // Looks up the alt-text entry for the given languages; null means none matched.
        XMPProperty prop = mXmpMeta.getLocalizedText(schemaNS, arrayName, genericLang, sampleLang);
        if (prop != null) {
            value = prop.getValue();
        }
        return value;
    }

    private void setArrayNormalItem(String schemaNS, String arrayName, int index, String value) throws XMPException {
        // Replaces in place when the index exists; otherwise the value is appended at the end, not
        // at the given index.
        if (mXmpMeta.doesArrayItemExist(schemaNS, arrayName, index)) {
            mXmpMeta.setArrayItem(schemaNS, arrayName, index, value);
        } else {
            mXmpMeta.appendArrayItem(schemaNS, arrayName, new PropertyOptions().setArray(true), value, null);
        }
    }

    // Handling field value: multiple elements separated by commas
    private void setArrayNormalItemAll(String schemaNS, String arrayName, String value) throws XMPException {
        // Deleting first means the array is replaced rather than merged, and a null or empty value
        // clears it.
        mXmpMeta.deleteProperty(schemaNS, arrayName);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        List<String> list = convertCsvToStringList(value);
        for (String s : list) {
            String str = s.trim();
            if (!TextUtils.isEmpty(str)) {
                // Each non-blank, distinct entry becomes one item of an unordered array, in
                // first-seen order.
                mXmpMeta.appendArrayItem(schemaNS, arrayName, new PropertyOptions().setArray(true), str, null);
            }
        }
    }

    private void setArrayOrderItem(String schemaNS, String arrayName, int index, String value) throws XMPException {
        // Ordered counterpart of setArrayNormalItem; an append creates the array as ordered.
        if (mXmpMeta.doesArrayItemExist(schemaNS, arrayName, index)) {
            mXmpMeta.setArrayItem(schemaNS, arrayName, index, value);
        } else {
            mXmpMeta.appendArrayItem(schemaNS, arrayName, new PropertyOptions().setArray(true).setArrayOrdered(true), value, null);
        }
    }

    private void setArrayOrderItemAll(String schemaNS, String arrayName, String value) throws XMPException {
        // Same replace-or-clear behavior as setArrayNormalItemAll, but the new array is ordered.
        mXmpMeta.deleteProperty(schemaNS, arrayName);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        List<String> list = convertCsvToStringList(value);
        for (String s : list) {
            String str = s.trim();
            if (!TextUtils.isEmpty(str)) {
                mXmpMeta.appendArrayItem(schemaNS, arrayName, new PropertyOptions().setArray(true).setArrayOrdered(true), str, null);
            }
        }
    }

    private void setArrayAltTextItem(String schemaNS, String arrayName, String genericLang, String sampleLang, String value) throws XMPException {
        // setLocalizedText adds or replaces the entry for the given language and creates the array
        // if needed.
        mXmpMeta.setLocalizedText(schemaNS, arrayName, genericLang, sampleLang, value);
    }

    private String getArrayStructItem(String schemaNS, String arrayName, int index, String structFieldNS, String fieldName) throws XMPException {
        String value = null;
        // Reads one field of the struct at the 1-based index; an absent struct or field gives
        // null.
        XMPProperty prop = mXmpMeta.getStructField(schemaNS, String.format(Locale.ROOT, ARRAY_TEMPLATE, arrayName, index), structFieldNS, fieldName);
        if (prop != null) {
            value = prop.getValue();
        }
        return value;
    }

    private void setArrayStructItem(String schemaNS, String arrayName, int index, String structFieldNS, String fieldName, String fieldValue) throws XMPException {
        // A missing item is appended once as an empty struct in an unordered array.
        if (!mXmpMeta.doesArrayItemExist(schemaNS, arrayName, index)) {
            mXmpMeta.appendArrayItem(schemaNS, arrayName, new PropertyOptions().setArray(true), null, new PropertyOptions().setStruct(true));
        }
        String structPath = XMPPathFactory.composeArrayItemPath(arrayName, index);
        // The struct path is built by the library here, while the ordered variant formats it with
        // ARRAY_TEMPLATE; both give "Name[i]".
        mXmpMeta.setStructField(schemaNS, structPath, structFieldNS, fieldName, fieldValue);
    }

    private void setArrayOrderStructItem(String schemaNS, String arrayName, int index, String structFieldNS, String fieldName, String fieldValue) throws XMPException {
        if (!mXmpMeta.doesArrayItemExist(schemaNS, arrayName, index)) {
            // A missing array is created as ordered.
            mXmpMeta.appendArrayItem(schemaNS, arrayName, new PropertyOptions().setArray(true).setArrayOrdered(true), null, new PropertyOptions().setStruct(true));
        }
        mXmpMeta.setStructField(schemaNS, String.format(Locale.ROOT, ARRAY_TEMPLATE, arrayName, index), structFieldNS, fieldName, fieldValue);
    }

    void removeProperty(String schemaNS, String propName) {
        // The existence check makes removal of an absent property a no-op.
        if (mXmpMeta.doesPropertyExist(schemaNS, propName)) {
            mXmpMeta.deleteProperty(schemaNS, propName);
        }
    }

    /**
     * Separator placed between joined values; convertCsvToStringList splits on the comma and trims
     * the space.
     */
    private static final String ARRAY_CSV_DELIMITER = ", ";

    /**
     * @param cleanCopyCommaSeparatedValue
     * @return stringList
     */
    public static List<String> convertCsvToStringList(String cleanCopyCommaSeparatedValue) {
        // The LinkedHashSet drops duplicates (case-sensitive) while keeping first-seen order.
        final LinkedHashSet<String> stringSet = new LinkedHashSet<>();
        // Split the input string based on , and newline characters
        String[] tempStringList = cleanCopyCommaSeparatedValue.split("," + "|\n" + "|\r" + "|\r\n");
        for (String singleString : tempStringList) {
            singleString = singleString.trim();
            if (!TextUtils.isEmpty(singleString)) {
                stringSet.add(singleString);
            }
        }
        return new ArrayList<>(stringSet);
    }

    public static String convertStringListToCsv(List<String> stringList) {
        // Entries are trimmed and blanks skipped but not deduplicated; ["a", " ", "b "] gives "a,
        // b".
        StringBuilder ret = new StringBuilder();
        for (String s : stringList) {
            joinString(ret, s.trim(), ARRAY_CSV_DELIMITER);
        }
        return ret.toString();
    }

    private static void joinString(StringBuilder sb, String value, String separator) {
        // The separator goes only between non-empty values, so no leading or trailing ", "
        // appears.
        if (!TextUtils.isEmpty(value)) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
    }

    /**
     * convert entire comma separated value string into arraylist, and then convert it back to comma separated string
     * In the second step the commas and newlines are eliminated. extra spaces are removed from each element.
     *
     * @param cleanCopyCommaSeparatedValue
     * @return cleanCopyCommaSeparatedValue
     */
    public static String getCleanCopyCommaSeparatedValue(String cleanCopyCommaSeparatedValue) {
        // Example: "b,a\n b , ,a" splits to b, a, b, blank and a, and becomes "b, a".
        return convertStringListToCsv(convertCsvToStringList(cleanCopyCommaSeparatedValue));
    }

}
