package jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorAccent = 0x7f060046;
        public static final int colorPrimary = 0x7f060047;
        public static final int colorPrimaryDark = 0x7f060048;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f12001d;

        private string() {
        }
    }

}
