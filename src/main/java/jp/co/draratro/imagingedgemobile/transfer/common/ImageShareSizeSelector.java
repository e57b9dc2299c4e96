/*
 * Builds and queues a share-settings dialog in which the user picks whether to send voice memos, a
 * quality value and a longer-side size for the photos being shared. The nested ShareSettingView
 * fills its checkboxes, seek bar and text field from ShareSettingPreferenceUtil. Once the dialog
 * shows, edits report through ShareSettingViewInputCallback, which enables or disables the confirm
 * button and restarts a background size estimate. Confirming writes the choices back to
 * preferences and passes them to ImageShareSizeSelectorCallback. When a RAW file is in the list,
 * the quality checkbox is disabled and unchecked and the size reads as a dash.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ShareSettingPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.resize.CalculateFileSizeAsyncTask;
import jp.co.draratro.imagingedgemobile.transfer.common.resize.CompressFileInfo;

public class ImageShareSizeSelector {

    /**
     * The list must be non-empty, because only its first photo drives the size estimate and get(0)
     * throws IndexOutOfBoundsException on an empty list. The dialog is handed to DialogManager
     * instead of being shown here.
     */
    public static void showDialog(final Activity activity, final List<PhotoFile> photoFilesToShare, final ImageShareSizeSelectorCallback imageShareSizeSelectorCallback) {
        final ShareSettingView shareSettingView = new ShareSettingView(activity, photoFilesToShare.get(0), FileUtil.isExistRawFile(photoFilesToShare));
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
        builder.setTitle(activity, R.string.str_share_setting_title);
        builder.setView(shareSettingView.getView());
        builder.setNegativeButton(activity, android.R.string.cancel, null);
        builder.setCancelable(true);
        builder.setPositiveButton(activity, R.string.str_share_setting_app_selection, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both visibility flags are saved on every confirm. Quality and size are saved
                // only when their sections are active, so confirming with the quality box
                // unchecked keeps the stored numbers instead of writing -1.
                ShareSettingPreferenceUtil.setShareResizeQualitySettingVisibility(shareSettingView.isQualityVisibility());
                ShareSettingPreferenceUtil.setShareResizeSettingVisibility(shareSettingView.isResizeVisibility());
                if (shareSettingView.isQualityVisibility()) {
                    ShareSettingPreferenceUtil.setShareResizeQuality(shareSettingView.getQuality());
                }
                if (shareSettingView.isResizeVisibility()) {
                    ShareSettingPreferenceUtil.setShareResizeSize(shareSettingView.getSize());
                }
                ShareSettingPreferenceUtil.setShareSendVoiceMemo(shareSettingView.isSendVoiceMemo());
                // The callback receives -1 for quality and size when the quality box is unchecked,
                // and size 10000 when only resizing is off (see getSize).
                imageShareSizeSelectorCallback.onImageSizeSelected(shareSettingView.isSendVoiceMemo(), shareSettingView.getQuality(), shareSettingView.getSize());
            }
        }).setShowListener(new DialogBuilder.OnShowListener() {
            @Override
            public void onShow(Dialog dialog) {
                // The positive button can only be looked up through the AlertDialog cast, so any
                // other dialog type is left without the enable/disable wiring.
                if (!(dialog instanceof AlertDialog)) {
                    return;
                }
                final Button positiveButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                // The input callback is installed only here, after the dialog exists, so
                // mShareSettingViewInputCallback is null until then; the button's first state
                // comes from the preloaded values.
                positiveButton.setEnabled(shareSettingView.isInputCompleted());
                shareSettingView.setInputCallback(new ShareSettingViewInputCallback() {
                    @Override
                    public void onInput(boolean isCompletedInput) {
                        positiveButton.setEnabled(isCompletedInput);
                        // The RAW check is recomputed from the list on each input; with a RAW file
                        // present, updateFileSize only shows the dash.
                        shareSettingView.updateFileSize(isCompletedInput, FileUtil.isExistRawFile(photoFilesToShare));
                    }
                });
            }
        });
        DialogManager.getInstance().putDialog(null, builder);
    }

    /**
     * Reports whether the current settings are complete and valid; false is also sent while the
     * seek bar is being dragged.
     */
    private interface ShareSettingViewInputCallback {
        void onInput(boolean isCompletedInput);
    }

    /**
     * Owns the inflated layout and all control state. The getters read the checkboxes at call
     * time, so the values taken on confirm match the final UI.
     */
    private static class ShareSettingView {
        private Activity mActivity;
        private View mView;
        private PhotoFile mPhotoFile;
        private ShareSettingViewInputCallback mShareSettingViewInputCallback;

        private CheckBox mSendVoiceMemoCheckBox;
        private CheckBox mShareQualityResizeCheckBox;
        private SeekBar mShareQualitySeekBar;
        private TextView mShareQuality;
        private CalculateFileSizeAsyncTask mCalculateFileSizeAsyncTask;
        private TextView mFileSize;

        private CheckBox mShareResizeCheckBox;
        private EditText mShareResizeLongerSide;

        ShareSettingView(Activity activity, PhotoFile photoFile, Boolean isExistOriginalFile) {
            mActivity = activity;
            mPhotoFile = photoFile;
            // Inflated with a null parent because the builder attaches the view as the dialog
            // content.
            mView = activity.getLayoutInflater().inflate(R.layout.share_setting_dialog, null);
            initVoiceMemoLayout();
            initializeQualitySettingLayout();
            initializeResizeSettingVisibility(isExistOriginalFile);
            initializeResizeSettingLayout();
            // Order matters: updateFileSize reads mShareQualityResizeCheckBox, which is only
            // assigned in initializeQualitySettingVisibility, so the estimate must start last.
            // Each initializer also sets its stored value before attaching its listener, so no
            // listener fires during construction while the input callback is still null.
            initializeQualitySettingVisibility(isExistOriginalFile);
            updateFileSize(true, isExistOriginalFile);
        }

        View getView() {
            return mView;
        }

        boolean isSendVoiceMemo() {
            return mSendVoiceMemoCheckBox.isChecked();
        }

        boolean isQualityVisibility() {
            return mShareQualityResizeCheckBox.isChecked();
        }

        /**
         * Resizing counts as active only inside an active quality section, so an unchecked quality
         * box turns resizing off even if the resize box stays checked.
         */
        boolean isResizeVisibility() {
            return (mShareQualityResizeCheckBox.isChecked() && mShareResizeCheckBox.isChecked());
        }

        /**
         * Returns -1 when the quality section is off; otherwise the seek bar value, which its
         * listener holds to 1..99.
         */
        int getQuality() {
            if (!mShareQualityResizeCheckBox.isChecked()) {
                return -1;
            }
            return mShareQualitySeekBar.getProgress();
        }

        int getSize() {
            if (!mShareQualityResizeCheckBox.isChecked()) {
                return -1;
            }
            if (!mShareResizeCheckBox.isChecked()) {
                // With the quality section on but resizing off, this returns the 10000 upper
                // bound, the same maximum that isInputCompleted accepts for a typed size.
                return 10000;
            }
            return Integer.parseInt(mShareResizeLongerSide.getText().toString());
        }

        void setInputCallback(ShareSettingViewInputCallback shareSettingViewInputCallback) {
            mShareSettingViewInputCallback = shareSettingViewInputCallback;
        }

        /**
         * Checks run from the outer switch inward: quality off is always complete, a zero quality
         * is not, and resize off is complete. Otherwise the text must be a number from 1 to 10000.
         * Example: quality 80 with resize on and text "0" gives longerSide 0 and returns false,
         * while text "2048" returns true.
         */
        boolean isInputCompleted() {
            if (!mShareQualityResizeCheckBox.isChecked()) {
                return true;
            }
            if (mShareQualitySeekBar.getProgress() <= 0) {
                return false;
            }
            if (!mShareResizeCheckBox.isChecked()) {
                return true;
            }
            if ((mShareResizeLongerSide.getText() == null) || TextUtils.isEmpty(mShareResizeLongerSide.getText().toString())) {
                return false;
            }
            int longerSide = Integer.parseInt(mShareResizeLongerSide.getText().toString());
            if ((1 > longerSide) || (10000 < longerSide)) {
                return false;
            }
            return true;
        }

        /**
         * isInput false means an edit is underway, so a placeholder is shown instead of starting a
         * calculation. The text view is looked up again on each call.
         */
        void updateFileSize(boolean isInput, boolean isExistOriginalFile) {
            mFileSize = mView.findViewById(R.id.share_setting_file_size);
            // When RAW files are present, no estimate is made and only a dash fills the megabyte
            // string.
            if (isExistOriginalFile) {
                mFileSize.setText(mActivity.getString(R.string.str_size_value_mb, "-"));
                return;
            }
            if (!isInput) {
                mFileSize.setText(ApplicationConst.FILE_SIZE_CALCULATING);
                return;
            }

            // These use the same -1 values as getQuality and getSize, except that resize stays -1
            // when resizing is off instead of becoming 10000.
            int quality = -1;
            int resize = -1;
            if (mShareQualityResizeCheckBox.isChecked()) {
                quality = mShareQualitySeekBar.getProgress();
                if (mShareResizeCheckBox.isChecked()) {
                    resize = Integer.parseInt(mShareResizeLongerSide.getText().toString());
                }
            }
            // Any earlier estimate is cancelled before a new one starts, so at most one task is
            // tracked at a time.
            if (mCalculateFileSizeAsyncTask != null) {
                mCalculateFileSizeAsyncTask.cancel(true);
                mCalculateFileSizeAsyncTask = null;
            }
            mCalculateFileSizeAsyncTask = new CalculateFileSizeAsyncTask(new CalculateFileSizeAsyncTask.CompressFileSizeCalculateCallback() {
                @Override
                public void preExecute() {
                    mFileSize.setText(R.string.str_share_setting_calculate_processing);
                }

                @Override
                public void postExecute(String fileSize) {
                    mFileSize.setText(fileSize);
                }

                @Override
                public void cancel() {
                }
            });
            // The estimate uses the first photo with the chosen quality and resize.
            mCalculateFileSizeAsyncTask.execute(new CompressFileInfo(mPhotoFile, quality, resize));
        }

        private void initVoiceMemoLayout() {
            mSendVoiceMemoCheckBox = mView.findViewById(R.id.share_setting_send_voice_memo);
            // The voice-memo box starts from the saved preference and is only read back on
            // confirm.
            mSendVoiceMemoCheckBox.setChecked(ShareSettingPreferenceUtil.isShareSendVoiceMemo());
        }

        private void initializeQualitySettingVisibility(boolean isExistOriginalFile) {
            mShareQualityResizeCheckBox = mView.findViewById(R.id.share_setting_quality_check);
            // With a RAW file the box is disabled and dimmed to half opacity, and the setChecked
            // below forces it unchecked, so getQuality and getSize return -1.
            if (isExistOriginalFile) {
                mShareQualityResizeCheckBox.setEnabled(false);
                mShareQualityResizeCheckBox.setAlpha(0.5f);
            } else {
                mShareQualityResizeCheckBox.setEnabled(true);
                mShareQualityResizeCheckBox.setAlpha(1);
            }
            mShareQualityResizeCheckBox.setChecked(ShareSettingPreferenceUtil.isShareResizeQualitySettingVisibility() && !isExistOriginalFile);

            // Toggling shows or hides the quality section and re-evaluates completeness. On
            // uncheck, it also hides the keyboard that the size field may have opened.
            mShareQualityResizeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setQualitySettingVisibility(isChecked);
                    mShareSettingViewInputCallback.onInput(isInputCompleted());
                    if (!isChecked) {
                        KeyboardUtil.hide(mActivity, buttonView);
                    }
                }
            });
            // Initial visibility uses the same expression as the checked state, so the two start
            // in agreement.
            setQualitySettingVisibility(ShareSettingPreferenceUtil.isShareResizeQualitySettingVisibility() && !isExistOriginalFile);
        }

        private void setQualitySettingVisibility(boolean isVisibility) {
            mView.findViewById(R.id.share_setting_quality_setting).setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }

        private void initializeQualitySettingLayout() {
            mShareQuality = mView.findViewById(R.id.share_setting_resize_quality);
            int quality = ShareSettingPreferenceUtil.getShareResizeQuality();
            mShareQuality.setText(String.valueOf(quality));

            mShareQualitySeekBar = mView.findViewById(R.id.share_setting_resize_quality_bar);
            // The bar's range is 0..100; the listener pulls 0 up to 1 and 100 down to 99.
            mShareQualitySeekBar.setMax(100);
            mShareQualitySeekBar.setProgress(quality);
            mShareQualitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mShareQuality.setText(String.valueOf(progress));
                    // Keep the quality within 1..99
                    if (progress <= 0) {
                        mShareQualitySeekBar.setProgress(1, true);
                    } else if (progress > 99) {
                        mShareQualitySeekBar.setProgress(99, true);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Dragging reports incomplete, so the confirm button is disabled and the size
                    // shows the calculating placeholder until release. The null check covers drags
                    // before the show listener has run.
                    if (mShareSettingViewInputCallback != null) {
                        mShareSettingViewInputCallback.onInput(false);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // On release the real completeness is reported, which restarts the estimate
                    // with the final value.
                    if (mShareSettingViewInputCallback != null) {
                        mShareSettingViewInputCallback.onInput(isInputCompleted());
                    }
                }
            });
        }

        private void initializeResizeSettingVisibility(boolean isExistOriginalFile) {
            mShareResizeCheckBox = mView.findViewById(R.id.share_setting_resize_check);
            mShareResizeCheckBox.setChecked(ShareSettingPreferenceUtil.isShareResizeSettingVisibility());
            mShareResizeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setResizeSettingVisibility(isChecked);
                    mShareSettingViewInputCallback.onInput(isInputCompleted());
                    if (!isChecked) {
                        KeyboardUtil.hide(mActivity, buttonView);
                    }
                }
            });
            // Unlike the checked state, visibility also follows the RAW flag, so with a RAW file
            // the resize section starts hidden whatever the box shows.
            setResizeSettingVisibility(ShareSettingPreferenceUtil.isShareResizeSettingVisibility() && !isExistOriginalFile);
        }

        private void setResizeSettingVisibility(boolean isVisibility) {
            mView.findViewById(R.id.share_setting_resize_setting).setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }

        private void initializeResizeSettingLayout() {
            mShareResizeLongerSide = mView.findViewById(R.id.share_setting_resize_size);
            // The text is set before the watcher is attached, so the stored size does not trigger
            // a callback.
            mShareResizeLongerSide.setText("" + ShareSettingPreferenceUtil.getShareResizeSize());
            mShareResizeLongerSide.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Completeness is reported before normalizing; any rewrite below re-enters
                    // this method and reports again.
                    if (mShareSettingViewInputCallback != null) {
                        mShareSettingViewInputCallback.onInput(isInputCompleted());
                    }
                    if ((mShareResizeLongerSide.getText() == null) || TextUtils.isEmpty(mShareResizeLongerSide.getText().toString())) {
                        return;
                    }
                    // Normalize the text (e.g. strip leading zeros) and clamp to the maximum size
                    String longerSideValue = String.valueOf(Integer.valueOf(mShareResizeLongerSide.getText().toString()));
                    // Example: "0512" parses to 512 and the texts differ, so "512" is written.
                    // That re-enters afterTextChanged, where the texts now match and the range
                    // check runs.
                    if (!mShareResizeLongerSide.getText().toString().equals(longerSideValue)) {
                        mShareResizeLongerSide.setText(longerSideValue);
                        return;
                    }
                    // Example: "12345" exceeds the limit and is replaced by "10000", which
                    // re-enters and passes both checks.
                    if (10000 < Integer.parseInt(mShareResizeLongerSide.getText().toString())) {
                        mShareResizeLongerSide.setText("10000");
                    }
                }
            });
        }
    }
}
