/*
 * Reads the saving destination path that a partner app publishes through its ContentProvider.
 * getPath first checks the package against the partner list and its signing-certificate hash, then
 * queries the single saving_path column. getContentPath wraps getPath: for an installed app, it
 * stores a non-empty path and that app's package name in preferences. When a later query gives
 * nothing, it falls back to the stored path.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.sendnews;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import jp.co.draratro.imagingedgemobile.transfer.common.EnumAnotherApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class SavingDestinationPathAccessor extends AbstractContentProviderAccessor {

    private static final String TAG = SavingDestinationPathAccessor.class.getSimpleName();

    /**
     * Saving path key column name.
     */
    public static final String SAVING_PATH_MAP_KEY = "saving_path";

    public SavingDestinationPathAccessor(Context pAppContext) {
        super(pAppContext);
    }

    /**
     * Example: app A returns "/x", which is stored; later A returns null and "/x" is returned. If
     * app B then returns null, null is returned, because the stored package is A's.
     */
    public String getContentPath(EnumAnotherApplication application) {
        String path = getPath(application);
        // For an app that is not installed, preferences are neither written nor read, and the
        // getPath result is returned as is.
        if (isInstalled(application)) {
            if (!TextUtils.isEmpty(path)) {
                ServalPreferenceUtil.setLatestSavingPath(path);
                ServalPreferenceUtil.setLatestSavingPathPackageName(application.getPackageName());
            } else {
                if (application.getPackageName().equals(
                        ServalPreferenceUtil.getLatestSavingPathPackageName())) {
                    path = ServalPreferenceUtil.getLatestSavingPath();
                }
            }
        }
        return path;
    }

    /**
     * Counts as installed when the package manager gives a version code for the app.
     */
    private boolean isInstalled(EnumAnotherApplication application) {
        return PackageInfoUtility.isInstalled(application, mAppContext);
    }

    /**
     * Returns the saving destination stored on the other application by ContentProvider.
     *
     * @param application the partner application to query.
     * @return String that saving destination.
     */
    public String getPath(EnumAnotherApplication application) {
        String path = null;

        Log.d(TAG, "getPath is called");
        Uri contentprovider = application.getContentProviderUri();
        // The provider is queried only after the package passes the partner list and its single
        // signing certificate's SHA-256 matches the release or debug hash.
        if (!mPartnerChecker.isPartner(mAppContext, application.getPackageName())) {
            Log.d(TAG, "This app is not partner");
            return null;
        }

        Log.d(TAG, "This is partner");
        // query returns null for a null URI, no cursor, zero rows or any exception; otherwise the
        // cursor is already on its first row, so only that row is read.
        Cursor cr = query(contentprovider, new String[]{ SAVING_PATH_MAP_KEY });
        if (cr == null) {
            Log.e(TAG, "cursor == null");
            return null;
        }

        // Get saving path
        int columnIndex = cr.getColumnIndex(SAVING_PATH_MAP_KEY);
        Log.d(TAG, "columnIndex = " + columnIndex);
        // getColumnIndex gives -1 when the provider's cursor has no saving_path column.
        if (columnIndex < 0) {
            Log.e(TAG, "This column is not found");
            cr.close();
            return null;
        }
        // The cursor is closed on every return once it is non-null.
        path = cr.getString(columnIndex);
        Log.d(TAG, "path = " + path);
        cr.close();

        Log.d(TAG, "path = " + path);
        return path;
    }
}
