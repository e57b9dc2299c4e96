/*
 * Shows a guide screen in front of the QR reader: it underlines the support link text, and its
 * next button opens the reader for a fresh scan. On first creation with the cache flag, it opens
 * the reader at once in cache mode. RESULT_OK from the reader finishes this screen as well.
 * RESULT_CANCELED, which the reader returns when camera permission is denied, shows a permission
 * dialog.
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil;

public class QrCodeReaderGuideComposable extends AbstractComposable {

    private Activity mActivity;

    QrCodeReaderGuideComposable(@NonNull AppCompatActivity activity, Bundle savedInstanceState) {
        super(activity);
        DebugLogger.d();
        mActivity = activity;
        initView();

        // Reads the same extra key the reader uses, so the flag passes straight through.
        final boolean usingCache = mActivity.getIntent().getBooleanExtra(QrCodeReaderComposable.INTENT_USE_CACHE_DATA_FLG, false);

        // First creation only, so a recreated guide does not launch the reader again.
        if (savedInstanceState == null && usingCache) {
            mActivity.startActivityForResult(QrCodeReaderComposable.createIntent(true), EnumRequestCode.REQUEST_CODE_QR_READER.ordinal());
        }
    }

    private void initView() {
        TextView neededCondition = mActivity.findViewById(R.id.qr_code_reader_guide_web_link);
        Spannable spannableContent = Spannable.Factory.getInstance().newSpannable(neededCondition.getText());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span covers the whole text, from 0 to its length; the flags come from a span that is
        // not yet attached, for which getSpanFlags returns 0.
        spannableContent.setSpan(underlineSpan, 0, neededCondition.getText().length(), spannableContent.getSpanFlags(underlineSpan));
        neededCondition.setText(spannableContent, TextView.BufferType.SPANNABLE);
        SupportPageUtil.setCameraSupportPageLink(neededCondition);

        Button nextBtn = mActivity.findViewById(R.id.qr_code_reader_guide_next_btn);
        nextBtn.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                // False here, so the reader waits for scans rather than opening the cached list.
                Intent intent = QrCodeReaderComposable.createIntent(false);
                mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_QR_READER.ordinal());
            }
        });
    }

    /**
     * on activity result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DebugLogger.d("req:" + requestCode + " res:" + resultCode);
        if (requestCode == EnumRequestCode.REQUEST_CODE_QR_READER.ordinal()) {
            if (resultCode == Activity.RESULT_OK) {
                mActivity.finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showCameraPermissionNotGrantedDialog();
            }
        }
    }

    private void showCameraPermissionNotGrantedDialog() {
        DialogBuilder dialogBuilder = QrCodeDialogUtil.cameraPermissionNotGrantedDialog(mActivity);
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    /**
     * create intent.
     */
    public static Intent createIntent(boolean usingCache) {
        // usingCache is put under the reader's key so the guide's constructor can forward it.
        Intent intent = new Intent(ServalApplication.getInstance().getApplicationContext(), QrCodeReaderGuideActivity.class);
        intent.putExtra(QrCodeReaderComposable.INTENT_USE_CACHE_DATA_FLG, usingCache);
        return intent;
    }
}
