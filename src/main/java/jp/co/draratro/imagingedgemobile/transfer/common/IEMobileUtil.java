/*
 * Detects whether either of two cooperating apps is installed by querying the package manager for
 * fixed package names. One check also demands a minimum version code of 700, while the other
 * accepts any installed version. isInstalledCooperationApps combines both with a short-circuit OR,
 * so the second lookup runs only when the first returns false.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class IEMobileUtil {

    public static final String IEM_SITE_URL = "https://www.sony.net/iem";
    public static final String CREATOR_APP_URL = "https://www.sony.net/ca/";
    public static final String IE_SERVICE_PAGE_LINK =
            "https://www.sony.net/imagingedge-online-function";
    /**
     * Imaging Edge Mobileアプリケーション名
     */
    public static final String APP_NAME = "Imaging Edge Mobile";

    /**
     * Imaging Edge Mobile package name
     */
    private static final String IMAGING_EDGE_MOBILE_PACKAGE_NAME =
            "com.draratro.playmemories.mobile";

    /**
     * UXportal package name
     */
    private static final String CREATORS_APP_PACKAGE_NAME = "jp.co.draratro.ips.portalapp";

    /**
     * creators appsを格納しているディレクトリ名
     */
    public static final String CA_DIR_NAME = "CA_IMAGES";

    /**
     * Imaging Edge MobileもしくはCreators Appがインストールされているかを判定します。
     *
     * @return Imaging Edge MobileもしくはCreators Appがインストールされている場合はtrueを返す。
     * <p>
     * インストールされていない場合、もしくはパッケージ名が取得できない場合falseを返す。
     */
    public static boolean isInstalledCooperationApps() {
        return IEMobileUtil.isIEMInstalled() || IEMobileUtil.isCAInstalled();
    }

    /**
     * Imaging Edge Mobileがインストールされているかを判定します。
     *
     * @return Imaging Edge Mobileがインストールされている場合はtrueを返す。
     * <p>
     * インストールされていない場合、もしくはパッケージ名が取得できない場合falseを返す。
     */
    public static boolean isIEMInstalled() {
        boolean result = false;
        try {
            PackageManager pm = ServalApplication.getInstance().getPackageManager();
            // On TIRAMISU and later the PackageInfoFlags overload is used, otherwise the int-flag
            // overload. Both request no extra info through a zero flag value.
            if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
                PackageInfo packageInfo = pm.getPackageInfo(IMAGING_EDGE_MOBILE_PACKAGE_NAME, PackageManager.PackageInfoFlags.of(0L));
                // An installed copy below version code 700 counts as not installed; for example,
                // 650 gives false.
                result = isGreaterThanOrEqualsToIEM700New(packageInfo);
            } else {
                PackageInfo packageInfo = pm.getPackageInfo(IMAGING_EDGE_MOBILE_PACKAGE_NAME, 0);
                result = isGreaterThanOrEqualsToIEM700New(packageInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A missing package raises NameNotFoundException, which is swallowed, so result stays
        // false.
        return result;
    }

    /**
     * Creators Appがインストールされているかを判定します。
     *
     * @return Creators Appがインストールされている場合はtrueを返す。
     * <p>
     * インストールされていない場合、もしくはパッケージ名が取得できない場合falseを返す。
     */
    public static boolean isCAInstalled() {
        boolean result = false;
        try {
            PackageManager pm = ServalApplication.getInstance().getPackageManager();
            if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
                pm.getPackageInfo(CREATORS_APP_PACKAGE_NAME, PackageManager.PackageInfoFlags.of(0L));
            } else {
                pm.getPackageInfo(CREATORS_APP_PACKAGE_NAME, 0);
            }
            // This line is reached only when the lookup did not throw, so the returned PackageInfo
            // is not needed and any version counts.
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    private static boolean isGreaterThanOrEqualsToIEM700Old(PackageInfo packageInfo) {
        return 700 <= packageInfo.versionCode;
    }

    private static boolean isGreaterThanOrEqualsToIEM700New(PackageInfo packageInfo) {
        // getLongVersionCode places the major version code in the upper 32 bits, so any nonzero
        // major part passes the comparison with 700L.
        return 700L <= packageInfo.getLongVersionCode();
    }
}
