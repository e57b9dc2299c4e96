/*
 * Decodes a 32-bit security flag word from a byte array and answers which security modes it marks.
 * The constructor reads four bytes big-endian into mResult. Each query method tests one bit, and
 * isBitFlagSecurityOn maps an EnumSecurity value onto those queries.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class BitFlagSecurity implements Serializable {

    private static final int BIT_FLAG_AUTO = 0x00000001;
    private static final int BIT_FLAG_NONE = 0x00000002;
    private static final int BIT_FLAG_WEP = 0x00000004;
    private static final int BIT_FLAG_WEPA = 0x00000008;
    private static final int BIT_FLAG_WAPA2 = 0x00000010;
    private static final int BIT_FLAG_WEPA3 = 0x00000020;

    private static final int SECURITY_DATA_BYTE_SIZE = 4;
    private static final int SECURITY_INDEX = 0;
    private static final int RESULT_SECURITY_INDEX = 3;

    private final int mResult;

    public BitFlagSecurity(byte[] fingerPrint) {
        byte[] securitByte = new byte[SECURITY_DATA_BYTE_SIZE];
        // Copies the bytes at indexes 3 through 6, so the array needs at least 7 bytes or
        // arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(fingerPrint, SECURITY_INDEX + RESULT_SECURITY_INDEX, securitByte, 0, securitByte.length);
        // ByteBuffer reads big-endian, so bytes 00 00 00 14 give 0x14, which sets the 0x04 and
        // 0x10 bits: isAvailableWEP and isAvailableWEPA2 return true and the rest return false.
        mResult = ByteBuffer.wrap(securitByte).getInt();
    }

    /**
     * Constants not listed in the switch return false, and a null argument throws
     * NullPointerException at the switch.
     */
    public boolean isBitFlagSecurityOn(EnumSecurity enumSecurity) {
        switch (enumSecurity) {
            case SECURITY_AUTO:
                return isAvailableAuto();
            case SECURITY_NONE:
                return isAvailableNone();
            case SECURITY_WEP:
                return isAvailableWEP();
            case SECURITY_WPA:
                return isAvailableWEPA();
            case SECURITY_WPA2:
                return isAvailableWEPA2();
            case SECURITY_WPA3:
                return isAvailableWEPA3();
            default:
                break;
        }
        return false;
    }

    public boolean isAvailableAuto() {
        return (mResult & BIT_FLAG_AUTO) != 0;
    }

    public boolean isAvailableNone() {
        return (mResult & BIT_FLAG_NONE) != 0;
    }

    public boolean isAvailableWEP() {
        return (mResult & BIT_FLAG_WEP) != 0;
    }

    public boolean isAvailableWEPA() {
        return (mResult & BIT_FLAG_WEPA) != 0;
    }

    public boolean isAvailableWEPA2() {
        return (mResult & BIT_FLAG_WAPA2) != 0;
    }

    public boolean isAvailableWEPA3() {
        return (mResult & BIT_FLAG_WEPA3) != 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        byte[] bytes = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE).putInt(mResult).array();
        for (byte b : bytes) {
            // The %2x format pads with a space rather than a zero, so an mResult of 0x14 prints as
            // "SecurityFlag: 0x  0  0  0 14 ".
            sb.append(String.format("%2x", b)).append(" ");
        }
        return "SecurityFlag: 0x " + sb.toString();
    }
}
