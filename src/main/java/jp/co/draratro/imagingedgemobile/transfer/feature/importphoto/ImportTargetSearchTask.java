/*
 * Searches on a background thread for images from another app that have not been imported, then
 * starts the matching import service with what it finds. onPreExecute shows a progress spinner,
 * doInBackground calls ImportFromOtherAppUtil.getDiffPhotoFiles, and onPostExecute dismisses the
 * spinner and filters the list. It then either reports that there is no data or starts the
 * service, sets that source's importing flag and reports the start. The activity is held weakly,
 * and once it is gone the UI-thread steps return early.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.common.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreDataItem;
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

/**
 * インポート対象の画像ファイル列挙をするタスク
 */
public class ImportTargetSearchTask extends AsyncTask<Void, Void, List<MediaStoreDataItem>> {

    /**
     * The same key is used to show and to dismiss, so only this task's spinner is closed.
     */
    private static final String DELETE_KEY_IMPORT_TARGET_TASK = "DELETE_KEY_IMPORT_TARGET_TASK";
    private WeakReference<Activity> mActivityRef;
    private EnumImportOther mTarget;
    private EnumImportDiffTime mDiffTime;
    private ResultCallback mCallback;
    public interface ResultCallback {
        void onCompletedWithStartService(EnumImportOther importFrom);
        void onCompletedWithNoTargetData(EnumImportOther importFrom);
    }

    private class EmptyResultCallback implements  ResultCallback {
        @Override
        public void onCompletedWithStartService(EnumImportOther importFrom) {
        }

        @Override
        public void onCompletedWithNoTargetData(EnumImportOther importFrom) {
        }
    }

    public ImportTargetSearchTask(Activity activity, EnumImportOther importFrom, EnumImportDiffTime importDiffTime, ResultCallback callback) {
        super();
        mActivityRef = new WeakReference<>(activity);
        mTarget = importFrom;
        mDiffTime = importDiffTime;
        // A null callback is replaced by a no-op one, so mCallback is never null when
        // onPostExecute uses it.
        if (callback == null) {
            callback = new EmptyResultCallback();
        }
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Activity activity = mActivityRef.get();
        if (activity == null) {
            return;
        }

        ProgressSpinnerDialog.show(activity, null, activity.getString(R.string.str_common_label_processing), DELETE_KEY_IMPORT_TARGET_TASK, null);
    }

    @Override
    protected List<MediaStoreDataItem> doInBackground(Void... params) {
        // ファイルの検索
        return ImportFromOtherAppUtil.getDiffPhotoFiles(mTarget, mDiffTime);
    }

    @Override
    protected void onPostExecute(List<MediaStoreDataItem> result) {
        super.onPostExecute(result);
        Activity activity = mActivityRef.get();
        if (activity == null) {
            // With the activity gone, the spinner is not dismissed here, and neither the service
            // start nor any callback happens, even though the search already ran.
            return;
        }

        ProgressSpinnerDialog.dismiss(DELETE_KEY_IMPORT_TARGET_TASK);

        // XPERIA の場合は RAW ファイルを対象外とし、インポート対象が 0 の場合は Service を起動せずに通知する
        if (mTarget == EnumImportOther.XPERIA) {
            result.removeIf(item -> FileUtil.isRawExtension(item.getDisplayName()));
        }
        if (CollectionUtils.isEmpty(result)) {
            mCallback.onCompletedWithNoTargetData(mTarget);
            return;
        }

        // インポート Service 起動
        switch (mTarget) {
            case IEM:
                // Each service gets its own ArrayList copy of the result. The source's importing
                // flag is set only after the start call.
                ImportFromOtherAppService.startImportFromIem(new ArrayList<>(result));
                ServalPreferenceUtil.setIsImportingFromIem(true);
                break;
            case XPERIA:
                ImportFromOtherAppService.startImportFromXperia(new ArrayList<>(result));
                ServalPreferenceUtil.setIsImportingFromXperia(true);
                break;
            case OLD_TTAD:
                ImportFromOtherAppService.startImportFromOldTtad(new ArrayList<>(result));
                ServalPreferenceUtil.setIsImportingFromOldTtad(true);
                break;
            default:
                break;
        }

        // Reached for every non-empty result, including the default branch, which starts nothing.
        mCallback.onCompletedWithStartService(mTarget);
    }
}
