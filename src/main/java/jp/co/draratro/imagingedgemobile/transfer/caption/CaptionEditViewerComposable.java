/*
 * Manages the content side of the caption editing screen: it fills the caption editor, saves the
 * photo on pause and handles results from other screens. Three constructors cover the entry paths:
 * a plain one, one that works from the current photo, and one that takes a caption text. In
 * CAPTION_EDIT the photo is checked first. A missing photo cancels and finishes the screen, a
 * non-local photo is handed to the detail viewer, and on a fresh start a JPEG's IPTC caption fills
 * the editor. A local broadcast receiver is registered in onResume and unregistered in onStop.
 * onActivityResult handles returns from the caption-edit and crop screens and from speech input,
 * and passes other codes to the superclass.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.common.EnumActivityType;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.CaptionEditView;
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncBroadcastReceiver;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;
import jp.co.draratro.imagingedgemobile.transfer.contentviewer.ContentViewerDetailActivity;

/**
 * Caption Edit Viewer Composable Class
 */
class CaptionEditViewerComposable extends AbstractCaptionEditViewerComposable {
    /**
     * Anonymous CloudSyncBroadcastReceiver bound to this screen's activity and display name; the
     * field initializer reads mActivity after the superclass constructor has run.
     */
    private final BroadcastReceiver mBroadcastReceiver = new CloudSyncBroadcastReceiver(mActivity, mDisplayName) {};

