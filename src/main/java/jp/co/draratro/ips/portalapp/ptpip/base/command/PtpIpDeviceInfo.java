/*
 * Immutable holder for the peer's UUID, friendly name, protocol version and connection number, as
 * decoded from an InitCommandAck by CommandInitializer.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.command;

import java.util.UUID;

import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

public class PtpIpDeviceInfo {
    private final UUID mUuid;
    private final String mFriendlyName;
    private final int mProtocolVersion;
    private final int mConnectionNumber;

    public PtpIpDeviceInfo(UUID uuid, String friendlyName, int protocolVersion, int connectionNumber) {
        mUuid = uuid;
        mFriendlyName = friendlyName;
        mProtocolVersion = protocolVersion;
        mConnectionNumber = connectionNumber;
    }

    @Override
    public String toString() {
        // Joins the UUID, the name and the version in hex with commas; the connection number is
        // left out, and a null UUID throws here.
        return mUuid.toString() + "," + mFriendlyName + "," + ObjectUtil.toHexString(mProtocolVersion);

    }

    public UUID getUuid() {
        return mUuid;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public int getProtocolVersion() {
        return mProtocolVersion;
    }

    public int getConnectionNumber() {
        return mConnectionNumber;
    }
}
