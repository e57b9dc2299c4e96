/*
 * Hosts the photo detail screen. It reads the starting photo ID (default -1) and a protected-only
 * flag from the launching intent, registers the viewer, menu and delete-progress composables, and
 * holds the current photo ID that those composables get and set through package-private accessors.
 * The ID and the flag are written to the saved state and read back on recreation. The result is
 * preset to canceled, carrying the starting ID.
 */
package jp.co.draratro.imagingedgemobile.transfer.contentviewer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.list.DeleteProgressDialogComposable;

/**
 * 画像詳細画面のViewerActivityです。
 */
public class ContentViewerDetailActivity extends CommonActivity {
    /**
     * Bundle keys used only for this activity's saved instance state.
     */
    private static final String CURRENT_PHOTO_FILE_ID = "CURRENT_PHOTO_FILE_ID";
    private static final String CURRENT_PROTECTED_FILTER = "CURRENT_PROTECTED_FILTER";

    private long mCurrentPhotoFileId;
    private boolean mProtectedFilter;

    public ContentViewerDetailActivity() {
        super("UI-PHOTO_DETAILS-LARGE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_viewer_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(null);
            // A fully transparent background and a null title leave only the home-as-up arrow
            // visible over the photo.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        }


        // 最初に表示する写真ファイルIDを取得
        Intent intent = getIntent();
        // With no extra the ID is -1, which is in no ID list, so index lookups on it return -1.
        long photoId = intent.getLongExtra("ARGS_PHOTOFILE_ID", -1);
        setCurrentPhotoFileId(photoId);
        // Read before the composables below are built, because each of them captures the flag in
        // its constructor.
        mProtectedFilter = intent.getBooleanExtra("ARGS_PROTECTED_FILTER", false);

        // Composableを追加
        mComposables.add(new ContentViewerDetailComposable(this, mProtectedFilter));
        mComposables.add(new ContentViewerDetailMenuComposable(this, mProtectedFilter));
        mComposables.add(new DeleteProgressDialogComposable(this));
        // The result carries the starting ID even when the user simply backs out, since it is only
        // canceled here.
        setResult(Activity.RESULT_CANCELED, new Intent().putExtra("RESULT_PHOTOFILE_ID", photoId));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLogger.d();
        outState.putLong(CURRENT_PHOTO_FILE_ID, mCurrentPhotoFileId);
        outState.putBoolean(CURRENT_PROTECTED_FILTER, mProtectedFilter);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLogger.d();
        // Runs after onCreate, so the restored ID replaces the one taken from the intent. The
        // composables created in onCreate keep the flag value they were given there.
        mCurrentPhotoFileId = savedInstanceState.getLong(CURRENT_PHOTO_FILE_ID, -1);
        mProtectedFilter = savedInstanceState.getBoolean(CURRENT_PROTECTED_FILTER, false);
    }

    /**
     * 現在表示中の画像のIDを取得します。
     *
     * @return 画像ファイルのID
     */
    long getCurrentPhotoFileId() {
        return mCurrentPhotoFileId;
    }

    /**
     * 現在表示中の画像のIDを設定します。
     *
     * @param id 画像ファイルのID
     */
    void setCurrentPhotoFileId(long id) {
        mCurrentPhotoFileId = id;
    }

}
