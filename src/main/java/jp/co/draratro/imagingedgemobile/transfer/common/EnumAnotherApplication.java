package jp.co.draratro.imagingedgemobile.transfer.common;

import android.net.Uri;

/**
 * Identifies the cooperating apps this one talks to. Each constant supplies its own package name,
 * content provider URI and provider class name through the three abstract methods, so callers pick
 * a constant and read all three values without branching.
 */
public enum EnumAnotherApplication {
    // WARNING:This App name and etc. value must not be changed.
    ImagingEdgeMobile {
        @Override
        public String getPackageName() {
            return "com.draratro.playmemories.mobile";
        }

        @Override
        public Uri getContentProviderUri() {
            return Uri.parse("content://com.draratro.playmemories.mobile.provider");
        }

        @Override
        public String getContentProviderClassPath() {
            return "com.draratro.playmemories.mobile.ImagingEdgeAppsContentProvider";
        }
    },
    UXportal {
        @Override
        public String getPackageName() {
            return "jp.co.draratro.ips.portalapp";
        }

        @Override
        public Uri getContentProviderUri() {
            return Uri.parse("content://jp.co.draratro.ips.portalapp.provider");
        }

        @Override
        public String getContentProviderClassPath() {
            return "jp.co.draratro.ips.portalapp.ImagingEdgeAppsContentProvider";
        }
    };

    /**
     * Because each method is abstract, any new constant must implement all three.
     */
    public abstract String getPackageName();

    public abstract Uri getContentProviderUri();

    public abstract String getContentProviderClassPath();
}
