package jp.co.draratro.ips.metadata.arw;

public final class R {
    private R() {}
}
