package jp.co.draratro.ips.portalapp.common;

public final class R {
    private R() {
    }
}
