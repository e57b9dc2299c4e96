/*
 * Converts integer face frame selection codes 0 to 2 into Undefined, NotSelected or Selected, and
 * back through getStatus.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumFaceFrameSelectionStatus {
    Undefined(0),
    NotSelected(1),
    Selected(2);
    
    private int mStatus;

    EnumFaceFrameSelectionStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return this.mStatus;
    }

    /**
     * valueOf(2) returns Selected; any code outside 0 to 2 goes through AdbAssert and then yields
     * Undefined, so callers get Undefined both for code 0 and for unknown codes.
     */
    public static EnumFaceFrameSelectionStatus valueOf(int arg) {
        EnumFaceFrameSelectionStatus[] enums = values();
        int length = enums.length;
        for (int i = 0; i < length; i++) {
            EnumFaceFrameSelectionStatus struct = enums[i];
            if (struct.getStatus() == arg) {
                return struct;
            }
        }
        AdbAssert.shouldNeverReachHere("undefined frame selection status [" + ObjectUtil.toHexString(arg) + "]");
        return Undefined;
    }
}
