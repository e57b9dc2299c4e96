package jp.co.draratro.imagingedgemobile.transfer.common.sendnews;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Use to provide classes that try to retrieve data from other applications.
 * To use a subclass, implement the process of accessing the ContentProvider by calling query.
 */
public abstract class AbstractContentProviderAccessor {

    private static final String TAG = AbstractContentProviderAccessor.class.getSimpleName();

    /**
     * Used for every query and package lookup, so it should be the application context rather than
     * a short-lived one.
     */
    protected Context mAppContext;
    protected PartnerChecker mPartnerChecker = new PartnerChecker();

    public AbstractContentProviderAccessor(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Query ContentProvider and get a cursor.
     *
     * @param uri            site of ContentProvider.
     * @param projection     projection supports the column that contain value.
     * @return Cursor object of query result.
     */
    protected Cursor query(Uri uri, String[] projection) {
        // A non-null return is an open cursor already positioned on its first row. The caller owns
        // it and must close it. Null covers every failure, so callers only test for null.
        Log.d(TAG, "query is called");
        if (uri == null) {
            Log.e(TAG, "uri == null");
            return null;
        }

        Log.d(TAG, "uri = " + uri.toString());
        try {
            ContentResolver contentResolver = mAppContext.getContentResolver();
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor == null) {
                Log.e(TAG, "cursor == null");
                return null;
            }
            // An empty cursor is closed here, so "no rows" and "no provider" look the same to
            // callers.
            if (cursor.getCount() == 0) {
                Log.e(TAG, "cursor.getCount = 0");
                cursor.close();
                return null;
            }
            if (!cursor.moveToFirst()) {
                Log.e(TAG, "cursor.moveToFirst is false");
                cursor.close();
                return null;
            }
            return cursor;
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException is occurred.", e);
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Exception is occurred.", e);
            return null;
        }
    }
}
