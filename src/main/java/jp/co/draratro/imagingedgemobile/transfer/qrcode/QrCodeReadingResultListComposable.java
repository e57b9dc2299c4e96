/*
 * Drives the screen that lists scanned QR results, shares them, and decides how the activity ends.
 * The constructor stores the list and calls initView, which waits for the share-button area to be
 * laid out so that a spacer of the same size can be given to the RecyclerView adapter. Both share
 * buttons open the same share-target dialog. The text path joins the export-target entries into a
 * plain-text ACTION_SEND. The CSV path writes the same entries to a timestamped file in app
 * external storage and shares it through a FileProvider URI. The end menu item returns RESULT_OK
 * after a confirmation, while back and any other menu item return RESULT_CANCELED at once.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Charsets;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * 読取結果一覧のComposable
 */

public class QrCodeReadingResultListComposable extends AbstractComposable {
    private static final String FILE_NAME_DELIMITER_HYPHEN = "-";
    /**
     * kk is the 1–24 hour field of android.text.format.DateFormat, so a file made at 00:05:10 gets
     * 240510 as its time part.
     */
    private static final String FILE_NAME_DATE_TIME_FORMAT = "yyyyMMdd_kkmmss";
    private static final String FILE_EXTENSION_CSV = ".csv";
    private static final String FILE_TYPE_TEXT = "text/plain";
    /**
     * This is the subdirectory passed to getExternalFilesDir. FileProvider.getUriForFile fails for
     * the CSV unless the provider's configured paths cover this directory.
     */
    private static final String CONTENT_PROVIDER_DIR_NAME = "mac_add";
    private static final String FILE_TYPE_CSV = "text/csv";
    /**
     * This suffix is appended to the package-name literal in sendShareCsvIntent to form the
     * FileProvider authority.
     */
    private static final String CONTENT_PROVIDER_AUTHORITY = ".fileprovider";
    /**
     * createReadingResultIntent stores the result list under this extra key.
     */
    static final String INTENT_EXTRA_NAME_QR_CODE_INFO_LIST = "qr_code_info";
    private static final String FILE_NAME_HEADER = "macaddr";
    private static final String FILE_PATH_DELIMITER_SLASH = "/";
    /**
     * This key is set on the confirmation, resume and error dialogs so dismissDialog can remove
     * them by this one key. The share-target dialogs are queued without it.
     */
    private static final String DELETE_KEY_QR_RESULE_LIST_COMPOSABLE = "DELETE_KEY_QR_RESULE_LIST_COMPOSABLE";
    /**
     * It is assigned only when the global-layout callback in createRecyclerView runs, so it stays
     * null until the first layout pass.
     */
    private QrCodeReadingResultListRecyclerViewAdapter mAdapter = null;
    /**
     * The adapter receives this same reference. Both export paths read each entry's isExportTarget
     * flag at the moment of sharing, not when the screen opens.
     */
    private ArrayList<QrCodeDataInfo> mResultArrayList;

    /**
     * コンストラクタ
     * @param activity AppCompatActivity
     * @param arrayList QrCodeDataInfoのリスト
     */
    QrCodeReadingResultListComposable(AppCompatActivity activity, ArrayList<QrCodeDataInfo> arrayList) {
        super(activity);
        mResultArrayList = arrayList;
        // createRecyclerView's deferred callback reads mResultArrayList, so the field is assigned
        // before initView.
        initView();
    }

    /**
     * メニュー表示
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mActivity.getMenuInflater().inflate(R.menu.qr_code_reader_menu, menu);
        MenuItem endButton = menu.findItem(R.id.menu_reading_result_end);
        // The end item's title is rebuilt as a SpannableString so that the whole text, from 0 to
        // its length, can carry the accent color.
        SpannableString s = new SpannableString(mActivity.getString(R.string.str_common_label_end));
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.colorAccent)),
                0, s.length(), 0);
        endButton.setTitle(s);
        return true;
    }

    /**
     * アイテム押下イベント
     * @param item MenuItem
     * @return 処理結果
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item other than the end item finishes immediately with RESULT_CANCELED. Only the end
        // item asks for confirmation first.
        if (item.getItemId() != R.id.menu_reading_result_end) {
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        } else {
            showWarningDialog();
        }
        return false;
    }

    /**
     * 戻るボタン押下イベント
     */
    @Override
    public void onBackPressed() {
        // Back behaves like the non-end menu items: it returns RESULT_CANCELED without a
        // confirmation dialog.
        mActivity.setResult(Activity.RESULT_CANCELED);
        mActivity.finish();
    }

