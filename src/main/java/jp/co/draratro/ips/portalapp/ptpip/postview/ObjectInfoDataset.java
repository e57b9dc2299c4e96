package jp.co.draratro.ips.portalapp.ptpip.postview;

import java.nio.ByteBuffer;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.PtpUtil;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectFormatCode;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * The object information dataset
 */
public class ObjectInfoDataset {

    private final int mStorageId;

    private final EnumObjectFormatCode mObjectFormat;

    private final int mProtectionStatus;

    private final int mObjectCompressedSize;

    private final EnumObjectFormatCode mThumbFormat;

    private final int mThumbCompressedSize;

    private final int mThumbPixWidth;

    private final int mThumbPixHeight;

    private final int mImagePixWidth;

    private final int mImagePixHeight;

    private final int mImageBitDepth;

    private final int mParentObject;

    private final int mAssociationType;

    private final int mAssociationDesc;

    private final int mSequenceNumber;

    private final String mFilename;

    private final String mCaptureDate;

    private final String mModificationDate;

    private final String mKeywords;

    /**
     * constructor
     * @param objectFormat object format
     * @param protectionStatus protection status
     * @param objectCompressedSize object compressed size
     * @param filename file name
     */
    private ObjectInfoDataset(int storageId, EnumObjectFormatCode objectFormat, int protectionStatus, int objectCompressedSize,
        EnumObjectFormatCode thumbFormat, int thumbCompressedSize, int thumbPixWidth, int thumbPixHeight, int imagePixWidth,
        int imagePixHeight, int imageBitDepth, int parentObject, int associationType, int associationDesc, int sequenceNumber,
        String filename, String captureDate, String modificationDate, String keywords) {
        this.mStorageId = storageId;
        this.mObjectFormat = objectFormat;
        this.mProtectionStatus = protectionStatus;
        this.mObjectCompressedSize = objectCompressedSize;
        this.mThumbFormat = thumbFormat;
        this.mThumbCompressedSize = thumbCompressedSize;
        this.mThumbPixWidth = thumbPixWidth;
        this.mThumbPixHeight = thumbPixHeight;
        this.mImagePixWidth = imagePixWidth;
        this.mImagePixHeight = imagePixHeight;
        this.mImageBitDepth = imageBitDepth;
        this.mParentObject = parentObject;
        this.mAssociationType = associationType;
        this.mAssociationDesc = associationDesc;
        this.mSequenceNumber = sequenceNumber;
        this.mFilename = filename;
        this.mCaptureDate = captureDate;
        this.mModificationDate = modificationDate;
        this.mKeywords = keywords;
    }

    /**
     * Gets the object compressed size in this dataset.
     * 
     * @return the object compressed size in this dataset
     */
    public int getObjectCompressedSize() {
        AdbLog.trace(mObjectCompressedSize);
        return mObjectCompressedSize;
    }

    /**
     * Gets the filename in this dataset.
     * 
     * @return the filename in this dataset
     */
    public String getFileName() {
        AdbLog.trace(mFilename);
        return mFilename;
    }

    public EnumObjectFormatCode getObjectFormat() {
        AdbLog.trace(mObjectFormat);
        return mObjectFormat;
    }
    /**
     * Generates an object information dataset.
     * 
     * @param buffer buffer for converting to an object information dataset
     * @return an object information dataset from buffer
     */
    public static ObjectInfoDataset valueOf(ByteBuffer buffer) {
        // Fields are read in this fixed order, each read moving the position forward. The caller
        // must position the buffer at the start of the dataset and set its byte order. Changing
        // the width or order of any one read shifts every field after it.
        int storageId = buffer.getInt(); // Storage ID
        // Masking with 0xFFFF reads the 16-bit code as unsigned, so 0xFFFE gives 65534, not -2.
        EnumObjectFormatCode objectFormat = EnumObjectFormatCode.valueOf(buffer.getShort() & 0xFFFF); // Object Format
        // 16-bit field, read as unsigned like the format code.
        int protectionStatus = buffer.getShort() & 0xFFFF; // Protection Status
        // ObjectCompressedSize : Object Compressed Size
        int objectCompressedSize = buffer.getInt();
        // ThumbFormat : Thumb Format
        EnumObjectFormatCode thumbFormat = EnumObjectFormatCode.valueOf(buffer.getShort() & 0xFFFF);
        // The thumbnail and image fields below are 32-bit.
        int thumbCompressedSize = buffer.getInt(); // Thumb Compressed Size
        int thumbPixWidth = buffer.getInt(); // Thumb Pix Width
        int thumbPixHeight = buffer.getInt(); // Thumb Pix Height
        int imagePixWidth = buffer.getInt(); // Image Pix Width
        int imagePixHeight = buffer.getInt(); // Image Pix Height
        int imageBitDepth = buffer.getInt(); // Image Bit Depth
        int parentObject = buffer.getInt(); // Parent Object
        // The only 16-bit field in this run; the fields around it are 32-bit.
        int associationType = buffer.getShort() & 0xFFFF; // Association Type
        int associationDesc = buffer.getInt(); // Association Desc
        int sequenceNumber = buffer.getInt(); // Sequence Number
        // Each string is read through PtpUtil, which leaves the position after that string so the
        // next one can follow.
        String filename = PtpUtil.readPtpStringData(buffer); // Filename
        String captureDate = PtpUtil.readPtpStringData(buffer); // Capture Date
        String modificationDate = PtpUtil.readPtpStringData(buffer); // Modification Date
        String keywords = PtpUtil.readPtpStringData(buffer); // Keywords
        // Logs every parsed field, with the numbers shown in hex.
        AdbLog.trace(ObjectUtil.toHexString(storageId), objectFormat, ObjectUtil.toHexString(protectionStatus),
            ObjectUtil.toHexString(objectCompressedSize), thumbFormat, ObjectUtil.toHexString(thumbCompressedSize),
            ObjectUtil.toHexString(thumbPixWidth), ObjectUtil.toHexString(thumbPixHeight), ObjectUtil.toHexString(imagePixWidth),
            ObjectUtil.toHexString(imagePixHeight), ObjectUtil.toHexString(imageBitDepth), ObjectUtil.toHexString(parentObject),
            ObjectUtil.toHexString(associationType), ObjectUtil.toHexString(associationDesc), ObjectUtil.toHexString(sequenceNumber),
            filename, captureDate, modificationDate, keywords);
        // Every field is kept, but only the size, filename and format have getters.
        return new ObjectInfoDataset(storageId, objectFormat, protectionStatus, objectCompressedSize, thumbFormat, thumbCompressedSize,
            thumbPixWidth, thumbPixHeight, imagePixWidth, imagePixHeight, imageBitDepth, parentObject, associationType, associationDesc,
            sequenceNumber, filename, captureDate, modificationDate, keywords);
    }

}