    /**
     * Constructor
     *
     * @param activity
     */
    CaptionEditViewerComposable(@NonNull AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Constructor
     *
     * @param activity
     * @param savedInstanceState
     */
    CaptionEditViewerComposable(@NonNull AppCompatActivity activity, Bundle savedInstanceState) {
        super(activity);
        EnumActivityType type = super.getActivityType();
        if (EnumActivityType.CAPTION_EDIT == type) {
            PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(super.getCurrentPhotoFileId());
            // A photo that no longer exists ends the screen with RESULT_CANCELED before any editor
            // setup.
            if (!PhotoFileObserver.getInstance().exists(photoFile)) {
                mActivity.setResult(Activity.RESULT_CANCELED, new Intent());
                mActivity.finish();
                return;
            }

            if (!photoFile.isLocalFile()) {
                // Not a local file: open ContentViewerDetailActivity
                throughNextActivity();
                // Editor setup is skipped, since the detail viewer started just before takes over.
                return;
            }

            // With saved state present, the editor keeps its restored text, so the IPTC caption is
            // read only on a fresh start.
            if (savedInstanceState == null) {
                setCaptionText(photoFile);
            }
        }
    }

    /**
     * Constructor
     *
     * @param activity
     * @param caption
     */
    CaptionEditViewerComposable(@NonNull AppCompatActivity activity, String caption) {
        super(activity);
        // A null caption gives an empty editor, and the caret is placed at the end so typing
        // continues after the text.
        super.getCaptionEditor().setCaptionData((caption != null) ? caption : "");
        super.getCaptionEditor().moveCaretToEnd();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLogger.d();
        // Register BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        // Only the dictionary fetch result action is delivered to the receiver.
        filter.addAction("DICTIONARY_FETCH_RESULT");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onPause() {
        DebugLogger.d();
        switch (super.getActivityType()) {
            case CAPTION_EDIT:
                // Only CAPTION_EDIT writes back to the photo on pause; the other types do nothing
                // here.
                super.updatePhotoFile();
                break;
            case IPTC_EDIT:
            case IPTC_PRESET:
            case TEMPLATE_EDIT:
            default:
                break;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with registering in onResume, so the receiver stays registered
        // across a pause that is not followed by a stop.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        DebugLogger.d();
        // Caption-edit and crop results share this path; both carry the id of the photo chosen in
        // the other screen.
        if (EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal() == requestCode ||
                EnumRequestCode.CROP_IMAGE_REQUEST.ordinal() == requestCode) {
            if (null == data) {
                DebugLogger.w("CaptionEditViewerComposable#onActivityResult() : data is null.");
                return;
            }
            // -1 is the default when the extra is missing, and any negative id cancels and
            // finishes this screen.
            long returnPhotoId = data.getLongExtra("RESULT_PHOTOFILE_ID", -1);
            if (returnPhotoId > -1) {
                // The returned data is passed on as this activity's own result before the photo is
                // checked.
                mActivity.setResult(Activity.RESULT_OK, data);
                PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(returnPhotoId);
                // A photo that is not in local storage closes this screen. Otherwise the editor is
                // refilled from the photo's IPTC data, which is skipped in CAPTION_EDIT.
                if (!PhotoFileObserver.getInstance().existsInLocalStorage(photoFile)) {
                    mActivity.finish();
                } else {
                    setIptcDataTag(photoFile);
                }
                // The current photo id is replaced only when the returned id differs from
                // mPrevPhotoFileId.
                if (returnPhotoId != mPrevPhotoFileId) {
                    super.setCurrentPhotoFileId(returnPhotoId);
                }
                final View layout = mActivity.findViewById(R.id.caption_edit_photo_layout);
                // Focus moves to the photo layout rather than the editor.
                layout.requestFocus();
            } else {
                mActivity.setResult(Activity.RESULT_CANCELED, data);
                mActivity.finish();
            }
        } else if (EnumRequestCode.SPEECH_INPUT_REQUEST.ordinal() == requestCode) {
            if (null != data) {
                String speechData = data.getStringExtra("RESULT_SPEECH_DATA");
                if (!TextUtils.isEmpty(speechData)) {
                    // Recognized speech is cut to the space the editor has left. For example, with
                    // 10 characters left and 25 recognized, only the first 10 are inserted and a
                    // too-long toast is shown.
                    int p = super.getCaptionEditor().getRemainingLength(false);
                    if (p < speechData.length()) {
                        speechData = speechData.substring(0, p);
                        Toast.makeText(mActivity.getApplicationContext(),
                                mActivity.getString(R.string.str_common_error_text_too_long_message, CaptionEditView.MAX_LENGTH + 1),
                                Toast.LENGTH_LONG).show();
                    }
                    // The speech text is inserted into the existing caption rather than replacing
                    // it.
                    super.getCaptionEditor().insertCaptionData(speechData);
                    super.getCaptionEditor().requestFocus();
                }
            }
        } else {
            // Any other request code goes to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setIptcDataTag(@NonNull PhotoFile photoFile) {
        // In CAPTION_EDIT the editor is left as it is.
        if (super.getActivityType() == EnumActivityType.CAPTION_EDIT) {
            return;
        }
        IptcData iptcData = IptcUtilsWrapper.getIptcData(photoFile);
        if (iptcData != null) {
            CaptionEditView captionEditView = super.getCaptionEditor();
            captionEditView.setCaptionData(iptcData.getIptcPreset().getImageContent().getCaptionDescription());
            captionEditView.moveCaretToEnd();
        }
    }

    /**
     * Next activity
     */
    private void throughNextActivity() {
        // Open the detail viewer for the current photo
        Intent intent = new Intent(mActivity, ContentViewerDetailActivity.class)
                .putExtra("ARGS_PHOTOFILE_ID", getCurrentPhotoFileId())
                .putExtra("ARGS_PROTECTED_FILTER", getProtectedFilter());

        // The CAPTION_EDIT_REQUEST code makes the detail viewer's answer come back through the
        // caption-edit branch of onActivityResult.
        mActivity.startActivityForResult(intent, EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal());
    }

    /**
     * Set caption text
     *
     * @param photoFile
     */
    private void setCaptionText(@NonNull PhotoFile photoFile) {
        // For non-JPEG photos the editor is left unchanged.
        if (!photoFile.isJpeg()) {
            return;
        }

        IptcData iptcData = IptcUtilsWrapper.getIptcData(photoFile);

        if (iptcData != null) {
            IptcUtilsWrapper.setSpaceValue(iptcData);
            String caption = iptcData.getIptcPreset().getImageContent().getCaptionDescription();
            // A null caption gives an empty editor.
            super.getCaptionEditor().setCaptionData((caption != null) ? caption : "");
            super.getCaptionEditor().moveCaretToEnd();
        }
    }
}