    /**
     * RecyclerViewを作成する
     */
    private void createRecyclerView() {
        LinearLayout layout = mActivity.findViewById(R.id.share_button_area);
        // The share-button area has no measured size until layout, so the RecyclerView setup is
        // deferred to the first global layout.
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself first so the setup runs once. Without this,
                // every later layout pass would build a new adapter.
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RecyclerView recyclerView = mActivity.findViewById(R.id.qr_code_reading_result_list_recycler_view);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                recyclerView.setLayoutManager(linearLayoutManager);
                /*
                 * 共有ボタン領域と同じ大きさのスペース用View生成
                 */
                View footerSpaceView = new View(mActivity);
                // The spacer takes the share area's measured width and height and is handed to the
                // adapter together with the list.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layout.getWidth(),
                        layout.getHeight());
                footerSpaceView.setLayoutParams(layoutParams);
                mAdapter = new QrCodeReadingResultListRecyclerViewAdapter(mResultArrayList, footerSpaceView);
                recyclerView.setAdapter(mAdapter);
            }
        });
    }

    /**
     * 終了確認ダイアログ
     */
    private void showWarningDialog() {
        DialogBuilder dialogBuilder = QrCodeDialogUtil.createDiscardAllDataWarningDialog(mActivity,
                new QrCodeDialogUtil.QrCodeErrorDialogOnClickListener() {
                    @Override
                    public void onClickOkButton() {
                        // OK on the discard-all-data warning ends the screen with RESULT_OK.
                        // Cancel leaves the screen open.
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    }

                    @Override
                    public void onClickCancelButton() {
                        // Do nothing
                    }
                });
        dialogBuilder.setDeleteKey(DELETE_KEY_QR_RESULE_LIST_COMPOSABLE);
        // The dialog is queued under this screen's display name, and DialogManager decides when it
        // appears.
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    /**
     * 初期化処理
     */
    private void initView() {
        // This call only registers a layout listener, so no adapter is attached yet while the rest
        // of initView runs.
        createRecyclerView();
        Intent intent = mActivity.getIntent();
        // When the launching intent has using_cache set to true (the default is false), any dialog
        // under this screen's key is removed before the resume notice is queued. This avoids
        // stacking two notices.
        if (intent.getBooleanExtra("using_cache", false)) {
            // 途中で停止していた読み取り情報復旧メッセージ
            dismissDialog();
            DialogBuilder dialogBuilder = QrCodeDialogUtil.createContinueResultListDialog(mActivity);
            dialogBuilder.setDeleteKey(DELETE_KEY_QR_RESULE_LIST_COMPOSABLE);
            DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
        }
        setShareButtonClickListener();
    }

    /**
     * 共有ボタン押下イベント設定
     */
    private void setShareButtonClickListener() {
        // For text sharing, the chosen target calls sendShareMailIntent, which builds the message
        // body from the export-target entries.
        Button textShare = mActivity.findViewById(R.id.qr_result_list_select_share);
        textShare.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                DialogBuilder dialogBuilder = QrCodeDialogUtil
                        .createSelectShareTargetDialog(mActivity, new QrCodeDialogUtil
                                .SelectShareTargetDialogOnClickListener() {
                            @Override
                            public void sendShareIntent() {
                                sendShareMailIntent();
                            }
                        });
                DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
            }
        });
        // For CSV sharing, the steps run in a fixed order: create the file, write the entries,
        // then share. Each step's failure shows its own dialog.
        Button csvShare = mActivity.findViewById(R.id.qr_result_list_select_csv_share);
        csvShare.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                DialogBuilder dialogBuilder = QrCodeDialogUtil
                        .createSelectShareTargetDialog(mActivity, new QrCodeDialogUtil
                                .SelectShareTargetDialogOnClickListener() {
                            @Override
                            public void sendShareIntent() {
                                // CSV書き込み
                                File file = createCsv();
                                // A null here means the storage directory was unavailable, the
                                // name already existed, or createNewFile threw. In all three cases
                                // nothing was created, so there is nothing to delete.
                                if (file == null) {
                                    // エラーダイアログ表示(CSVファイル作成失敗)
                                    showFailedCreateCsvFileDialog();
                                    return;
                                }
                                // A false return covers both zero selected entries and an I/O
                                // error. Either way the no-target dialog is shown and the possibly
                                // empty file is deleted.
                                if (writeQrCodeDataInfoForCsv(file)) {
                                    sendShareCsvIntent(file);
                                } else {
                                    // エラーダイアログ表示(書き込み対象なし)
                                    showNoTargetAddressDialog();
                                    // 作成したファイルを削除
                                    file.delete();
                                }
                            }
                        });
                DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
            }
        });
    }

    /**
     * 選択対象がない場合エラーダイアログを表示する
     */
    private void showNoTargetAddressDialog() {
        //多重表示を防ぐため、現在表示されているエラーなどのダイアログを削除する
        dismissDialog();
        // エラーダイアログ表示(選択対象なし)
        DialogBuilder dialogBuilder = QrCodeDialogUtil.createNoTargetAddressDialog(mActivity);
        dialogBuilder.setDeleteKey(DELETE_KEY_QR_RESULE_LIST_COMPOSABLE);
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    /**
     * CSV作成失敗ダイアログを表示する
     */
    private void showFailedCreateCsvFileDialog() {
        //多重表示を防ぐため、現在表示されているエラーなどのダイアログを削除する
        dismissDialog();
        // エラーダイアログ表示(ファイル作成に失敗)
        DialogBuilder dialogBuilder = QrCodeDialogUtil.createFailedCreateCsvFileDialog(mActivity);
        dialogBuilder.setDeleteKey(DELETE_KEY_QR_RESULE_LIST_COMPOSABLE);
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    /**
     * 自身のダイアログを削除する
     */
    private void dismissDialog() {
        // It passes this screen's display name and delete key to DialogManager, which matches the
        // dialogs queued with setDeleteKey above.
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_QR_RESULE_LIST_COMPOSABLE);
    }

    /**
     * CSVファイルを作成する
     * @return 作成されたCSVファイル(失敗時はnull)
     */
    @Nullable
    private File createCsv() {
        File file = null;
        // getExternalFilesDir returns null when shared storage is unavailable. The null then
        // reaches the caller, which shows the failed-create dialog.
        File dir = mActivity.getApplicationContext().getExternalFilesDir(CONTENT_PROVIDER_DIR_NAME);
        if (dir == null) {
            return file;
        }
        File tempFile = new File(dir, createFileName());
        try {
            // createNewFile returns false if the name already exists, for example after two CSV
            // shares within the same second. That case also yields null.
            if (tempFile.createNewFile()) {
                file = tempFile;
            }
        } catch (IOException e) {
            DebugLogger.e("Failed create new file : " + e);
        }

        return file;
    }

    /**
     * CSVファイル名を作成する
     * @return CSVファイル名
     */
    private String createFileName() {
        StringBuilder result = new StringBuilder();
        // The name is macaddr-, then the current local time as yyyyMMdd_kkmmss, then .csv. One
        // second is the finest step between names.
        result.append(FILE_NAME_HEADER).append(FILE_NAME_DELIMITER_HYPHEN);
        // yyyyMMdd_kkmmss
        long timeInMillis = System.currentTimeMillis();
        result.append(DateFormat.format(FILE_NAME_DATE_TIME_FORMAT, new Date(timeInMillis)).toString());
        result.append(FILE_EXTENSION_CSV);
        return result.toString();
    }

    /**
     * CSVファイルに書き込み
     * @param file 書き込むCSVファイル
     * @return true:書き込み成功 false:書き込み失敗 or 書き込み対象なし
     */
    private boolean writeQrCodeDataInfoForCsv(@NonNull File file) {
        boolean targetFlag = false;
        // ファイルを書き込み用にオープン
        try (FileOutputStream out = new FileOutputStream(file);
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out)) {
            // Each written entry is its toStringForCsv text followed by a single LF, both encoded
            // as UTF-8. No header row is written.
            byte[] lineBreak = "\n".getBytes(Charsets.UTF_8);
            for (QrCodeDataInfo data : mResultArrayList) {
                if (!data.isExportTarget()) {
                    continue;
                }
                bufferedOutputStream.write(data.toStringForCsv().getBytes(Charsets.UTF_8));
                bufferedOutputStream.write(lineBreak);
                // The flag turns true at the first written entry. A list with nothing selected
                // returns false even though the file was opened and truncated.
                targetFlag = true;
            }
            bufferedOutputStream.flush();
        } catch (IOException e) {
            DebugLogger.e("Failed write csv : " + e);
            // An I/O failure returns false just like the empty case, so the caller treats both
            // alike.
            return false;
        }
        return targetFlag;
    }

    /**
     * CSV共有Intent送信
     * @param file Intentに添付するファイル(CSVファイル)
     */
    private void sendShareCsvIntent(File file) {
        // The authority is the package-name literal plus .fileprovider. It has to match the
        // provider declared for the app, or getUriForFile fails.
        Uri fileUri = FileProvider.getUriForFile(mActivity,
                "jp.co.draratro.imagingedgemobile.transfer" + CONTENT_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FILE_TYPE_CSV);
        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // The read grant lets the receiving app open the content URI without any file permission
        // of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = ServalApplication.getInstance().getPackageManager();
        // 処理可能なアプリを検索
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.isEmpty()) {
            // 処理できるアプリがない場合、エラーメッセージ表示
            Toast.makeText(mActivity, R.string.str_err_share, Toast.LENGTH_SHORT).show();
        } else {
            // Intent送信
            mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.str_bottom_menu_to_sns)));
        }
    }

    /**
     * 共有Intent送信
     */
    private void sendShareMailIntent() {
        // An empty string means no entry is marked for export. The same no-target dialog as in the
        // CSV path follows.
        String shareText = createCsvFormatString();
        if (shareText.length() <= 0) {
            // エラーダイアログ表示(選択対象なし)
            dismissDialog();
            DialogBuilder dialogBuilder = QrCodeDialogUtil.createNoTargetAddressDialog(mActivity);
            dialogBuilder.setDeleteKey(DELETE_KEY_QR_RESULE_LIST_COMPOSABLE);
            DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FILE_TYPE_TEXT);
        // The entries are sent inline in EXTRA_TEXT, not as an attachment, so no file or URI grant
        // is involved.
        intent.putExtra(Intent.EXTRA_TEXT, shareText);

        PackageManager packageManager = ServalApplication.getInstance().getPackageManager();
        // 処理可能なアプリを検索
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.isEmpty()) {
            // 処理できるアプリがない場合、エラーメッセージ表示
            Toast.makeText(mActivity, R.string.str_err_share, Toast.LENGTH_SHORT).show();
        } else {
            mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.str_bottom_menu_to_sns)));
        }
    }

    /**
     * CSVフォーマットの文字列を作成する
     * @return CSV形式の文字列
     */
    private String createCsvFormatString() {
        // It uses the same selection and line format as writeQrCodeDataInfoForCsv, but builds the
        // text in memory. Two selected entries a and b give "a\nb\n".
        StringBuilder result = new StringBuilder();
        for (QrCodeDataInfo data : mResultArrayList) {
            if (!data.isExportTarget()) {
                continue;
            }
            result.append(data.toStringForCsv()).append("\n");
        }
        return result.toString();
    }

    /**
     * 読取結果一覧Activity表示用Intentを生成する
     * @param arrayList Activity表示時に必要となる読取結果一覧
     * @return 生成した読取結果一覧
     */
    static Intent createReadingResultIntent(ArrayList<QrCodeDataInfo> arrayList) {
        Intent intent = new Intent(ServalApplication.getInstance().getApplicationContext(),
                QrCodeReadingResultListActivity.class);
        // ArrayList resolves to the Serializable overload of putExtra, so every QrCodeDataInfo in
        // the list must be serializable for the intent to be delivered.
        intent.putExtra(QrCodeReadingResultListComposable.INTENT_EXTRA_NAME_QR_CODE_INFO_LIST, arrayList);
        return intent;
    }
}
