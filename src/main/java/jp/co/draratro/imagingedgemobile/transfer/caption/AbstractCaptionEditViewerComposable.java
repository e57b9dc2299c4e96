/*
 * Base for the caption edit viewer's composables. Its accessors cast the host activity to
 * CaptionEditViewerActivity and delegate to it, and the current photo is looked up in the
 * PhotoFileObserver singleton by the activity's current id. updatePhotoFile writes the editor's
 * caption into the IPTC data of a local JPEG, records an IPTC C2PA action and advances the file's
 * auto voice insert state. setActivityResult decides, per activity type, whether to write the file
 * and whether to return IPTC data to the caller. The current photo id is saved to and restored
 * from the instance state Bundle as mPrevPhotoFileId.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.nio.BufferOverflowException;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction;
import jp.co.draratro.imagingedgemobile.transfer.caption.common.EnumActivityType;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.CaptionEditView;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.IptcSpinnerView;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.TextWatcherImpl;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;

public abstract class AbstractCaptionEditViewerComposable extends AbstractComposable {

    private static final String TAG_PREV_PHOTO_FILE_ID = "TAG_PREV_PHOTO_FILE_ID";
    /**
     * Id of the photo that was current when instance state was last saved or restored; subclasses
     * compare it with returned results, and it stays 0 until either call runs.
     */
    protected long mPrevPhotoFileId;

    public AbstractCaptionEditViewerComposable(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * Empty hooks, so subclasses override only the callbacks they need.
     */
    void onClickBackkeyFromCaption() {}
    void onMoveCaret(int beginPos) {}
    void afterTextChangedFromCaption(String filterText, int inputLength, TextWatcherImpl.InputDiff inputDiff) {}
    void onDecideIMEFromCaption() {}
    void onSoftKeyboardVisible(boolean show) {}
    void setFooterButtonEnable(PhotoFile photoFile) {}

    /**
     * Each accessor here casts mActivity, so a host activity of any other type fails with
     * ClassCastException on first use.
     */
    CaptionEditView getCaptionEditor() {
        return ((CaptionEditViewerActivity) mActivity).getCaptionEditor();
    }

    IptcSpinnerView getCountryCodeSpinner() {
        return ((CaptionEditViewerActivity) mActivity).getIptcSpinner();
    }

    boolean getProtectedFilter() {
        return ((CaptionEditViewerActivity) mActivity).getProtectedFilter();
    }

    long getCurrentPhotoFileId() {
        return ((CaptionEditViewerActivity) mActivity).getCurrentPhotoFileId();
    }

    PhotoFile getCurrentPhotoFile() {
        return PhotoFileObserver.getInstance().getPhotoFile(getCurrentPhotoFileId());
    }

    void setCurrentPhotoFileId(long photoFileId) {
        ((CaptionEditViewerActivity) mActivity).setCurrentPhotoFileId(photoFileId);
    }

    EnumActivityType getActivityType() {
        return ((CaptionEditViewerActivity) mActivity).getActivityType();
    }

    /**
     * キャプションをPhotoFileに反映処理を行う
     */
    void updatePhotoFile() {
        // The caption is read before the lookup; the method writes nothing and returns quietly for
        // a missing photo, a non-JPEG, a file not in local storage or unreadable IPTC data.
        String captionData = getCaptionEditor().getCaptionData();
        PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(getCurrentPhotoFileId());
        if (photoFile == null) {
            return;
        }
        if (photoFile.isJpeg() && PhotoFileObserver.getInstance()
            .existsInLocalStorage(photoFile)) {
            try {
                IptcData iptcData = readIptcData(photoFile);
                if (iptcData == null) {
                    return;
                }
                // CAPTION_EDIT hands the write to the activity's writeIptcDataValue; every other
                // type edits the IPTC data read here.
                if (getActivityType() != EnumActivityType.CAPTION_EDIT) {
                    String beforeCaption = iptcData.getIptcPreset().getImageContent()
                        .getCaptionDescription();
                    // An unchanged caption returns before any write, so no C2PA action is added
                    // and the voice insert state is left as it is.
                    if (beforeCaption.equals(captionData)) {
                        return;
                    }
                    DebugLogger.d("[キャプション更新]\n更新前: " + beforeCaption + "\n更新後: " + captionData);
                    iptcData.getIptcPreset().getImageContent().setCaptionDescription(captionData);
                    try {
                        // The data is serialized before it is written; a BufferOverflowException
                        // from either step is logged as an exceeded XMP size, and no action is
                        // recorded.
                        IptcUtilsWrapper.changeIptcDataToBytes(iptcData);
                        if (IptcUtilsWrapper.writeIptc(iptcData, photoFile)) {
                            // Only a successful write records the IPTC action, stores the photo's
                            // action string in the observer under its UUID, and updates the voice
                            // state.
                            photoFile.addC2paAction(EnumC2paAction.IPTC);
                            PhotoFileObserver.getInstance().updateC2paActions(photoFile.getUuid(), photoFile.getC2paActionsString());
                            updateAutoVoiceTextInsertState(photoFile);
                        } else {
                            return;
                        }
                    } catch (BufferOverflowException e) {
                        DebugLogger.d("xmp size exceeded.");
                    }
                } else {
                    ((CaptionEditViewerActivity) mActivity).writeIptcDataValue();
                }
            } catch (Exception e) {
                // Any other failure is only logged, so setActivityResult still goes on to set a
                // result.
                DebugLogger.w(e.toString());
            }
        }
    }

    /**
     * 音声挿入状態を更新する
     *
     * @param photoFile
     *            更新対象のPhotoFile
     */
    protected void updateAutoVoiceTextInsertState(PhotoFile photoFile) {
        // Transitions: a state that is not an auto insert target is left alone, an inserted state
        // becomes NOT_TARGET_AFTER_INSERT, and a state that still needs insertion becomes
        // NEED_INSERT_ALREADY_EDITED; each change goes to both the PhotoFile and the observer.
        long contentId = photoFile.getId();
        EnumAutoVoiceInsertState state = photoFile.getAutoVoiceInsertState();
        // 音声自動合成対象ファイルでない場合状態を変更しない
        if (!state.isAutoInsertTarget()) {
            return;
        }

        if (state.isInserted()) {
            photoFile.updateAutoVoiceInsertState(EnumAutoVoiceInsertState.NOT_TARGET_AFTER_INSERT);
            PhotoFileObserver.getInstance().updateAutoVoiceInsertState(contentId, photoFile.getAutoVoiceInsertState());
        } else {
            // 既にNEED_INSERT_ALREADY_EDITED状態の場合は内部、外部共に変更しない
            if (state.isNecessaryToInsert() && state != EnumAutoVoiceInsertState.NEED_INSERT_ALREADY_EDITED) {
                photoFile.updateAutoVoiceInsertState(EnumAutoVoiceInsertState.NEED_INSERT_ALREADY_EDITED);
                PhotoFileObserver.getInstance().updateAutoVoiceInsertState(contentId, EnumAutoVoiceInsertState.NEED_INSERT_ALREADY_EDITED);
            }
        }
    }

    void setActivityResult() {
        // CAPTION_EDIT only writes the file, IPTC_PRESET only returns IPTC data, and IPTC_EDIT
        // does both; any other type returns just the photo id.
        boolean putIptcDataFlag = false;
        switch (getActivityType()) {
        case CAPTION_EDIT:
            // シングルビューアの場合は上書きを行う
            if (mActivity instanceof CaptionEditViewerActivity) {
                updatePhotoFile();
            }
            break;
        case IPTC_PRESET:
            putIptcDataFlag = true;
            break;
        case IPTC_EDIT:
            updatePhotoFile();
            putIptcDataFlag = true;
            break;
        default:
            break;
        }

        // The id is always returned; AbstractVoicePreviewComposable.onActivityResult reads it back
        // with -1 as its default.
        Intent intent = new Intent().putExtra("RESULT_PHOTOFILE_ID", getCurrentPhotoFileId());
        if (putIptcDataFlag) {
            // The editor's current caption replaces the caption in the activity's IPTC data before
            // it is returned, even for IPTC_PRESET, where no file is written.
            String captionData = getCaptionEditor().getCaptionData();
            IptcData iptcData = getIptcData();
            iptcData.getIptcPreset().getImageContent().setCaptionDescription(captionData);
            intent.putExtra("RESULT_IPTC_DATA", iptcData);
        }

        mActivity.setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Non-JPEG files give null. For a JPEG, the full IPTC read is tried first, then a read that
     * ignores XMP if the first gives null; the result is null only if both give null.
     */
    protected IptcData readIptcData(PhotoFile photoFile) {
        IptcData iptcData;

        if (!photoFile.isJpeg()) {
            return null;
        }

        iptcData = IptcUtilsWrapper.getIptcData(photoFile);
        if (iptcData == null) {
            iptcData = IptcUtilsWrapper.readIptcIgnoreXmp(photoFile);
            if (iptcData == null) {
                return null;
            }
        }
        return iptcData;
    }

    private IptcData getIptcData() {
        return ((CaptionEditViewerActivity)mActivity).getIptcData();
    }

    /**
     * 保存されているインスタンスをフォアグランドに戻す前にBundleに格納する.
     *
     * @param outState
     *            保存されているインスタンス
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The id is captured only at save time, so it names the photo shown when the state was
        // saved.
        mPrevPhotoFileId = getCurrentPhotoFileId();
        outState.putLong(TAG_PREV_PHOTO_FILE_ID, mPrevPhotoFileId);
    }

    /**
     * インスタンスステータスを復元する.
     *
     * @param savedInstanceState
     *            復元されるインスタンス
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        mPrevPhotoFileId = savedInstanceState.getLong(TAG_PREV_PHOTO_FILE_ID);
    }
}
