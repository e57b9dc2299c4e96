/*
 * Hosts the IPTC editing screen for one photo, chosen by the photo file id in the launching
 * intent. With a valid id, onCreate builds the edit, prediction bar, over-length dialog and action
 * bar composables, binds the stored field customizations to the layout and registers a service
 * listener, which onDestroy removes. Going back saves the edits, and a completed transcription of
 * the same photo reloads its IPTC data into the editor.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.edit;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditViewerActivityBinding;
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcPredictionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.iptc.ShowIptcValueOverLengthDialogComposable;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView;

public class IptcEditViewerActivity extends CommonActivity {

    /**
     * Marks a missing id: a launch without ARGS_PHOTOFILE_ID reads -1, fails the greater-than
     * check in onCreate, and only an error is logged.
     */
    private static final long PHOTO_FILE_ID_DEFAULT = -1;
    private IptcEditViewerActivityBinding mBinding;

    public IptcEditViewerActivity() {
        super("UI-PHOTO_DETALES-IPTC_EDIT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.iptc_edit_viewer_activity);
        mPhotoFileId = getIntent().getLongExtra("ARGS_PHOTOFILE_ID", PHOTO_FILE_ID_DEFAULT);
        // Ids of 0 and above pass; with -1 neither the composables nor the listener are created,
        // which is why onBackInvoked checks for null.
        if (mPhotoFileId > PHOTO_FILE_ID_DEFAULT) {
            final String IPTC_EDIT_SCREEN_TITLE = getResources().getString(R.string.str_picture_details_iptc_edit_screen_title);
            IptcPredictionBarComposable iptcPredictionBarComposable = new IptcPredictionBarComposable(this);
            mIptcEditViewerEditComposable = new IptcEditViewerEditComposable(this, iptcPredictionBarComposable, mPhotoFileId, mBinding);
            mComposables.add(mIptcEditViewerEditComposable);
            mComposables.add(iptcPredictionBarComposable);
            // The over-length dialog is handed the edit composable's data object, so it has to be
            // built after mIptcEditViewerEditComposable.
            mComposables.add(new ShowIptcValueOverLengthDialogComposable(this, savedInstanceState, mIptcEditViewerEditComposable.getIptcData()));
            mComposables.add(new CustomActionBarComposable(this, IPTC_EDIT_SCREEN_TITLE));
            mComposables.add(new CustomActionBarComposable(this, IPTC_EDIT_SCREEN_TITLE));
            // Field names and visibility come from the stored custom info JSON and are bound to
            // the layout, so the screen shows the user's customizations.
            String jsonString = IptcFieldCustomDAO.loadIptcCustomInfo();
            IptcFieldCustomInfo iptcFieldCustomInfo = new IptcFieldCustomInfo(jsonString);
            mBinding.setIptcCustomInfo(iptcFieldCustomInfo);
            // Pushes the data into the editor only on a fresh start, not when the activity is
            // recreated with saved state.
            if (savedInstanceState == null) {
                mIptcEditViewerEditComposable.setIptcData(mIptcEditViewerEditComposable.getIptcData());
            }
            initReceiver();
        } else {
            DebugLogger.e("invalid photo file id. " + mPhotoFileId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new ActionScreenView().sendLog(EnumActionScreenView.IPTC_EDIT_VIEW);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ServiceEventReceiver.getInstance().removeListener(mServiceEventListener);
    }

    @Override
    public void onBackInvoked() {
        // not created when the photo file id was invalid
        if (mIptcEditViewerEditComposable != null) {
            mIptcEditViewerEditComposable.saveData();
        }
    }

    private void initReceiver() {
        mServiceEventListener = new ServiceEventListener() {
            @Override
            public void onTranscriptCompleted(long photoFileId) {
                // Events for other photos are ignored.
                if (photoFileId != mPhotoFileId) {
                    return;
                }
                PhotoFile photo = PhotoFileObserver.getInstance().getPhotoFile(photoFileId);
                // Reloads only when the observer knows the photo and its automatic voice insertion
                // is done; a null photo is skipped.
                if (photo != null && photo.getAutoVoiceInsertState().isInserted()) {
                    mIptcEditViewerEditComposable.setIptcData(mIptcEditViewerEditComposable.getIptcData());
                }
            }
        };
        ServiceEventReceiver.getInstance().addListener(mServiceEventListener);
    }

    private IptcEditViewerEditComposable mIptcEditViewerEditComposable = null;
    private long mPhotoFileId = PHOTO_FILE_ID_DEFAULT;
    private ServiceEventListener mServiceEventListener = null;
}
