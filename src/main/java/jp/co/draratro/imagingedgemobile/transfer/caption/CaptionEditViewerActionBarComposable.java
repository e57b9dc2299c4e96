/*
 * Drives the action bar and back navigation of the caption editing screen, and saves a caption
 * template when the screen edits one. The constructor binds the custom back button, then sets the
 * action bar title by activity type: the IPTC edit title for the IPTC types, the template's title
 * for template editing, and none for caption editing. In template mode the template DTO is kept
 * across pause and resume through a BackupForSleep and across recreation through the saved
 * instance state bundle. Its title and caption at construction are kept for change detection. The
 * toolbar home item, the custom back button and the system back all run through
 * updateCaptionTemplate in template mode, which keeps the screen open when the edited title
 * duplicates another template's.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;
import java.util.Objects;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.common.BackupForSleep;
import jp.co.draratro.imagingedgemobile.transfer.caption.common.EnumActivityType;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper;
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDAO;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO;

/**
 * Caption Edit Viewer Action Bar Composable Class
 */
class CaptionEditViewerActionBarComposable extends AbstractCaptionEditViewerComposable {
    /**
     * Bundle key under which onSaveInstanceState stores the template DTO and
     * onRestoreInstanceState reads it back.
     */
    private static final String CURRENT_CAPTION_TEMPLATE_DTO = "CURRENT_CAPTION_TEMPLATE_DTO";
    /**
     * Template being edited; it is set only in TEMPLATE_EDIT mode and stays null otherwise.
     */
    private CaptionTemplateDTO mTemplateDto;
    /**
     * Copy of the template taken in onPause; it is non-null only between a TEMPLATE_EDIT pause and
     * the next resume or restore.
     */
    private BackupForSleep mBackupForSleep;
    private ImageButton mCustomBackButton;
    // Values before editing, used to detect changes
    private String mBeforeTitle = null;
    private String mBeforeCaption = null;
    /**
     * Created only for TEMPLATE_EDIT and released in onDestroy; the other modes leave it null.
     */
    private CaptionTemplateDAO mCaptionTemplateDAO;

