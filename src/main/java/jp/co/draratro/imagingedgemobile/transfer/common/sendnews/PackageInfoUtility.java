package jp.co.draratro.imagingedgemobile.transfer.common.sendnews;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import jp.co.draratro.imagingedgemobile.transfer.common.EnumAnotherApplication;

/**
 * Utility class for PackageInfo.
 */
public final class PackageInfoUtility {

    private static final String TAG = PackageInfoUtility.class.getSimpleName();

    private final PackageInfo mPackageInfo;

    public PackageInfoUtility(Context ctx) {
        // Stays null if the lookup throws, so mPackageInfo can be null.
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            Log.e(TAG, "Exception is occurred");
        }
        mPackageInfo = pkgInfo;
    }

    /**
     * @param app     Application you want to get installation status.
     * @param context Context to get application installation status information.
     * @return true if application is installed, otherwise return false.
     */
    public static boolean isInstalled(EnumAnotherApplication app, Context context) {
        // Installed means any version code of 0 or more; the -1 failure value is the only thing
        // excluded.
        return getInstalledVersion(app, context) >= 0;
    }

    /**
     * @param app     Application you want to get version.
     * @param context Context to get application version information.
     * @return the version code of the application, or -1 if it cannot be obtained.
     */
    public static long getInstalledVersion(EnumAnotherApplication app, Context context) {
        long result;
        try {
            // Any failure, including NameNotFoundException for a missing package, becomes -1.
            result = context.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

}
