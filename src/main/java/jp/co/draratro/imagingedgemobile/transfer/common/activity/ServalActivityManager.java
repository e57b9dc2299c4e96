/*
 * Tracks the app's activities through the lifecycle callbacks and runs app-wide checks at key
 * moments. Created and resumed activities are kept in two lists, and a started-minus-stopped
 * counter detects moves between background and foreground. Two flags link the callbacks: the first
 * resume after process start runs a token update and a remote version check, which can lead to a
 * force-update dialog, a privacy-policy check or a permission check. A later return from
 * background re-checks permissions only. Public helpers finish whole groups of screens, pop back
 * to the image list, or finish everything and compact the Realm database.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.activity;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity;
import jp.co.draratro.imagingedgemobile.transfer.caption.common.EnumRegionGroup;
import jp.co.draratro.imagingedgemobile.transfer.cloudsync.CloudSyncType;
import jp.co.draratro.imagingedgemobile.transfer.common.ConnectGuideDoneActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.FirebaseCrashlyticsManager;
import jp.co.draratro.imagingedgemobile.transfer.common.ForceUpdateUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.PermissionUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.PpRequestParameterUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.PpUpdateDialogUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadHistoryUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyResult;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList.GenreGroupActivity;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList.GenreItemActivity;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.wordedit.WordEditActivity;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.wordlist.WordListActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftp.CreateFtpSettingActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EditFtpSettingActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.EthernetTetheringGuideActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.FtpTransportGuideActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.help.UsbTetheringGuideActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryUtil;
import jp.co.draratro.imagingedgemobile.transfer.iptc.preset.IptcPresetEditViewerActivity;
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.CameraSettingActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.CameraVersionConfirmActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.EulaStatementActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.ImagingEdgeLinkageActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.ImagingEdgeServiceIntroActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.IntentParser;
import jp.co.draratro.imagingedgemobile.transfer.startup.JsonLoader;
import jp.co.draratro.imagingedgemobile.transfer.startup.PermissionCheckActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.PpStatementActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.PreparationActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.SafGuideActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartUpActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.UsbAutoImportSettingActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.UsbConnectGuideSelectModeActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.UsbRemoteGuideActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.WelcomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage status of created and paused activity, and do special case process(for specific activity caused by request).
 */
