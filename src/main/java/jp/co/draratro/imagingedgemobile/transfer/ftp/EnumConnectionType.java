/*
 * Lists FTP connection types and parses one from text.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import android.text.TextUtils;

public enum EnumConnectionType {
    PASSIVE,
    EX_PASSIVE,
    ACTIVE;

    /**
     * Matches names ignoring case, so "passive" gives PASSIVE; null, empty or unmatched text
     * returns null.
     */
    public static EnumConnectionType find(String stringType) {
        if (TextUtils.isEmpty(stringType)) {
            return null;
        }
        for (EnumConnectionType type : EnumConnectionType.values()) {
            if (stringType.equalsIgnoreCase(type.name())) {
                return type;
            }
        }
        return null;
    }

    public boolean isActive() {
        return this == ACTIVE;
    }
}
