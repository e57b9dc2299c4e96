package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

public final class R {
    private R () {}
}