public class ServalActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * list of activities those are currently resumed.
     */
    private List<Activity> mActiveActivities               = new ArrayList<>();
    /**
     * Every activity between onActivityCreated and onActivityDestroyed, in creation order. The
     * finish helpers read it, but they loop over a copy so their loops are unaffected if this list
     * changes while activities are being finished.
     */
    private List<Activity> mCreatedActivities              = new ArrayList<>();
    /**
     * Stays set after the activity pauses. It is cleared only when that same activity is
     * destroyed, so it can point at a paused activity. The privacy-policy request and its dialogs
     * use it as their context.
     */
    private Activity       mLastResumedActivity            = null;
    /**
     * Started minus stopped activities. Zero means nothing is visible, so a start seen while it is
     * zero marks a return to the foreground, including a cold launch.
     */
    private int            mForegroundActivityCount        = 0;
    /**
     * Raised on each transition to the foreground and consumed by the next onActivityResumed, so
     * the permission check runs once per return rather than on every resume.
     */
    private boolean        mRunOncePerRestartFromBackground = false;
    /**
     * Dismissed and cleared in resetAos10laterInfoDialog when the last resumed activity is
     * destroyed.
     */
    private AlertDialog    mAos10laterInfoDialog           = null;

    /**
     * Keys under which DialogManager and ProgressSpinnerDialog register dialogs, so a later call
     * can find and remove exactly the dialog this class showed.
     */
    private static final String DELETE_KEY_PP_UPDATE             = "DELETE_KEY_PP_UPDATE";
    private static final String DELETE_KEY_FORCE_UPDATE          = "DELETE_KEY_FORCE_UPDATE";
    private static final String DELETE_KEY_ACTIVITY_MANAGER_PROGRESS          = "DELETE_KEY_ACTIVITY_MANAGER_PROGRESS";
    /**
     * True from process start until the first onActivityResumed. It gates the one-time sign-in
     * flag, token update and version check.
     */
    private boolean mRunOncePerBoot = true;

    /**
     * May return a paused activity, or null once that activity has been destroyed.
     */
    public Activity getLastResumedActivity() {
        return mLastResumedActivity;
    }

    /**
     * Decide whether Serval has at least one activity.
     *
     * @return if other activity is showing
     */
    public boolean isAnyActivityShowing() {
        // Based on the resumed list, so this is false while every activity is paused, for example
        // when the app is in the background.
        return getCurrentActivity() != null;
    }

    /**
     * Get current activity
     *
     * @return current activity
     */
    public Activity getCurrentActivity() {
        if (mActiveActivities == null || mActiveActivities.isEmpty()) {
            return null;
        }
        // Returns the earliest-added entry among those still resumed. When only one activity is
        // resumed, that is the foreground one.
        return mActiveActivities.get(0);
    }

    /**
     * Get current all activity
     *
     * @return current activity total
     */
    public int getCurrentActivitiesTotal() {
        // Counts stopped and backgrounded activities too, because entries leave this list only on
        // destroy.
        return mCreatedActivities == null ? 0 : mCreatedActivities.size();
    }

    /**
     * Finish all activity.
     */
    public void finishAllActivities() {
        // Copied because finishing activities leads to onActivityDestroyed removing them from
        // mCreatedActivities.
        List<Activity> copiedList = new ArrayList<>(mCreatedActivities);
        Activity startupActivity  = null;
        for (Activity activity : copiedList) {
            activity.finish();
            // After the loop this holds the last entry, the most recently created activity, which
            // serves as the context for launching StartUpActivity. With an empty list nothing is
            // launched, but Realm is still compacted.
            startupActivity = activity;
        }
        if (startupActivity != null) {
            // The application-level flag is raised before StartUpActivity is launched with
            // CLEAR_TOP.
            ServalApplication.getInstance().setIsNeedFinishApplication(true);
            startupActivity.startActivity(
                    new Intent(ServalApplication.getInstance(), StartUpActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        compactRealm();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mCreatedActivities == null) {
            mCreatedActivities = new ArrayList<>();
        }
        mCreatedActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mForegroundActivityCount == 0) {
            mRunOncePerRestartFromBackground = true;
            // Crashlytics setup runs on each move to the foreground, not only on cold start.
            FirebaseCrashlyticsManager.deleteLocalReportsIfNeeded();
            FirebaseCrashlyticsManager.setCrashlytics();
            // when app launch first
            if (mRunOncePerBoot) {
                // Only on the first foreground entry since the process started, because
                // mRunOncePerBoot is cleared by the first resume.
                AuthPreferenceUtil.setNecessityToShowSignInDialog(true);
            }
        }
        mForegroundActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (mActiveActivities == null) {
            mActiveActivities = new ArrayList<>();
        }
        mLastResumedActivity = activity;
        mActiveActivities.add(activity);

        // Old upload and FTP-server history entries are pruned on every resume, not only at
        // launch.
        FtpUploadHistoryUtil.getInstance().removeOldHistories();
        FtpServerHistoryUtil.getInstance().removeOldHistories();

        // when app launch first
        if (mRunOncePerBoot) {
            // First resume after process start. Both flags are cleared here so the
            // background-return branch cannot also fire for this same start. The permission check
            // is instead reached later through checkForceUpdate and checkLatestPpAgreed, on the
            // paths that lead there.
            updateToken(activity);
            mRunOncePerBoot = false;
            mRunOncePerRestartFromBackground = false;
            checkForceUpdate(activity);

        } else if (mRunOncePerRestartFromBackground) {
            // Consumed before checkPermissions runs, so a resume caused by checkPermissions
            // starting StartUpActivity does not repeat the check.
            mRunOncePerRestartFromBackground = false;
            checkPermissions(activity);

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mActiveActivities == null) {
            return;
        }
        mActiveActivities.remove(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When this reaches zero, the app has gone to the background, and the preference is reset
        // so the API error dialog may be shown again after the next return.
        --mForegroundActivityCount;
        if (mForegroundActivityCount == 0) {
            ServalPreferenceUtil.setUseAPIErrorDialogShown(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // clean up dialogs only when the destroyed activity is the last resumed one
        if (mLastResumedActivity != null && mLastResumedActivity.equals(activity)) {
            resetProgressDialog();
            resetUpdateDialog();
            resetPpUpdateDialog();
            resetAos10laterInfoDialog();
            mLastResumedActivity = null;
        }

        if (mCreatedActivities == null) {
            return;
        }
        mCreatedActivities.remove(activity);

        // When the last tracked activity goes, Realm is compacted. The exception is when that
        // activity is CaptionEditViewerActivity, in which case the compaction is skipped.
        if (mCreatedActivities.size() == 0) {
            if (activity instanceof CaptionEditViewerActivity) {
                return;
            }
            // when all activities are destroyed
            onAllActivitiesDestroyed();
        }
    }

    /**
     * This method is called when all registered Activities calls onDestroy method.
     */
    private void onAllActivitiesDestroyed() {
        // when all activities are destroyed
        compactRealm();
    }

    /**
     * Skipped for the welcome, linkage, service-intro and permission screens. For any other
     * first-resumed activity, an AutoTokenUpdater bound to it is run.
     */
    private void updateToken(Activity activity) {
        if (activity instanceof WelcomeActivity
                || activity instanceof ImagingEdgeLinkageActivity
                || activity instanceof ImagingEdgeServiceIntroActivity
                || activity instanceof PermissionCheckActivity) {
            return;
        }

        AutoTokenUpdater autoTokenUpdater = new AutoTokenUpdater(activity);
        autoTokenUpdater.run();
    }

    private void compactRealm() {
        DebugLogger.d("start realm compact");
        // Compacts the Realm file described by a default RealmConfiguration built on the spot,
        // with log lines around it.
        Realm.compactRealm(new RealmConfiguration.Builder().build());
        DebugLogger.d("end realm compact");
    }

    /**
     * Startup and agreement screens are exempt. For any other screen with a missing permission,
     * the app is reduced to StartUpActivity: one is started if none exists, and every other
     * created activity is finished.
     */
    private void checkPermissions(Activity activity) {

        DebugLogger.d(activity.toString());

        // skip startup and agreement screens
        if (!((activity instanceof WelcomeActivity) || (activity instanceof ImagingEdgeLinkageActivity)
                || (activity instanceof ImagingEdgeServiceIntroActivity)
                || (activity instanceof PermissionCheckActivity)
                || (activity instanceof PpStatementActivity)
                || (activity instanceof EulaStatementActivity)
                || (activity instanceof StartUpActivity))
        ) {
            // all permission granted
            if (PermissionUtil.isAllPermissionGranted()) {
                DebugLogger.d("all granted OK.");
                return;
            }

            // Snapshot taken before startActivity, so a StartUpActivity launched here is not in
            // the list and is not finished by the loop below.
            List<Activity> list = new ArrayList<>(mCreatedActivities);
            if (!containsStartUpActivity(list)) {
                activity.startActivity(new Intent(activity, StartUpActivity.class));
            }

            // Destroy all the non StartUpActivity.
            for (Activity createdActivity : list) {
                if (createdActivity instanceof StartUpActivity) {
                    continue;
                }
                createdActivity.finish();
            }
        } else {
            DebugLogger.d("skip checking StartUpActivity.");
        }
    }

    /**
     * Linear scan that stops at the first StartUpActivity. A null list counts as not containing
     * one.
     */
    private boolean containsStartUpActivity(List<Activity> activityList) {
        if (activityList == null) {
            return false;
        }
        boolean contains = false;
        for (Activity activity : activityList) {
            if (activity instanceof StartUpActivity) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * finishing all connect guide activities.
     */
    public void removeConnectGuideActivities() {
        // Each created activity falls through a chain of type tests spread over three methods: the
        // generic guides, then USB connect guides, then USB mass-storage guides. An activity
        // matching any tested type is finished once, and all others are left alone.
        List<Activity> list = new ArrayList<>(mCreatedActivities);
        for (Activity activity : list) {
            if (activity instanceof FtpTransportGuideActivity) {
                activity.finish();
            } else if (activity instanceof ConnectGuideDoneActivity) {
                activity.finish();
            } else if (activity instanceof UsbRemoteGuideActivity) {
                activity.finish();
            } else {
                removeUSBConnectGuideActivities(activity);
            }
        }
    }

    /**
     * Second stage of the chain started in removeConnectGuideActivities. Anything not matched here
     * is passed on to the mass-storage stage.
     */
    private void removeUSBConnectGuideActivities(Activity activity) {
        if (activity instanceof UsbConnectGuideSelectModeActivity) {
            activity.finish();
        } else if (activity instanceof UsbTetheringGuideActivity) {
            activity.finish();
        } else if (activity instanceof EthernetTetheringGuideActivity) {
            activity.finish();
        } else {
            removeUSBMassStorageGuideActivities(activity);
        }
    }

    /**
     * Last stage of the chain. An activity matching none of these types is left running.
     */
    private void removeUSBMassStorageGuideActivities(Activity activity) {
        if (activity instanceof CameraVersionConfirmActivity) {
            activity.finish();
        } else if (activity instanceof PreparationActivity) {
            activity.finish();
        } else if (activity instanceof CameraSettingActivity) {
            activity.finish();
        } else if (activity instanceof SafGuideActivity) {
            activity.finish();
        } else if (activity instanceof UsbAutoImportSettingActivity) {
            activity.finish();
        }
    }

    /**
     * Pop the activities, when cloudSyncType is Caption Dictionary, FTP Upload Preset, IPTC Metadata Preset and Caption Template.
     *
     * @param cloudSyncType datatype of cloud sync
     */
    public void removeCloudSyncTypeActivities(CloudSyncType cloudSyncType) {

        // A snapshot is taken so finishing activities inside the loops cannot disturb iteration. A
        // null cloudSyncType throws NullPointerException at the switch.
        List<Activity> list;
        list = new ArrayList<>(mCreatedActivities);

        switch (cloudSyncType) {

            case CAPTION_DICTIONARY:
                for (Activity activity : list) {
                    if (activity instanceof WordEditActivity) {
                        activity.finish();
                    } else if (activity instanceof WordListActivity) {
                        activity.finish();
                    } else if (activity instanceof GenreGroupActivity) {
                        activity.finish();
                    } else if (activity instanceof GenreItemActivity) {
                        activity.finish();
                    } else if (activity instanceof ImageListActivity) {
                        // ImageListActivity is only logged and stays open, so the user returns to
                        // it once the dictionary screens above it are finished.
                        DebugLogger.w("DictionaryListActivity is onDestory.");
                    }
                }
                break;
            case FTP_UPLOAD_PRESET:
                for (Activity activity : list) {
                    if (activity instanceof CreateFtpSettingActivity) {
                        activity.finish();
                    }
                    // This is a separate if rather than an else-if, so every activity is tested
                    // against EditFtpSettingActivity even after the CreateFtpSettingActivity test.
                    if (activity instanceof EditFtpSettingActivity) {
                        activity.finish();
                    } else if (activity instanceof ImageListActivity) {
                        DebugLogger.w("FtpSettingListActivity is onDestory.");
                    }
                }
                break;
            case IPTC_METADATA_PRESET:
                for (Activity activity : list) {
                    if (activity instanceof IptcPresetEditViewerActivity) {
                        activity.finish();
                    } else if (activity instanceof ImageListActivity) {
                        DebugLogger.w("IptcListActivity is onDestory.");
                    }
                }
                break;
            case CAPTION_TEMPLATE:
                for (Activity activity : list) {
                    if (activity instanceof CaptionEditViewerActivity) {
                        activity.finish();
                    } else if (activity instanceof ImageListActivity) {
                        DebugLogger.w("CaptionTemplateListActivity is onDestory.");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pop and transition to the ImageList screen.
     *
     * @param currentActivity The current activity.
     */
    public void popToImageListActivity(Activity currentActivity) {
        // Does nothing for a null or already finishing activity.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            Intent intent = new Intent(currentActivity, ImageListActivity.class);
            // REORDER_TO_FRONT brings an existing ImageListActivity forward instead of stacking a
            // new one. The extra asks that instance to close its connect-guide dialog. The current
            // activity and its affinity group are then finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("closeConnectGuideDialog", true);
            currentActivity.startActivity(intent);
            currentActivity.finish();
            ActivityCompat.finishAffinity(currentActivity);
        }
    }

    /**
     * Request and check whether an update is required.
     *
     * @param activity Current lifecycle held activity
     */
    private void checkForceUpdate(Activity activity) {

        // StartUpActivity skips the remote version file and goes straight to the privacy-policy
        // step, which for this screen means the permission check.
        if (activity instanceof StartUpActivity) {
            checkLatestPpAgreed(activity);
            return;
        }

        // The spinner is shown in preExecute and dismissed in postExecute or cancel. The flow
        // continues only from postExecute.
        new JsonLoader(new JsonLoader.JsonLoaderCallback() {
            @Override
            public void preExecute() {
                showProgressDialog(activity);
            }

            @Override
            public void postExecute(JSONObject jsonObject) {
                resetProgressDialog();
                // No config was obtained, so the app proceeds as if no update were required.
                if (jsonObject == null) {
                    checkLatestPpAgreed(activity);
                } else {
                    try {
                        // A missing key makes getString throw JSONException, which is caught below
                        // and also treated as no update required.
                        final String minVerCode        = jsonObject.getString("minVerCode");
                        final String minVerPackageName = jsonObject.getString("minVerPackageName");
                        final String updateUrl         = jsonObject.getString("updateUrl");
                        final long   minVersionCode    = Long.parseLong(minVerCode);

                        // The config names a different package. If that app is installed, the
                        // dialog offers to open it; otherwise the force-update dialog points at
                        // updateUrl.
                        if (!activity.getPackageName().equals(minVerPackageName)) {
                            if (ForceUpdateUtil.isAppInstalled(activity, minVerPackageName)) {
                                // skip when the activity is gone or finishing
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                resetUpdateDialog();
                                final DialogBuilder builder = ForceUpdateUtil.createNewAppOpenDialog(activity, minVerPackageName);
                                builder.setDeleteKey(DELETE_KEY_FORCE_UPDATE);
                                DialogManager.getInstance().putDialog(null, builder);

                            } else {
                                showForceUpdateDialog(activity, updateUrl);
                            }

                        } else if (230250522L < minVersionCode) {
                            showForceUpdateDialog(activity, updateUrl);
                        } else {
                            // 强制更新区间已经过了，需要清除它的起始时间
                            ForceUpdateUtil.resetForceUpdateGracePeriodStartTime();
                            checkLatestPpAgreed(activity);
                        }
                    } catch (JSONException ignore) {
                        checkLatestPpAgreed(activity);
                    }
                }
            }

            @Override
            public void cancel() {
                // Cancelling only removes the spinner. Neither the privacy-policy check nor the
                // permission check follows on this path.
                resetProgressDialog();
            }
        }).execute(new String[]{WebRequestConst.VERSION_CONFIG_FILE_URL});
    }


    /**
     * Startup and agreement screens go directly to the permission check. Other screens send the
     * privacy-policy request using mLastResumedActivity, not the parameter, and a failed or empty
     * response ends the flow without any further check.
     */
    private void checkLatestPpAgreed(Activity activity) {
        if (activity instanceof StartUpActivity
                 || activity instanceof WelcomeActivity
                 || activity instanceof EulaStatementActivity
                 || activity instanceof PpStatementActivity
        ) {
            checkPermissions(activity);
        } else {
            PpRequestParameterUtil.sendPpRequest(mLastResumedActivity, false, new GetPrivacyPolicyListener() {
                @Override
                public void onPrivacyPolicyResponse(WebRequestManager.ResponseStatus responseStatus, GetPrivacyPolicyResult result) {
                    // success
                    if (responseStatus == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
                        // Only a successful, non-null response reaches the comparison. Any other
                        // outcome is silently dropped.
                        compareLatestResponse(result);
                    }
                }
            });
        }
    }

    /**
     * Pop up dialog for force update
     *
     * @param activity Current lifecycle held activity
     * @param updateUrl The url to open for updating
     */
    private void showForceUpdateDialog(Activity activity, String updateUrl) {

        // skip when the activity is gone or finishing
        if (activity != null && !activity.isFinishing()) {
            resetUpdateDialog();
            final DialogBuilder builder = ForceUpdateUtil.createUpdateDialog(activity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The store or download page is opened before exitApp, so the view
                            // intent is dispatched while the process is still alive.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                            exitApp(activity);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setDeleteKey(DELETE_KEY_FORCE_UPDATE);
            DialogManager.getInstance().putDialog(null, builder);
        }
    }

    /**
     * Remove the update prompt dialog(if it is still displayed).
     */
    private void resetUpdateDialog() {
        // Safe to call when nothing is registered under the key. It is used both before showing a
        // new update dialog and on destroy of the last resumed activity.
        DialogManager.getInstance().delete(null, DELETE_KEY_FORCE_UPDATE);
    }


    private void resetPpUpdateDialog() {
        DialogManager.getInstance().delete(null, DELETE_KEY_PP_UPDATE);
    }

    /**
     * Open the progress spinner
     *
     * @param activity Current lifecycle held activity
     */
    private void showProgressDialog(Activity activity) {
        // skip when the activity is gone or finishing
        if (activity != null && !activity.isFinishing()) {
            // Any spinner already under this key is dismissed first, so repeated calls never stack
            // spinners.
            resetProgressDialog();
            ProgressSpinnerDialog.show(activity,
                    null,
                    activity.getString(R.string.str_common_label_processing),
                    DELETE_KEY_ACTIVITY_MANAGER_PROGRESS,
                    null);
        }
    }

    /**
     * Exit the progress spinner
     */
    private void resetProgressDialog() {
        ProgressSpinnerDialog.dismiss(DELETE_KEY_ACTIVITY_MANAGER_PROGRESS);
    }

    private void resetAos10laterInfoDialog() {
        if (mAos10laterInfoDialog != null) {
            // The reference is cleared only if the dialog was showing. A dialog that was already
            // hidden keeps its reference.
            if (mAos10laterInfoDialog.isShowing()) {
                mAos10laterInfoDialog.dismiss();
                mAos10laterInfoDialog = null;
            }
        }
    }

    public void exitApp(Activity activity) {
        // The affinity's activities are finished first, then the process is killed outright, so no
        // later lifecycle code of this class runs.
        ActivityCompat.finishAffinity(activity);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * If an update is needed, a dialog is shown on the last resumed activity. Its "now" button
     * opens PpStatementActivity with the response's URL, region group, server date and version,
     * reading mLastResumedActivity at click time. Otherwise the user's selected region is stored
     * as the agreed region and the local agreement date is compared against the result.
     */
    private void compareLatestResponse(GetPrivacyPolicyResult result) {
        if (result.isUpdateNeeded()) {
            boolean isAgreedMinimumVersion = EnumRegionGroup.isAgreedMinimumVersion(result.getRegionGroup());
            PpUpdateDialogUtil.showPpUpdateDialog(mLastResumedActivity,
                    null,
                    isAgreedMinimumVersion,
                    new PpUpdateDialogUtil.PpUpdateButtonCallback() {
                        @Override
                        public void onClickNow() {
                            movePpActivity(result, mLastResumedActivity);
                        }

                        @Override
                        public void onClickLater() {
                        }
                    });
        } else {
            // if you agreed with the previous pp
            ServalPreferenceUtil.setAgreedPpRegion(ServalPreferenceUtil.getUserSelectedRegion());
            PpRequestParameterUtil.compareLocalPpAgreeDate(result);
        }
    }

    private void movePpActivity(GetPrivacyPolicyResult result, Activity activity) {
        // Skipped when the last resumed activity is gone or finishing, for example if the user
        // tapped the button while leaving the screen.
        if (activity != null && !activity.isFinishing()) {
            PpStatementActivity.startActivity(
                    activity,
                    IntentParser.EnumActivityFrom.ACTIVITY_FROM_START,
                    result.getURL(),
                    result.getRegionGroup(),
                    result.getServerDate(),
                    result.getPpVersion());
        }
    }
}