    CaptionEditViewerActionBarComposable(@NonNull AppCompatActivity activity,
                                         CaptionTemplateDTO captionTemplateDTO,
                                         @NonNull CustomActionBarComposable customActionBarComposable) {
        super(activity);
        // Set up back button
        setCustomBackButton();
        EnumActivityType type = super.getActivityType();
        // CAPTION_EDIT returns early, so no action bar is created here and the template fields
        // stay null.
        if (EnumActivityType.CAPTION_EDIT == type) {
            return;
        }
        switch (type) {
            case IPTC_EDIT:
            case IPTC_PRESET:
                customActionBarComposable.createCustomActionBar(mActivity.getResources().getString(R.string.str_picture_details_iptc_edit_screen_title));
                break;
            case TEMPLATE_EDIT:
                mCaptionTemplateDAO = new CaptionTemplateDAO();
                mTemplateDto = captionTemplateDTO;
                // The title and caption captured here are the baseline that updateCaptionTemplate
                // compares against, both for the duplicate-title check and for the sync status.
                mBeforeTitle = mTemplateDto.getTitle();
                mBeforeCaption = mTemplateDto.getCaption();
                // Falls back to an empty title when no template or no title was given.
                customActionBarComposable.createCustomActionBar((captionTemplateDTO != null && mTemplateDto.getTitle() != null) ? mTemplateDto.getTitle() : "");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLogger.d();
        if (mBackupForSleep != null) {
            // Applies the copy taken in onPause, then clears the backup so a later resume does not
            // apply an older copy again.
            mTemplateDto = mBackupForSleep.getTemplateDto();
            mBackupForSleep = null;
        }
    }

    @Override
    public void onPause() {
        DebugLogger.d();
        if (EnumActivityType.TEMPLATE_EDIT == super.getActivityType()) {
            // The backup is taken before super.onPause, so it holds the template as it stands when
            // the screen leaves the foreground.
            mBackupForSleep = new BackupForSleep(mTemplateDto);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        DebugLogger.d();
        // The null check covers every non-template mode, where the DAO was never created.
        if (mCaptionTemplateDAO != null) {
            mCaptionTemplateDAO.onDestroy();
            mCaptionTemplateDAO = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Binds the back button again after a configuration change, because setupBindObject looks
        // the view up anew with findViewById.
        setCustomBackButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLogger.d();
        if (EnumActivityType.TEMPLATE_EDIT == super.getActivityType()) {
            outState.putParcelable(CURRENT_CAPTION_TEMPLATE_DTO, mTemplateDto);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLogger.d();
        // Drops any pending pause backup, so the next resume keeps the template restored from the
        // bundle.
        mBackupForSleep = null;
        if (EnumActivityType.TEMPLATE_EDIT == super.getActivityType()) {
            mTemplateDto = savedInstanceState.getParcelable(CURRENT_CAPTION_TEMPLATE_DTO);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLogger.d();
        // Only the home item is handled here; every other item goes to the superclass, and its
        // answer is returned.
        boolean isProcessed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                execBackButton();
                break;
            default:
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return isProcessed;
    }

    @Override
    public void onBackPressed() {
        DebugLogger.d();
        if (EnumActivityType.TEMPLATE_EDIT == getActivityType()) {
            // Back is ignored when the save check fails, for example on a duplicate title, which
            // leaves the user on the screen with the error dialog.
            if (updateCaptionTemplate()) {
                super.onBackPressed();
            }
        } else {
            // Non-template modes set the activity result before closing.
            super.setActivityResult();
            super.onBackPressed();
        }
    }

    protected void setupBindObject() {
        DebugLogger.d();
        mCustomBackButton = mActivity.findViewById(R.id.menu_back_button);

        // The custom back button shows only for CAPTION_EDIT; the other modes use the action bar
        // created in the constructor.
        if (EnumActivityType.CAPTION_EDIT == super.getActivityType()) {
            mCustomBackButton.setVisibility(View.VISIBLE);
        } else {
            mCustomBackButton.setVisibility(View.GONE);
        }
    }

    protected void setupListener() {
        DebugLogger.d();
        mCustomBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                execBackButton();
            }
        });
    }

    /**
     * Binding must run first, because setupListener dereferences the button that setupBindObject
     * finds.
     */
    public void setCustomBackButton() {
        setupBindObject();
        setupListener();
    }

    /**
     * Copies the editor text into the template, checks for a duplicate title, takes sync data from
     * the stored copy, sets the sync status and writes the template. It returns false only when
     * the duplicate check fails.
     */
    private boolean updateCaptionTemplate() {
        // Save the caption when the back button was clicked.
        final String caption = super.getCaptionEditor().getCaptionData();
        mTemplateDto.setCaption((caption != null) ? caption : "");
        // Input check
        if (!Objects.equals(mBeforeTitle, mTemplateDto.getTitle())) {
            if (mCaptionTemplateDAO.existsSameTitleCaption(mTemplateDto, mTemplateDto, null)) {
                DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3)
                        .setMessage(mActivity, R.string.str_caption_template_error_duplicate_title_created)
                        .setPositiveButton(mActivity, android.R.string.ok, null);
                // The dialog is queued under this screen's display name, and returning false keeps
                // the screen open.
                DialogManager.getInstance().putDialog(mDisplayName, builder);
                return false;
            }
        }
        // Carry over the sync information of the stored template
        final CaptionTemplateDTO existTemplate = mCaptionTemplateDAO.get(mTemplateDto.getId());
        if (existTemplate != null) {
            mTemplateDto.setSyncDate(existTemplate.getSyncDate());
            mTemplateDto.setStatus(existTemplate.getStatus());
        }
        mTemplateDto.setModifiedDate(new Date());
        // ADDED and MODIFIED are left as they are. Any other status becomes MODIFIED when the
        // title or caption changed from the baseline, and MODIFIED_NO_CHANGE otherwise. For
        // example, a stored template with another status whose caption went from "a" to "ab"
        // becomes MODIFIED.
        if (mTemplateDto.getStatus() != CloudSyncHelper.EnumObjectSyncStatus.ADDED &&
                mTemplateDto.getStatus() != CloudSyncHelper.EnumObjectSyncStatus.MODIFIED) {
            CloudSyncHelper.EnumObjectSyncStatus objectSyncStatus = CloudSyncHelper.EnumObjectSyncStatus.MODIFIED_NO_CHANGE;
            if (!mTemplateDto.getTitle().equals(mBeforeTitle) || !mTemplateDto.getCaption().equals(mBeforeCaption)) {
                objectSyncStatus = CloudSyncHelper.EnumObjectSyncStatus.MODIFIED;
            }
            mTemplateDto.setStatus(objectSyncStatus);
        }
        // Update the edit caption template to database
        try {
            // A failed write is only logged; the method still returns true and the screen closes.
            mCaptionTemplateDAO.add(mTemplateDto);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }

        return true;
    }

    private void execBackButton() {
        if (EnumActivityType.TEMPLATE_EDIT == getActivityType()) {
            if (updateCaptionTemplate()) {
                mActivity.finish();
            }
        } else {
            // Only this activity remains: open the image list
            if (ServalApplication.getInstance().getActivityManager().getCurrentActivitiesTotal() == 1) {
                Intent intent = new Intent(mActivity, ImageListActivity.class);
                mActivity.startActivity(intent);
            } else {
                super.setActivityResult();
            }
            mActivity.finish();
        }
    }
}
