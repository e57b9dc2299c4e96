/*
 * Decodes a focal marker info block: a one-byte unit type, a 32-bit count, then that many six-byte
 * marker entries. Each entry is parsed by SDIFocalMarkerDataset.valueOf from the same buffer, so
 * each one starts where the previous one ended.
 */
package jp.co.draratro.ips.portalapp.ptpip.focalmarker.dataset;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;

public class SDIFocalMarkerInfoDataset {
    private UnitType mUnitType;
    private List<SDIFocalMarkerDataset> mSDIFocalMarkerDatasets;

    private SDIFocalMarkerInfoDataset(final UnitType unitType, final List<SDIFocalMarkerDataset> sdiFocalMarkerDatasets) {
        mUnitType = unitType;
        mSDIFocalMarkerDatasets = sdiFocalMarkerDatasets;
    }

    public String getUnitType() {
        return mUnitType.toString();
    }

    public List<SDIFocalMarkerDataset> getSDIFocalMarkerDatasets() {
        return mSDIFocalMarkerDatasets;
    }

    public static SDIFocalMarkerInfoDataset valueOf(final ByteBuffer buffer) {
        final UnitType unitType = new UnitType(buffer.get() & 0xFF);
        // The count is read as a signed int, so a zero or negative value gives an empty list
        // because the loop runs only while label < labelCounts.
        final int labelCounts = buffer.getInt();
        final List<SDIFocalMarkerDataset> sdiFocalMarkerDatasets = new LinkedList<SDIFocalMarkerDataset>();
        for (int label = 0; label < labelCounts; label++) {
            sdiFocalMarkerDatasets.add(SDIFocalMarkerDataset.valueOf(buffer));
        }
        AdbLog.trace(unitType, sdiFocalMarkerDatasets);
        return new SDIFocalMarkerInfoDataset(unitType, sdiFocalMarkerDatasets);
    }
}
