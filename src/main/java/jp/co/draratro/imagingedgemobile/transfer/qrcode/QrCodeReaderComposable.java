/*
 * Drives a QR code scanning screen: a camera preview surface feeds decoded strings to a scan
 * listener, which turns each string into an entry through the result-list controller and shows a
 * confirm dialog before the entry is added to the list. Scanning is suspended while a result or
 * conversion-error dialog is open, and resumed when that dialog is answered. The counter and the
 * complete button follow the list size. The complete button, a full list or a cache-flagged launch
 * opens the result list screen, and an OK result from it clears the list and finishes with
 * RESULT_OK. The entry awaiting confirmation is kept in mQrCodeDataInfo so its dialog can be
 * rebuilt after the activity is recreated.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Locale;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.SystemProperty;

public class QrCodeReaderComposable extends AbstractComposable {

    /**
     * Key under which the entry awaiting confirmation is saved in the instance-state bundle.
     */
    private static final String QRCODE_INFO = "qr_info";
    /**
     * Boolean intent extra; when true on first creation, the reader opens straight onto the result
     * list instead of waiting for a scan, and the guide screen forwards it to the reader.
     */
    static final String INTENT_USE_CACHE_DATA_FLG = "using_cache";

    /**
     * Counter label; the count is zero-padded to two digits, so 3 gives " × 03" and 12 gives " ×
     * 12".
     */
    private static final String STRING_READ_DATA_COUNT = " × %02d";
    private QrReaderCallbackController mCallbackController;
    private AbstractQrSurfaceCallback mSurfaceCallback;
    private Activity mActivity;
    private SurfaceView mSurfaceView;
    /**
     * Entry that has been decoded but not yet confirmed or discarded; null when no result dialog
     * is pending.
     */
    private QrCodeDataInfo mQrCodeDataInfo;
    private QrCodeReadingResultListDataController mResultListDataController;
    private Button mReadCompleteButton = null;
    private TextView mReadCompleteCounter = null;
    /**
     * Set when the result list was opened at creation from cached data; it holds back the
     * permission request in onStart and is cleared when that screen returns without RESULT_OK.
     */
    private boolean mIsRestartReading;

    QrCodeReaderComposable(@NonNull AppCompatActivity activity, Bundle savedInstanceState) {
        super(activity);
        mActivity = activity;
        initView();

        // Read from the launching intent, so the value is the same on every recreation; the
        // savedInstanceState check below keeps the jump from repeating.
        final boolean usingCache = mActivity.getIntent().getBooleanExtra(INTENT_USE_CACHE_DATA_FLG, false);

        if (mResultListDataController == null) {
            // The controller is told whether a cache file exists, and its list then drives the
            // counter, the complete button and the result screen.
            mResultListDataController = new QrCodeReadingResultListDataController(QrCodeReadingResultListDataController.existCacheFile());
        }

        // Only on first creation, so a restored activity does not launch the result list a second
        // time.
        if (savedInstanceState == null && usingCache) {
            Intent intent = QrCodeReadingResultListComposable.createReadingResultIntent(mResultListDataController.getResultList());
            intent.putExtra(INTENT_USE_CACHE_DATA_FLG, true);
            mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_READING_RESULT_LIST.ordinal());
            mIsRestartReading = true;
        }

        // Runs after the list controller exists, because initialize builds the scan callback
        // controller that the live view needs.
        initialize();
    }

    /**
     * Builds the intent for the reader activity; usingCache true makes the constructor jump
     * straight to the result list.
     */
    public static Intent createIntent(boolean usingCache) {
        Intent intent = new Intent(ServalApplication.getInstance().getApplicationContext(), QrCodeReaderActivity.class);
        intent.putExtra(INTENT_USE_CACHE_DATA_FLG, usingCache);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLogger.d();

        // Any item other than home goes through the back handling, including the discard warning;
        // home finishes directly without it.
        if (item.getItemId() != R.id.home) {
            onBackPressed();
        } else {
            mActivity.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        DebugLogger.d();
        // When the result list was opened from cache, the permission request waits until the user
        // comes back from that screen.
        if (!mIsRestartReading) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, EnumRequestCode.REQUEST_CODE_CAMERA_PERMISSION.ordinal());
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshes on every resume so the counter and button match the current list size.
        if (mResultListDataController != null) {
            refreshView();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Only the entry is saved, not the dialog, so a non-null entry means its result dialog
        // must be shown again.
        mQrCodeDataInfo = (QrCodeDataInfo) savedInstanceState.getSerializable(QRCODE_INFO);
        if (mQrCodeDataInfo != null) {
            displayReadingResult(mQrCodeDataInfo);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // save data.
        outState.putSerializable(QRCODE_INFO, mQrCodeDataInfo);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // When isProT holds, teardown runs on a new thread so onDestroy does not wait for the
        // camera to stop; otherwise it runs inline.
        if (SystemProperty.INSTANCE.isProT()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            }).start();
        } else {
            destroy();
        }
    }

    /**
     * Stops the preview, then tears down the scan callback controller; the permission-granted path
     * calls this before initialize builds both again.
     */
    private void destroy() {
        stopCameraLiveView();
        if (mCallbackController != null) {
            mCallbackController.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The old surface callback is removed before views are looked up again, then a fresh
        // preview is attached to whatever surface view the new layout has.
        stopCameraLiveView();
        initView();
        refreshView();

        startCameraLiveView();
    }

    private void initialize() {
        // Must exist before startCameraLiveView, which hands it to the view controller as the scan
        // result target.
        mCallbackController = new QrReaderCallbackController(new QrReaderCallbackControllerImpl());

        startCameraLiveView();
    }

    private void initView() {
        mSurfaceView = mActivity.findViewById(R.id.qr_reader_activity_surface_view);
        mReadCompleteButton = mActivity.findViewById(R.id.qr_code_read_complete_btn);
        mReadCompleteCounter = mActivity.findViewById(R.id.qr_reader_number_of_read);
        mReadCompleteButton.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                Intent intent = QrCodeReadingResultListComposable.createReadingResultIntent(mResultListDataController.getResultList());
                mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_READING_RESULT_LIST.ordinal());
            }
        });
    }

    /**
     * カメラのライブビュー表示を開始する.
     */
    private void startCameraLiveView() {
        FrameLayout parentView = mActivity.findViewById(R.id.qr_reader_activity_frame_layout);
        // Each call creates and registers a new callback, so stopCameraLiveView has to run first
        // or the previous one stays on the holder.
        mSurfaceCallback = new MlkitViewController(mSurfaceView, parentView, mCallbackController);
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
    }

    /**
     * カメラのライブビュー表示を停止・破棄する.
     */
    private void stopCameraLiveView() {
        // A no-op before views are bound; nulling mSurfaceCallback means a second call does not
        // destroy the same callback twice.
        if (mSurfaceView != null) {
            mSurfaceView.getHolder().removeCallback(mSurfaceCallback);
            if (mSurfaceCallback != null) {
                mSurfaceCallback.destroy();
                mSurfaceCallback = null;
            }
        }
    }

    /**
     * 画面を再描画する.
     */
    private void refreshView() {
        DebugLogger.d();

        // A null list and an empty list both show " × 00" with the complete button disabled at
        // half opacity.
        if (mResultListDataController.getResultList() != null && !mResultListDataController.getResultList().isEmpty()) {
            int readDataCount = mResultListDataController.getResultList().size();
            String readDataCountText = String.format(Locale.getDefault(), STRING_READ_DATA_COUNT, readDataCount);
            mReadCompleteCounter.setText(readDataCountText);
            mReadCompleteButton.setEnabled(true);
            mReadCompleteButton.setAlpha(1);
        } else {
            mReadCompleteButton.setEnabled(false);
            mReadCompleteButton.setAlpha(0.5f);
            String readDataCountText = String.format(Locale.getDefault(), STRING_READ_DATA_COUNT, 0);
            mReadCompleteCounter.setText(readDataCountText);
        }
    }

    private void showReadFailureDialog() {
        // Posted to the UI thread because it is reached from the scan listener; returns early when
        // the activity is finishing. Unlike the conversion error, this does not suspend scanning.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == mActivity || mActivity.isFinishing()) {
                    return;
                }

                DialogBuilder dialogBuilder = QrCodeDialogUtil.createQrReadFailedDialog(
                        mActivity, getErrorDialogClickListener(EnumQrCodeErrorType.INVALID_DATA));
                DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
            }
        });
    }

    private void showConvertFailureDialog(EnumQrCodeErrorType errorType) {
        // NO_ERROR has nothing to report, so no dialog is shown and scanning keeps running.
        if (errorType == EnumQrCodeErrorType.NO_ERROR) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null == mActivity || mActivity.isFinishing()) {
                    return;
                }

                DialogBuilder dialogBuilder = QrCodeDialogUtil.createConvertFailureDialog(
                        mActivity, errorType, getErrorDialogClickListener(errorType));
                DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);

                // 読み取りを停止する
                mCallbackController.suspend();
            }
        });
    }

    /**
     * For invalid, old-version and duplicate data both buttons resume scanning; for over-reading
     * both open the result list, since the list cannot take more entries; any other type gets a
     * null listener.
     */
    private QrCodeDialogUtil.QrCodeErrorDialogOnClickListener getErrorDialogClickListener(EnumQrCodeErrorType errorType) {
        switch (errorType) {
            case INVALID_DATA:
            case OLD_VERSION:
            case DUPLICATE_DATA:
                return new QrCodeDialogUtil.QrCodeErrorDialogOnClickListener() {
                    @Override
                    public void onClickOkButton() {
                        // 読み取りを再開し、プレビュー画面に戻る
                        mCallbackController.resume();
                    }

                    @Override
                    public void onClickCancelButton() {
                        // 読み取りを再開し、プレビュー画面に戻る
                        mCallbackController.resume();
                    }
                };
            case OVER_READING:
                return new QrCodeDialogUtil.QrCodeErrorDialogOnClickListener() {
                    @Override
                    public void onClickOkButton() {
                        moveResult();
                    }

                    @Override
                    public void onClickCancelButton() {
                        moveResult();
                    }

                    private void moveResult() {
                        Intent intent = QrCodeReadingResultListComposable.createReadingResultIntent(mResultListDataController.getResultList());
                        mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_READING_RESULT_LIST.ordinal());
                    }
                };

            default:
                return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DebugLogger.d("req:" + requestCode + " res:" + resultCode);
        // RESULT_OK from the list screen clears the list and finishes the reader with RESULT_OK,
        // which also finishes the guide screen. Any other result resumes scanning and clears
        // mIsRestartReading, so the next onStart checks camera permission.
        if (requestCode == EnumRequestCode.REQUEST_CODE_READING_RESULT_LIST.ordinal()) {
            if (resultCode == Activity.RESULT_OK) {
                if (mResultListDataController != null) {
                    mResultListDataController.clearQrCodeDataInfoList();
                }
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            } else {
                // 別の画面から戻ってきたとき
                mCallbackController.resume();
                mIsRestartReading = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With entries read, back asks before discarding them, and cancel leaves everything as it
        // was; an empty list finishes at once. Both exits report RESULT_OK, so the guide finishes
        // too instead of showing its permission dialog.
        if (mResultListDataController != null && !mResultListDataController.getResultList().isEmpty()) {
            // 読み取ったQRコードデータがある場合
            DialogBuilder dialogBuilder = QrCodeDialogUtil.createDiscardAllDataWarningDialog(mActivity, new QrCodeDialogUtil.QrCodeErrorDialogOnClickListener() {
                @Override
                public void onClickOkButton() {
                    // データ破棄し、画面を閉じる
                    if (mResultListDataController != null) {
                        mResultListDataController.clearQrCodeDataInfoList();
                    }
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                }

                @Override
                public void onClickCancelButton() {

                }
            });
            DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
        } else {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        }
    }

    /**
     * Shows the confirm dialog for one entry and suspends scanning until it is answered. OK adds
     * the entry; if adding fails, a save-failure dialog resumes and refreshes on click. Discard
     * queues a warning, and cancelling that warning calls this method again with the same entry.
     */
    private void displayReadingResult(@NonNull final QrCodeDataInfo dataInfo) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogBuilder dialogBuilder = QrCodeDialogUtil.createResultDialog(
                        mActivity, dataInfo, new QrCodeDialogUtil.QrCodeResultDialogOnClickListener() {
                            @Override
                            public void onClickOkButton() {
                                // Cleared before the add, so the entry is not restored after
                                // recreation even when saving fails.
                                mQrCodeDataInfo = null;

                                boolean result = mResultListDataController.addQrCodeDataInfo(dataInfo);
                                if (!result) {
                                    DialogBuilder failureDialog = QrCodeDialogUtil.createSaveCacheFailedDialog(
                                            mActivity, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // 画面を再開する
                                                    mCallbackController.resume();
                                                    refreshView();
                                                }
                                            });
                                    DialogManager.getInstance().putDialog(mDisplayName, failureDialog);
                                    return;
                                }

                                // 画面を再開する
                                mCallbackController.resume();
                                refreshView();
                            }

                            @Override
                            public void onClickDiscardButton() {
                                DialogBuilder warningDialog = QrCodeDialogUtil.createDiscardSingleDataWarningDialog(
                                        mActivity, new QrCodeDialogUtil.QrCodeErrorDialogOnClickListener() {
                                            @Override
                                            public void onClickOkButton() {
                                                mQrCodeDataInfo = null;
                                                mCallbackController.resume();
                                            }

                                            @Override
                                            public void onClickCancelButton() {
                                                displayReadingResult(dataInfo);
                                            }
                                        });
                                DialogManager.getInstance().setNextDialog(warningDialog);
                            }
                        });
                DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
                // Suspended after the dialog is queued; each button path above is what resumes
                // scanning.
                mCallbackController.suspend();
            }
        });
    }

    /**
     * Receives decoded strings from the preview; null or empty means the read failed. Otherwise
     * conversion is asynchronous and reports back through the callback.
     */
    private class QrReaderCallbackControllerImpl implements IQrScanResultListener {

        @Override
        public void onScanCompleted(String qrData) {
            if (TextUtils.isEmpty(qrData)) {
                // QRコードの読み取りに失敗する
                showReadFailureDialog();
                return;
            }

            QrCodeReadingResultListDataController.QrCodeConvertCallback callback = new QrCodeReadingResultListDataController.QrCodeConvertCallback() {

                @Override
                public void onSucceedToConvert(final QrCodeDataInfo qrCodeDataInfo) {
                    // The limit is checked after conversion, so a code read while the list is full
                    // is reported as over-reading, and the dialog leads to the result list.
                    if (!mResultListDataController.canAddData()) {
                        // 読み取り数が上限
                        showConvertFailureDialog(EnumQrCodeErrorType.OVER_READING);
                        return;
                    }

                    // Stored before the dialog is shown so onSaveInstanceState can keep it across
                    // recreation.
                    mQrCodeDataInfo = qrCodeDataInfo;
                    displayReadingResult(qrCodeDataInfo);
                }

                @Override
                public void onFailedToConvert(EnumQrCodeErrorType errorType) {
                    showConvertFailureDialog(errorType);
                }
            };
            mResultListDataController.createQrCodeDataInfo(qrData, callback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == EnumRequestCode.REQUEST_CODE_CAMERA_PERMISSION.ordinal()) {
            // Denial finishes with RESULT_CANCELED, which the guide turns into its permission
            // dialog. An empty grantResults array falls into the else branch and restarts the
            // camera.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // If the user denies, close the reader screen.
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
                return;
            } else {
                // Grant rebuilds the controller and preview from scratch, then starts the camera
                // explicitly on the new callback.
                destroy();
                initialize();
                refreshView();
                mSurfaceCallback.startCamera();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
