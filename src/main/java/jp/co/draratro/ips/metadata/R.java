package jp.co.draratro.ips.metadata;

public final class R {
    private R() {}
}
