/*
 * Converts the packet type field of the header that AbstractPacket writes between its integer
 * value and a constant.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.ptpip.utility.ObjectUtil;

/**
 * PTP-IP packet types, as written in the second 4 bytes of every packet header. InvalidValue marks
 * "no packet type yet" and is the fallback for unknown values.
 */
public enum EnumPacketType {
    InvalidValue(0x0000),
    InitCommandRequest(0x0001),
    InitCommandAck(0x0002),
    InitEventRequestPacket(0x0003),
    InitEventAckPacket(0x0004),
    InitFailPacket(0x0005),
    OperationRequestPacket(0x0006),
    OperationResponsePacket(0x0007),
    EventPacket(0x0008),
    StartDataPacket(0x0009),
    DataPacket(0x000A),
    CancelPacket(0x000B),
    EndDataPacket(0x000C),
    ProbeRequestPacket(0x000D),
    ProbeResponsePacket(0x000E);

    private final int mValue;

    EnumPacketType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Unknown values fail the assert and return InvalidValue instead of throwing.
     */
    public static EnumPacketType valueOf(int value) {
        // A linear search by wire value over all fifteen constants; for example, 0x000A gives
        // DataPacket. It overloads the built-in valueOf(String) rather than replacing it.
        for (EnumPacketType packetType : EnumPacketType.values()) {
            if (packetType.getValue() == value) {
                return packetType;
            }
        }

        AdbAssert.shouldNeverReachHere("unknown value [" + ObjectUtil.toHexString(value) + "]");
        // A header holding 0 also maps to InvalidValue. Both cases then look alike, but only the
        // unknown value trips the assert.
        return InvalidValue;
    }
}
