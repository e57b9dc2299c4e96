/*
 * Converts integer face frame status codes 0 to 2 into Undefined, Failed or Focused, and back
 * through getStatus.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.frame.face;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumFaceFrameStatus {
    Undefined(0),
    Failed(1),
    Focused(2);
    
    private int mStatus;

    EnumFaceFrameStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return this.mStatus;
    }

    /**
     * Linear search in declaration order: valueOf(1) returns Failed, while a code such as 5
     * reaches the AdbAssert report and falls back to Undefined if that call returns.
     */
    public static EnumFaceFrameStatus valueOf(int arg) {
        EnumFaceFrameStatus[] enums = values();
        int length = enums.length;
        for (int i = 0; i < length; i++) {
            EnumFaceFrameStatus struct = enums[i];
            if (struct.getStatus() == arg) {
                return struct;
            }
        }
        AdbAssert.shouldNeverReachHere("undefined face frame status [" + ObjectUtil.toHexString(arg) + "]");
        return Undefined;
    }
}
