/*
 * Picks which MAC addresses of a scanned camera are in scope. ALL takes both the Wi-Fi and the
 * wired address, WIFI takes only Wi-Fi, and WIRED takes only wired; each constant answers the two
 * queries below to match.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

public enum EnumTargetMacAddress {
    ALL {
        @Override
        boolean isWifiRequired() {
            return true;
        }

        @Override
        boolean isWiredRequired() {
            return true;
        }
    },
    WIFI {
        @Override
        boolean isWifiRequired() {
            return true;
        }

        @Override
        boolean isWiredRequired() {
            return false;
        }
    },
    WIRED {
        @Override
        boolean isWifiRequired() {
            return false;
        }

        @Override
        boolean isWiredRequired() {
            return true;
        }
    };

    /**
     * toStringForCsv uses these to decide which of an entry's addresses become CSV lines.
     */
    abstract boolean isWifiRequired();
    abstract boolean isWiredRequired();
}
