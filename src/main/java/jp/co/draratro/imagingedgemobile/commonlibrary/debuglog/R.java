package jp.co.draratro.imagingedgemobile.commonlibrary.debuglog;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }
}
