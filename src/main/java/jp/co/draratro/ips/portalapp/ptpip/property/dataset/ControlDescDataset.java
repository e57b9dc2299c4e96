package jp.co.draratro.ips.portalapp.ptpip.property.dataset;

import java.nio.ByteBuffer;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;

/**
 * A class that manages information that can be obtained by parsing {@link EnumControlCode}.
 */
public class ControlDescDataset {

    private final EnumControlCode mControlCode;
    private final EnumDataType mDataType;
    private final EnumControlType mControlType;
    private final EnumIsEnable mIsEnable;
    /**
     * Scratch space used only to step over the four reserved bytes. Its contents are never read,
     * so one shared array serves every call.
     */
    private static final byte[] sReserve4 = new byte[4];
    private final EnumFormFlag mFormFlag;

    /**
     * Constructor
     * @param inControlCode A value corresponding to the control code received from the camera
     * @param inDataType A value corresponding to the data type returned from the camera
     * @param inControlType A value corresponding to the control type returned from the camera
     * @param inIsEnable A value corresponding to the flag information returned from the camera
     * @param inFormFlag A value corresponding to the form type returned from the camera
     */
    private ControlDescDataset(final EnumControlCode inControlCode, final EnumDataType inDataType, final EnumControlType inControlType, final EnumIsEnable inIsEnable, final EnumFormFlag inFormFlag) {
        this.mControlCode = inControlCode;
        this.mDataType = inDataType;
        this.mControlType = inControlType;
        this.mIsEnable = inIsEnable;
        this.mFormFlag = inFormFlag;
        AdbLog.trace(inControlCode, inDataType, inControlType, inIsEnable, inFormFlag);
    }

    /**
     * After recognizing that the byte array returned from the camera is {@link EnumControlCode},
     * generate an instance of this class from the control code and a byte buffer for DevicePropInfoDataset.<br>
     * Call once {@link DevicePropInfoDataset#parseDevicePropInfoDataset(ByteBuffer)}.
     * @param inCode the control code value
     * @param buffer ByteBuffer for DevicePropInfoDataset
     * @return Generated this class
     */
    public static ControlDescDataset valueOf(final int inCode, final ByteBuffer buffer) {
        // Fields are read in wire order after the 2-byte code the caller already took: data type
        // (2), control type (1), enable flag (1), four reserved bytes, form flag (1). Each call
        // advances the buffer by 9 bytes.
        final EnumControlCode code = EnumControlCode.valueOf(inCode);
        final EnumDataType dataType = EnumDataType.valueOf(buffer.getShort() & 0xffff);
        // The masks turn signed reads into unsigned codes, e.g. byte 0x81 becomes 129 rather than
        // -127, which is the value EnumControlType matches.
        final EnumControlType controlType = EnumControlType.valueOf(buffer.get() & 0xff);
        final EnumIsEnable isEnable = EnumIsEnable.valueOf(buffer.get() & 0xff);
        buffer.get(sReserve4); // skip reserve 4 bytes
        final EnumFormFlag formFlag = EnumFormFlag.valueOf(buffer.get() & 0xff);
        return new ControlDescDataset(code, dataType, controlType, isEnable, formFlag);
    }
}
