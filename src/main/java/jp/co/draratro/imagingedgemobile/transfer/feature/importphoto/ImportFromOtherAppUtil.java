/*
 * Shared helpers for importing images made by other apps, where EnumImportOther picks the source
 * (IEM, XPERIA or OLD_TTAD). Most methods switch on that source to choose dialog titles,
 * notification texts, notification ids and cancel action strings. The search starts in
 * getDiffPhotoFiles. It lists image items in the source's folders through MediaStoreUtil and drops
 * those whose key matches a file PhotoFileObserver already reports for that source. It keeps items
 * inside the chosen time window that still exist on disk, and registers their voice files.
 * getDiffDataWithAudio then pairs each found image with its voice item.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert;
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.IEMobileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.CreatorsAppPhotoFileSearcher;
import jp.co.draratro.imagingedgemobile.transfer.common.content.IEMobilePhotoFileSearcher;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreDataItem;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventIntentUtils;

/**
 * 他アプリとのインポート関係の機能共通部品
 */
public class ImportFromOtherAppUtil {

    /**
     * Receives the time window picked in showImportDiffDialog. It is called only from the OK
     * button.
     */
    public interface DiffTimeSelectCallback {
        void onDiffTimeSelected(EnumImportDiffTime diffTime);
    }

    /** 未インポートデータが無かった場合に表示するダイアログを作成 */
    public static DialogBuilder createNotTargetDialog(Activity activity) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        dialogBuilder.setMessage(activity, R.string.str_cameraroll_import_no_image)
                .setPositiveButton(activity, R.string.str_common_label_ok, null);
        return dialogBuilder;
    }

    /**
     * Maps the source to the dialog title resource. OLD_TTAD leaves the value at 0, and setTitle
     * receives that 0 as-is.
     */
    private static int getDiffDialogTitleId(@Nonnull EnumImportOther importFrom) {
        int titleId = 0;
        switch (importFrom) {
            case XPERIA:
                titleId = R.string.str_xperia_import_screen_title;
                break;
            case IEM:
                titleId = R.string.str_cameraroll_import_screen_title;
                break;
            case OLD_TTAD:
                break;
        }
        return titleId;
    }

    /**
     * Joins a source-specific lead text with the shared "unimported images" note. OLD_TTAD yields
     * the empty string. Strings come from the application context, not the Activity.
     */
    private static String getDiffDialogDescriptionString(@Nonnull EnumImportOther importFrom) {
        String description = "";
        Context context = ServalApplication.getInstance();
        switch (importFrom) {
            case IEM:
                description = context.getString(R.string.str_import_from_cameraroll_description) + context.getString(R.string.str_target_unimported_image_description);
                break;
            case XPERIA:
                description = context.getString(R.string.str_import_from_xperia_description) + context.getString(R.string.str_target_unimported_image_description);
                break;
            case OLD_TTAD:
                break;
        }
        return description;
    }

    /** 対象日付の選択ダイアログを表示 */
    public static void showImportDiffDialog(Activity activity, @Nonnull EnumImportOther importFrom, @Nonnull DiffTimeSelectCallback callback) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, the Assert reports the failure and the method returns. No dialog is
        // queued and the callback is never called.
        if (inflater == null) {
            Assert.assertTrue(false, "get inflater failed.");
            return;
        }
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.dialog_select_diff_time_select, null);

        RadioGroup radioGroup = dialogView.findViewById(R.id.selection_group);
        radioGroup.check(R.id.import_3h_button); // 初期値は3時間を選択状態にする

        TextView description = dialogView.findViewById(R.id.select_description);
        description.setText(getDiffDialogDescriptionString(importFrom));

        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_4);
        dialogBuilder.setTitle(activity, getDiffDialogTitleId(importFrom))
                .setView(dialogView)
                .setPositiveButton(activity, R.string.str_common_label_ok, (dialog, which) -> {
                    // Runs only when OK is pressed. It reads the checked radio button's view id at
                    // that moment and converts it into the enum through
                    // EnumImportDiffTime.valueOf, so the layout's radio ids and that mapping have
                    // to agree.
                    EnumImportDiffTime time = EnumImportDiffTime.valueOf(radioGroup.getCheckedRadioButtonId());
                    callback.onDiffTimeSelected(time);
                })
                .setNegativeButton(activity, R.string.str_common_label_cancel, null);
        DialogManager.getInstance().putDialog(null, dialogBuilder);
    }

    /** キャンセル時の確認ダイアログを表示 */
    public static void showCancelConfirmDialog(Activity activity, @Nonnull EnumImportOther importFrom, int dataSize) {
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3);
        // Only Yes sends the cancel event through ServiceEventIntentUtils, passing the source and
        // dataSize along. No just closes the dialog.
        dialogBuilder.setMessage(activity, R.string.str_confirm_cancel)
                .setPositiveButton(activity, R.string.str_common_yes, (dialogInterface, i) ->
                        ServiceEventIntentUtils.notifyCancelImportFromOther(importFrom, dataSize))
                .setNegativeButton(activity, R.string.str_common_no, null);
        DialogManager.getInstance().putDialog(null, dialogBuilder);
    }

    /**
     * Each of the three sources has its own in-progress string. The empty initial value is
     * returned only for any other enum value. The cancel, done and failed variants below follow
     * the same pattern.
     */
    public static String getImportingNotificationTitle(@Nonnull EnumImportOther importFrom) {
        String message = "";
        Context context = ServalApplication.getInstance();
        switch (importFrom) {
            case IEM:
                message = context.getString(R.string.str_import_from_cameraroll_doing_msg);
                break;
            case XPERIA:
                message = context.getString(R.string.str_import_from_xperia_doing_msg);
                break;
            case OLD_TTAD:
                message = context.getString(R.string.str_aos10later_copy_doing_msg);
                break;
        }
        return message;
    }

    public static String getImportCancelNotificationTitle(@Nonnull EnumImportOther importFrom) {
        String message = "";
        Context context = ServalApplication.getInstance();
        switch (importFrom) {
            case IEM:
                message = context.getString(R.string.str_import_from_cameraroll_canceled_msg);
                break;
            case XPERIA:
                message = context.getString(R.string.str_import_from_xperia_canceled_msg);
                break;
            case OLD_TTAD:
                message = context.getString(R.string.str_aos10later_copy_canceled_msg);
                break;
        }
        return message;
    }

    public static String getImportCompletedNotificationTitle(@Nonnull EnumImportOther importFrom) {
        String message = "";
        Context context = ServalApplication.getInstance();
        switch (importFrom) {
            case IEM:
                message = context.getString(R.string.str_import_from_cameraroll_done_msg);
                break;
            case XPERIA:
                message = context.getString(R.string.str_import_from_xperia_done_msg);
                break;
            case OLD_TTAD:
                message = context.getString(R.string.str_aos10later_copy_done_msg);
                break;
        }
        return message;
    }

    public static String getImportFailedNotificationTitle(@Nonnull EnumImportOther importFrom) {
        String message = "";
        Context context = ServalApplication.getInstance();
        switch (importFrom) {
            case IEM:
                message = context.getString(R.string.str_import_from_cameraroll_failed_msg);
                break;
            case XPERIA:
                message = context.getString(R.string.str_import_from_xperia_failed_msg);
                break;
            case OLD_TTAD:
                message = context.getString(R.string.str_aos10later_copy_failed_msg);
                break;
        }
        return message;
    }

    /** 他アプリからのインポート中に失敗した際に表示する通知用文字列(ストレージフル) */
    public static String getImportFailedNotificationTitleByStorage(@Nonnull EnumImportOther importFrom) {
        Context context = ServalApplication.getInstance();
        // The storage-full text is appended straight after the failure title, with no separator
        // added here.
        return getImportFailedNotificationTitle(importFrom) + context.getString(R.string.str_common_error_storage_full);
    }

    /** 他アプリからのインポート用の NotificationId */
    public static EnumNotificationId getNotificationId(@Nonnull EnumImportOther importFrom) {
        // Starts from the old-directory id, which OLD_TTAD keeps. IEM and XPERIA replace it with
        // their own id.
        EnumNotificationId id = EnumNotificationId.IMPORT_FROM_OLD_DIRECTORY;
        switch (importFrom) {
            case IEM:
                id = EnumNotificationId.IMPORT_FROM_IEM;
                break;
            case XPERIA:
                id = EnumNotificationId.IMPORT_FROM_XPERIA;
                break;
            case OLD_TTAD:
                break;
        }
        return id;
    }

    /** 他アプリからのインポートのキャンセル通知用アクション文字列 */
    public static String getCancelAction(@Nonnull EnumImportOther importFrom) {
        // OLD_TTAD keeps the initial action string. IEM and XPERIA each swap in their own action.
        String action = "jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ACTION_CANCEL_IMPORT_FROM_OLD_TTAD";
        switch (importFrom) {
            case IEM:
                action = "jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ACTION_IMPORT_FROM_OTHER_CANCEL";
                break;
            case XPERIA:
                action = "jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ACTION_CANCEL_IMPORT_FROM_XPERIA";
                break;
            case OLD_TTAD:
                break;
        }
        return action;
    }

    /** 他アプリインポートの結果を文字列として追加する */
    public static String appendImportResult(String base, int successCount, int failedCount, int totalCount) {
        // The result is the base text, a newline, then the formatted result string. For example,
        // base "Done" with 3, 1, 4 gives "Done\n" followed by the result text filled with success
        // 3, failed 1, total 4.
        StringBuilder title = new StringBuilder();
        title.append(base);
        title.append("\n");
        title.append(ServalApplication.getInstance().getString(R.string.str_ftp_upload_result, successCount, failedCount, totalCount));
        return title.toString();
    }

    /** 未インポートかつ対象日時の画像ファイルの一覧を返す */
    @Nonnull
    public static List<MediaStoreDataItem> getDiffPhotoFiles(@Nonnull EnumImportOther importFrom, EnumImportDiffTime diffTime) {
        List<MediaStoreDataItem> ret = new ArrayList<>();
        // With no folders there is nothing to query, so an empty list is returned before touching
        // MediaStore.
        List<String> targetDirList = getTargetDirPathList(importFrom);
        if (targetDirList.isEmpty()) {
            return ret;
        }

        // Queries MediaStore for image items under the source folders, which are passed as
        // relative paths rather than absolute ones.
        List<MediaStoreDataItem> allTargets = MediaStoreUtil.getFilesInDir(FilePathUtil.getRelativePathFromFilePath(targetDirList), MediaStoreUtil.EnumMediaType.IMAGE, false, false);
        // Builds the exclusion keys once before the loop, so each item check is a hash lookup.
        // These keys must use the same format that getTargetDirName produces.
        HashSet<String> importedSet = createImportedHashSet(importFrom, getImportedPhotoFileList(importFrom));
        for (MediaStoreDataItem item : allTargets) {
            if (importedSet.contains(getTargetDirName(importFrom, item))) {
                continue;
            }
            if (isTargetTime(diffTime, item)) {
                // An item that matches the time window but is missing on disk is left out of the
                // result. Its voice file is still registered on the next line.
                if (FileUtil.isFileExists(item)) {
                    ret.add(item);
                }
                registerVoice(item);
            }
        }
        return ret;
    }

    /** key: 画像ファイル, value: Nullable 音声ファイル のセットを返す */
    public static Map<MediaStoreDataItem, MediaStoreDataItem> getDiffDataWithAudio(List<MediaStoreDataItem> diffData) {
        // HashMap, so the order of diffData is not kept in the returned map.
        Map<MediaStoreDataItem, MediaStoreDataItem> ret = new HashMap<>();
        for (MediaStoreDataItem item : diffData) {
            String folderPath = FilePathUtil.getExternalStorageDirectoryPath() + item.getRelativePath();
            String voiceName = FileUtil.replacePhotoNameToVoiceName(item.getDisplayName());
            File voiceFile = new File(folderPath, voiceName);
            MediaStoreDataItem voiceItem = null;
            // A voice file counts only if it exists on disk and MediaStore already knows its path.
            // Otherwise the image maps to null.
            if (voiceFile.exists() && MediaStoreUtil.exists(voiceFile.getAbsolutePath(), false)) {
                // MediaStore に登録済みファイルのみを有効とする
                voiceItem = MediaStoreUtil.getFileData(FilePathUtil.getRelativePathFromFilePath(voiceFile.getAbsolutePath()), voiceName, MediaStoreUtil.EnumMediaType.AUDIO, false, false);
                if (voiceItem == null) {
                    // If the voice file is known to MediaStore but its AUDIO entry can't be
                    // fetched, the image is left out of the map entirely rather than paired with
                    // null.
                    continue;
                }
            }
            ret.put(item, voiceItem);
        }

        return ret;
    }

    /** "Transfer & Tagging add-on" フォルダ配下のパスを返す。 */
    public static String getDirPathUnderLocal(String fullFilePath) {
        // Cuts everything up to and including the add-on folder name and the following slash,
        // leaving the part of the path below that folder.
        String parent = "Transfer & Tagging add-on";
        String child = "/";
        int index = fullFilePath.indexOf(parent);
        // Requires at least one character after the folder name and its slash. For example,
        // "a/Transfer & Tagging add-on/DCIM/" has index 2 and cut point 2+25+1=28, giving "DCIM/".
        // "a/Transfer & Tagging add-on/" is only 28 long, so it comes back unchanged.
        if (index >= 0 && fullFilePath.length() > index + parent.length() + child.length()) {
            return fullFilePath.substring(index + parent.length() + child.length());
        }

        return fullFilePath;
    }

    /**
     * Builds the keys that mark a photo as already present. For OLD_TTAD the folder name is part
     * of the key, so same-named files in different folders stay distinct. Other sources use the
     * bare file name.
     */
    private static HashSet<String> createImportedHashSet(@Nonnull EnumImportOther importFrom, List<PhotoFile> importedList) {
        HashSet<String> ret = new HashSet<>();
        for (PhotoFile imported : importedList) {
            if (importFrom == EnumImportOther.OLD_TTAD) {
                // TTAD の場合はフォルダ名も含めて比較する
                ret.add(imported.getDirName() + imported.getFileName());
            } else {
                ret.add(imported.getFileName());
            }
        }
        return ret;
    }

    /**
     * Builds the key for a MediaStore item in the same shape as createImportedHashSet. For
     * OLD_TTAD that is the path below the add-on folder plus the display name. Otherwise it is
     * just the display name.
     */
    private static String getTargetDirName(@Nonnull EnumImportOther importFrom, MediaStoreDataItem photoFile) {
        if (importFrom == EnumImportOther.OLD_TTAD) {
            return getDirPathUnderLocal(photoFile.getRelativePath()) + photoFile.getDisplayName();
        }
        return photoFile.getDisplayName();
    }

    /**
     * Asks MediaStore to scan the image's voice file, if one exists beside it.
     * getDiffDataWithAudio later accepts only voice files that MediaStore already has.
     */
    private static void registerVoice(MediaStoreDataItem photoFile) {
        String folderPath = FilePathUtil.getExternalStorageDirectoryPath() + photoFile.getRelativePath();
        String voiceName = FileUtil.replacePhotoNameToVoiceName(photoFile.getDisplayName());
        File voiceFile = new File(folderPath, voiceName);
        if (!voiceFile.exists()) {
            return;
        }
        MediaStoreUtil.scanFile(voiceFile.getAbsolutePath(), null);
    }

    // 対象日付か判定
    private static boolean isTargetTime(EnumImportDiffTime diffTime, MediaStoreDataItem photoFile) {
        // ALL accepts every item without reading its take time.
        if (diffTime == EnumImportDiffTime.ALL) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        // Lower bound of the window. For example, if now is 12:00:00 and getTimeMs gives three
        // hours, conditionMin is 09:00:00. A photo taken at exactly 09:00:00 is kept, while one at
        // 08:59:59 is rejected.
        long conditionMin = currentTime - diffTime.getTimeMs();

        // ファイルの撮影時刻を取得
        String dateTime = PhotoFile.getTakeTimeLongFromUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoFile.getId()));

        // 撮影時刻を Date 形式へ変換
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
        // SimpleDateFormat uses the default time zone, so the take-time string is read as local
        // time before being compared with System.currentTimeMillis.
        Date date;
        try {
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
            DebugLogger.d(e.toString());
            // An unparseable take time excludes the photo instead of stopping the whole search.
            return false;
        }

        // 条件に適合しているか判定
        if (date != null) {
            // conditionMin <= dateTime で対象内
            return !(conditionMin > date.getTime());
        } else {
            return false;
        }
    }

    // インポート済みのファイル一覧を取得
    private static List<PhotoFile> getImportedPhotoFileList(@Nonnull EnumImportOther importFrom) {
        // Lists the files PhotoFileObserver reports for the source. These are the exclusion list
        // for getDiffPhotoFiles.
        List<PhotoFile> imported = new ArrayList<>();
        switch (importFrom) {
            case IEM:
                imported = getIemPhotoFiles(false);
                // CA files join the IEM list only when CA is installed, matching the folders that
                // getTargetDirPathList adds.
                if (IEMobileUtil.isCAInstalled()) {
                    imported.addAll(getCaPhotoFiles(false));
                }
                break;
            case XPERIA:
                imported = getXperiaPhotoFiles(false);
                break;
            case OLD_TTAD:
                imported = getAllPhotoFilesOnlyTtad(false);
                break;
        }

        return imported;
    }

    /**
     * IEM can yield one or two folders, XPERIA and OLD_TTAD one each. The order follows the
     * switch.
     */
    private static @Nonnull List<String> getTargetDirPathList(@Nonnull EnumImportOther importFrom) {
        List<String> targetDirList = new ArrayList<>();
        switch (importFrom) {
            case IEM:
                // IEM と CA のフォルダパスを列挙
                targetDirList.add(IEMobilePhotoFileSearcher.getContentPath());
                if (IEMobileUtil.isCAInstalled()) {
                    targetDirList.add(CreatorsAppPhotoFileSearcher.getContentPath());
                }
                break;
            case XPERIA:
                // XPERIA インポート対象フォルダ
                targetDirList.add(FilePathUtil.getXperiaCooperationFolderPath());
                break;
            case OLD_TTAD:
                // TTAD のフォルダパス
                targetDirList.add(FilePathUtil.getLocalPhotoDirPathUnderAndroid10());
                break;
        }

        return targetDirList;
    }

    /**
     * Each of these four filters calls getAllPhotoFiles with the given flag and copies matching
     * entries into a new list. That is why the IEM branch can addAll onto the returned list.
     */
    private static List<PhotoFile> getCaPhotoFiles(boolean isReload) {
        List<PhotoFile> allFiles = PhotoFileObserver.getInstance().getAllPhotoFiles(isReload);
        List<PhotoFile> caFiles = new ArrayList<>();
        for (PhotoFile file : allFiles) {
            if (file.isCAFile()) {
                caFiles.add(file);
            }
        }

        return caFiles;
    }

    private static List<PhotoFile> getIemPhotoFiles(boolean isReload) {
        List<PhotoFile> allFiles = PhotoFileObserver.getInstance().getAllPhotoFiles(isReload);
        List<PhotoFile> iemFiles = new ArrayList<>();
        for (PhotoFile file : allFiles) {
            if (file.isIEMFile()) {
                iemFiles.add(file);
            }
        }

        return iemFiles;
    }

    private static List<PhotoFile> getXperiaPhotoFiles(boolean isReload) {
        List<PhotoFile> allFiles = PhotoFileObserver.getInstance().getAllPhotoFiles(isReload);
        List<PhotoFile> xperiaFiles = new ArrayList<>();
        for (PhotoFile file : allFiles) {
            if (file.isXperiaFile()) {
                xperiaFiles.add(file);
            }
        }

        return xperiaFiles;
    }

    /**
     * Keeps local files that are neither IEM nor XPERIA files.
     */
    private static List<PhotoFile> getAllPhotoFilesOnlyTtad(boolean isReload) {
        List<PhotoFile> allFiles = PhotoFileObserver.getInstance().getAllPhotoFiles(isReload);
        List<PhotoFile> list = new ArrayList<>();
        for (PhotoFile file : allFiles) {
            if (!file.isIEMFile() && !file.isXperiaFile() && file.isLocalFile()) {
                list.add(file);
            }
        }

        return list;
    }
}
