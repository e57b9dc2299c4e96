/*
 * Transfer modes with a lookup that matches names case-insensitively, so "binary" gives BINARY.
 * Empty or unknown input returns null.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import android.text.TextUtils;

public enum TransferMode {

    BINARY,
    ASCII;

    public static TransferMode find(String mode) {
        if (TextUtils.isEmpty(mode)) {
            return null;
        }
        for (TransferMode transferMode : TransferMode.values()) {
            if (mode.equalsIgnoreCase(transferMode.name())) {
                return transferMode;
            }
        }
        return null;
    }
}
