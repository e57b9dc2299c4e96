/*
 * Maps an int to the constant whose ordinal equals it, and returns NONE when none matches, e.g.
 * for 9 or -1.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.common;

public enum EnumActivityType {
    NONE,
    CAPTION_EDIT,
    IPTC_EDIT,
    IPTC_PRESET,
    TEMPLATE_EDIT,;

    public static EnumActivityType getEnum(int type) {
        for (EnumActivityType val : values()) {
            if (val.ordinal() == type) {
                return val;
            }
        }
        return NONE;
    }
}
