package jp.co.draratro.ips.metadata.c2patoolhybrid;

public final class R {
    private R() {}
}
