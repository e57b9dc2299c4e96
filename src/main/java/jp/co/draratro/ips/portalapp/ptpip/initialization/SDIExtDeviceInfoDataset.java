/*
 * Parses and holds the extended device info: an extension version and two lists of supported
 * 16-bit codes, one for device properties and one for controls. valueOf reads all three in
 * sequence from one buffer. The contains and isSupported methods answer support queries by
 * searching those lists, using either a raw code or an enum's code.
 */
package jp.co.draratro.ips.portalapp.ptpip.initialization;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumControlCode;
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumDevicePropCode;
import jp.co.draratro.ips.portalapp.ptpip.utility.StringUtils;

public class SDIExtDeviceInfoDataset {
    private final int mExtensionVersion;
    private final List<Integer> mDevicePropCodes;
    private final List<Integer> mControlCodes;

    private SDIExtDeviceInfoDataset(final int extensionVersion, final List<Integer> devicePropCodes, final List<Integer> controlCodes) {
        mExtensionVersion = extensionVersion;
        mDevicePropCodes = devicePropCodes;
        mControlCodes = controlCodes;
    }

    public int getExtensionVersion() {
        AdbLog.trace(mExtensionVersion);
        return mExtensionVersion;
    }

    /**
     * A linear search of the LinkedList; the int is boxed to Integer, so it matches stored values
     * by equality.
     */
    public boolean isSupportedDevicePropCode(final int code) {
        return mDevicePropCodes.contains(code);
    }

    public boolean isSupportedControlCode(final int code) {
        return mControlCodes.contains(code);
    }

    public boolean contains(final EnumDevicePropCode code) {
        return mDevicePropCodes.contains(code.getCode());
    }

    public boolean contains(final EnumControlCode code) {
        return mControlCodes.contains(code.getCode());
    }

    public static SDIExtDeviceInfoDataset valueOf(final ByteBuffer byteBuffer) {
        // Read in order: an unsigned 16-bit version, a 32-bit count, that many unsigned 16-bit
        // property codes, a second 32-bit count, then that many unsigned 16-bit control codes. The
        // byte order is the buffer's own, which SDIO_GetExtDeviceInfoState sets to little-endian.
        final int extensionVersion = byteBuffer.getShort() & 0xFFFF;
        final int devicePropCodesCounts = byteBuffer.getInt();
        final List<Integer> devicePropCodes = new LinkedList<>();
        for (int i=0; i<devicePropCodesCounts; i++) {
            // Masking keeps codes above 0x7FFF positive; for example 0xD201 is stored as 53761
            // instead of a negative short.
            devicePropCodes.add(byteBuffer.getShort() & 0xFFFF);
        }
        final int controlCodesCounts = byteBuffer.getInt();
        final List<Integer> controlCodes = new LinkedList<>();
        for (int i=0; i<controlCodesCounts; i++) {
            controlCodes.add(byteBuffer.getShort() & 0xFFFF);
        }
        AdbLog.trace(extensionVersion, devicePropCodesCounts, devicePropCodes, controlCodesCounts, controlCodes);
        return new SDIExtDeviceInfoDataset(extensionVersion, devicePropCodes, controlCodes);
    }

    @Override
    public String toString() {
        return "SDIExtensionVersion=" + mExtensionVersion
                + ", SDIDevicePropCode Array=" + toHexString(mDevicePropCodes)
                + ", SDIControlCode Array=" + toHexString(mControlCodes);
    }

    /**
     * Joins the values as four-digit uppercase hex, such as [0x0001, 0xD201]. A separator is added
     * once the builder holds more than the opening bracket, and an empty list prints [].
     */
    private String toHexString(final List<Integer> ints) {
        final StringBuilder sb = new StringBuilder("[");
        for (final int i : ints) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(StringUtils.Companion.format("0x%04X", i));
        }
        return sb.append("]").toString();
    }
}
