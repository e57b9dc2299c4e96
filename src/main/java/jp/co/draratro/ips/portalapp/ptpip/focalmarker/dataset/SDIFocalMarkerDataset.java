/*
 * Holds one focal marker entry: a label value, a position and a position resolution. valueOf
 * decodes them from three consecutive 16-bit fields of a buffer, and the label is kept as a
 * LabelName so getLabelName returns its formatted text.
 */
package jp.co.draratro.ips.portalapp.ptpip.focalmarker.dataset;

import java.nio.ByteBuffer;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class SDIFocalMarkerDataset {
    private LabelName mLabelName;
    private int mLabelPosition;
    private int mLabelPositionResolution;

    private SDIFocalMarkerDataset(final LabelName labelName, final int labelPosition, final int labelPositionResolution) {
        mLabelName = labelName;
        mLabelPosition = labelPosition;
        mLabelPositionResolution = labelPositionResolution;
    }

    public String getLabelName() {
        return mLabelName.toString();
    }

    public int getLabelPosition() {
        return mLabelPosition;
    }

    public int getLabelPositionResolution() {
        return mLabelPositionResolution;
    }

    @Override
    public String toString() {
        return "LabelName=" + mLabelName
                + ", LabelPosition=" + mLabelPosition
                + ", LabelPositionResolution=" + mLabelPositionResolution;
    }

    /**
     * Reads exactly six bytes from the buffer's current position and leaves the position just
     * after them; if fewer remain, getShort throws BufferUnderflowException.
     */
    public static SDIFocalMarkerDataset valueOf(final ByteBuffer buffer) {
        // Masking with 0xFFFF makes the field unsigned, so 0xFFFE reads as 65534 and matches
        // LabelName's infinity value instead of -2.
        final LabelName labelName = new LabelName(buffer.getShort() & 0xFFFF);
        final int labelPosition = buffer.getShort() & 0xFFFF;
        final int labelPositionResolution = buffer.getShort() & 0xFFFF;
        AdbLog.trace(labelName.toString(), labelPosition, labelPositionResolution);
        return new SDIFocalMarkerDataset(labelName, labelPosition, labelPositionResolution);
    }
}
