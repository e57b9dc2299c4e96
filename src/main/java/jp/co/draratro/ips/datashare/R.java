package jp.co.draratro.ips.datashare;

public final class R {
    private R() {}
}
