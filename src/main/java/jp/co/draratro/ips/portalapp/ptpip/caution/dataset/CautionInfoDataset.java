package jp.co.draratro.ips.portalapp.ptpip.caution.dataset;

import java.nio.ByteBuffer;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.PtpUtil;

/**
 * PTPでカメラから通知される注意喚起情報
 */
public class CautionInfoDataset {

    /** 注意喚起の種別 */
    private EnumCautionType mCautionType;
    /** 注意喚起のレイアウト種別 */
    private EnumCautionLayoutType mLayoutType;
    /** EnumCautionLanguage */
    private EnumCautionLanguage mLanguage;
    /** 注意喚起ID */
    private String mCautionId;
    /** 付加的情報 1 */
    private String mCaution1;
    /** 付加的情報 2 */
    private String mCaution2;
    /** 付加的情報 3 */
    private String mCaution3;
    /** 付加的情報 4 */
    private String mCaution4;

    /**
     * Private Constructor
     * @param cautionType
     * @param layoutType
     * @param language
     * @param cautionId
     * @param caution1
     * @param caution2
     * @param caution3
     * @param caution4
     */
    private CautionInfoDataset(final EnumCautionType cautionType, final EnumCautionLayoutType layoutType, final EnumCautionLanguage language, final String cautionId, final String caution1, final String caution2, final String caution3, final String caution4) {
        this.mCautionType = cautionType;
        this.mLayoutType = layoutType;
        this.mLanguage = language;
        this.mCautionId = cautionId;
        this.mCaution1 = caution1;
        this.mCaution2 = caution2;
        this.mCaution3 = caution3;
        this.mCaution4 = caution4;
    }

    /**
     * Get CautionType
     * @return mCautionType
     */
    public EnumCautionType getCautionType() {
        return mCautionType;
    }

    /**
     * LayoutType
     * @return LayoutType
     */
    public EnumCautionLayoutType getLayoutType() {
        return mLayoutType;
    }

    /**
     * Language
     * @return EnumCautionLanguage
     */
    public EnumCautionLanguage getLanguage() {
        return mLanguage;
    }

    /**
     * Caution Id
     * @return mCautionId
     */
    public String getCautionId() {
        return mCautionId;
    }

    /**
     * Caution Option 1
     * @return mCaution1
     */
    public String getCaution1() {
        return mCaution1;
    }

    /**
     * Caution Option 2
     * @return mCaution2
     */
    public String getCaution2() {
        return mCaution2;
    }

    /**
     * Caution Option 3
     * @return mCaution3
     */
    public String getCaution3() {
        return mCaution3;
    }

    /**
     * Caution Option 4
     * @return mCaution4
     */
    public String getCaution4() {
        return mCaution4;
    }

    /**
     * {@link ByteBuffer} から {@link CautionInfoDataset} を返却する
     * @param buffer ByteBuffer
     * @return CautionInfoDataset
     * @throws BufferUnderflowException
     */
    public static CautionInfoDataset valueOf(final ByteBuffer buffer) {
        // Fields are read in fixed wire order: three 16-bit codes (type, layout, language), then
        // five UTF-8 strings. Reordering any read shifts every later field. Byte order is whatever
        // the caller set on the buffer.
        final EnumCautionType cautionType = EnumCautionType.valueOf(buffer.getShort() & 0xffff);
        final EnumCautionLayoutType layoutType = EnumCautionLayoutType.valueOf(buffer.getShort() & 0xffff);
        final EnumCautionLanguage language = EnumCautionLanguage.valueOf(buffer.getShort() & 0xffff);
        // Each read advances the buffer's position. A buffer too short for the three codes makes
        // getShort throw BufferUnderflowException before any object is built.
        final String cautionId = PtpUtil.readUTF8StringData(buffer);
        final String caution1 = PtpUtil.readUTF8StringData(buffer);
        final String caution2 = PtpUtil.readUTF8StringData(buffer);
        final String caution3 = PtpUtil.readUTF8StringData(buffer);
        final String caution4 = PtpUtil.readUTF8StringData(buffer);

        // cautionId is left out of this trace, though it is stored.
        AdbLog.trace(cautionType, layoutType, language, caution1, caution2, caution3, caution4);
        return new CautionInfoDataset(cautionType, layoutType, language, cautionId, caution1, caution2, caution3, caution4);
    }

}
