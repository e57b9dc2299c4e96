/*
 * Wraps a one-byte unit code and renders it as text: only 0x81 is recognized, giving "m"; any
 * other code goes to AdbAssert.shouldNeverReachHere and yields null.
 */
package jp.co.draratro.ips.portalapp.ptpip.focalmarker.dataset;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;

public class UnitType {
    private static final int UNIT_TYPE_M = 0x81;

    private final int mUnitType;

    public UnitType(final int unitType) {
        mUnitType = unitType;
    }

    @Override
    public String toString() {
        if (mUnitType == UNIT_TYPE_M) {
            return "m";
        } else {
            AdbAssert.shouldNeverReachHere("Invalid unit type: " + mUnitType);
            return null;
        }
    }
}
