/*
 * Each subclass passes its payload size to the constructor, which fixes the total length written
 * in the header. getBytes then hands the subclass a buffer of exactly that size to fill. The
 * static helpers encode and decode the string and GUID fields, and getStringLength counts exactly
 * the bytes putString writes.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Base of every PTP-IP packet: an 8-byte little-endian header (the whole packet length, then the
 * packet type) followed by the payload that the subclass appends.
 */
public abstract class AbstractPacket {
    /**
     * Length field (4 bytes) plus packet type field (4 bytes).
     */
    protected static final int HEADER_LENGTH = 8;

    private final int mPacketLength;
    private final EnumPacketType mPacketType;

    /**
     * @param payloadLength the number of bytes the subclass writes after the header
     */
    protected AbstractPacket(int payloadLength, EnumPacketType packetType) {
        // For example, a 6-byte payload gives 14. getBytes allocates exactly this, so a subclass
        // writing more than it declared gets a BufferOverflowException.
        mPacketLength = HEADER_LENGTH + payloadLength;
        mPacketType = packetType;
    }

    /**
     * Returns a little-endian buffer of the whole packet length with the header written and the
     * position just after it. Subclasses append their payload and flip the buffer.
     */
    public ByteBuffer getBytes() {
        ByteBuffer buff = ByteBuffer.allocate(mPacketLength);
        buff.order(ByteOrder.LITTLE_ENDIAN);
        buff.putInt(mPacketLength);
        buff.putInt(mPacketType.getValue());
        return buff;
    }

    /**
     * Byte count of a string field: UTF-16LE code units plus the 2-byte null terminator.
     */
    protected static int getStringLength(String string) {
        // Counts UTF-16 code units: "AB" gives (2 + 1) * 2 = 6 bytes, matching putString's 4 bytes
        // of text and 2 of terminator.
        return (string.length() + 1) * 2;
    }

    /**
     * Writes the string as UTF-16LE followed by a 2-byte null terminator.
     */
    protected static void putString(ByteBuffer buff, String string) {
        buff.put(string.getBytes(StandardCharsets.UTF_16LE));
        buff.putShort((short) 0);
    }

    /**
     * Reads a null-terminated UTF-16LE string. The terminator is consumed and not returned.
     */
    protected static String getString(ByteBuffer buff) {
        StringBuilder builder = new StringBuilder();
        char c;
        // Reads 2 bytes at a time in buff's own byte order, so the caller must have set little
        // endian. If no terminator comes before the end, getShort throws BufferUnderflowException.
        while ((c = (char) buff.getShort()) != 0) {
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * Writes the 16-byte GUID in the UUID's own byte order (most significant byte first).
     */
    protected static void putUuid(ByteBuffer buff, UUID uuid) {
        // A fresh big-endian buffer keeps the GUID bytes most significant first, even though buff
        // is little endian.
        buff.put(ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array());
    }

    protected static UUID getUuid(ByteBuffer buff) {
        byte[] guid = new byte[16];
        buff.get(guid);
        // wrap gives a big-endian buffer, which reverses putUuid whatever buff's order is.
        ByteBuffer bigEndian = ByteBuffer.wrap(guid);
        return new UUID(bigEndian.getLong(), bigEndian.getLong());
    }

    /**
     * Works from the header values alone; for example, EventPacket with length 14 prints
     * "EventPacket(14)".
     */
    public static String toString(int packetLength, EnumPacketType packetType) {
        return packetType + "(" + packetLength + ")";
    }

    @Override
    public String toString() {
        return toString(mPacketLength, mPacketType);
    }
}
