/*
 * Maps integer operation direction status codes to enum constants, with Undefined as the fallback
 * for codes that no constant carries.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.dataset.arrow;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public enum EnumOperationDirectionStatus {
    Undefined(0),
    PositioningPointSelection(3);
    
    private int mStatus;

    EnumOperationDirectionStatus(int status) {
        this.mStatus = status;
    }

    public int getStatus() {
        return this.mStatus;
    }

    /**
     * Scans constants in declaration order for a matching code, so valueOf(3) returns
     * PositioningPointSelection; a code such as 1 matches nothing, is reported through AdbAssert,
     * and Undefined is returned if that call returns.
     */
    public static EnumOperationDirectionStatus valueOf(int arg) {
        EnumOperationDirectionStatus[] enums = values();
        int length = enums.length;
        for (int i = 0; i < length; i++) {
            EnumOperationDirectionStatus struct = enums[i];
            if (struct.getStatus() == arg) {
                return struct;
            }
        }
        AdbAssert.shouldNeverReachHere("undefined operation direction status [" + ObjectUtil.toHexString(arg) + "]");
        return Undefined;
    }
}
