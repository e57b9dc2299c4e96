/*
 * Runs imports from other apps as a queued foreground service, copying MediaStore images (and, for
 * the old-directory source, their paired audio) into the app's own folders and registering each
 * copy. A static start method posts a progress notification, records its intent's hash and a
 * cleared cancel flag, and starts the service. onHandleIntent then runs only the newest,
 * uncanceled intent of each kind and dispatches to importPhotoOnly or importFromOldTtad. Those
 * methods share a per-item pattern: send action events, copy, hand the copy to proceedImportTask,
 * update progress, then post one result notification and clear the importing preference. Cancel
 * requests reach the running loop through the static AtomicBoolean flags, which the registered
 * ServiceEventListener sets.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.IEMobileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.CreatorsAppPhotoFileSearcher;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingPhotoFileFactory;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreDataItem;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.EnumNotificationId;
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventIntentUtils;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.ActionImportOtherSendUtil;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.ActionOtherSendItem;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction.EnumImportErrorDescription;

import kotlin.Pair;

public class ImportFromOtherAppService extends IntentService {
    /**
     * Receives cancel broadcasts while the service is alive; onCreate registers it and onDestroy
     * removes it. A null target is ignored. Each known target sets its static cancel flag, which
     * the import loop polls between items.
     */
    private ServiceEventListener mEventListener = new ServiceEventListener() {
        @Override
        public void onCancelImportFromOther(EnumImportOther target, int count) {
            if (target == null) {
                return;
            }
            switch (target) {
                case IEM:
                    cancelImportFromIem();
                    break;
                case XPERIA:
                    cancelImportFromXperia();
                    break;
                case OLD_TTAD:
                    cancelImportFromOldTtad();
                    break;
                default:
                    break;
            }
            // When the canceled target is the one this instance last started, its import loop
            // posts its own cancel notification. Any other target may have no loop running to do
            // so, so the listener posts one here with zero completed.
            if (target != mCurrentImportTarget) {
                showImportCancelNotification(target, count, 0);
            }
        }
    };

    private static final String EXTRA_TARGET_LIST =
            "jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EXTRA_TARGET_LIST";

    private static final String EXTRA_NOTIFICATION =
            "jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EXTRA_NOTIFICATION";
    /**
     * Carries the hash of the intent it is stored in, so onHandleIntent can compare it with the
     * matching sActive field.
     */
    private static final String EXTRA_INTENT_HASH =
            "jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EXTRA_TARGET_LIST_AUDIO";

    public static final String ACTION_IEM = "jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.IEM";
    public static final String ACTION_XPERIA = "jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.XPERIA";
    public static final String ACTION_OLD_TTAD = "jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.OLD_TTAD";

    /**
     * Hash of the most recent intent each start method sent. A queued older intent of the same
     * kind no longer matches and is skipped rather than imported twice.
     */
    private static int sActiveIemIntent = 0;
    private static int sActiveXperiaIntent = 0;
    private static int sActiveOldTtadIntent = 0;

    /**
     * Per-source cancel flags shared between the cancel listener and the worker thread running
     * onHandleIntent. Each start method clears its own flag before queuing new work.
     */
    private static AtomicBoolean sIemCancelFlag = new AtomicBoolean(false);
    private static AtomicBoolean sXperiaCancelFlag = new AtomicBoolean(false);
    private static AtomicBoolean sOldTtadCancelFlag = new AtomicBoolean(false);

    /**
     * Source whose import this instance last started. The listener reads it to avoid a duplicate
     * cancel notification.
     */
    private EnumImportOther mCurrentImportTarget;

    /**
     * Posts the initial notification before the service runs and passes that same Notification in
     * the intent. startForeground can then use it without building another, under the id the
     * service's later updates also use.
     */
    public static void startImportFromIem(ArrayList<MediaStoreDataItem> targetList) {
        sIemCancelFlag.set(false);
        Notification notification = NotificationUtil.createImportFromIemNotificationBuilder(ServalApplication.getInstance(), targetList.size(), true).build();
        // Assigning the field replaces the builder's flags with FLAG_NO_CLEAR alone, so the user
        // cannot swipe the progress notification away.
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationUtil.show(EnumNotificationId.IMPORT_FROM_IEM, notification);
        Intent intent = new Intent(ServalApplication.getInstance(), ImportFromOtherAppService.class);
        intent.setAction(ACTION_IEM);
        intent.putParcelableArrayListExtra(EXTRA_TARGET_LIST, targetList);
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        intent.putExtra(EXTRA_INTENT_HASH, intent.hashCode());
        sActiveIemIntent = intent.hashCode();
        ServalApplication.getInstance().startForegroundService(intent);
    }

    /**
     * Same sequence as startImportFromIem, using the Xperia notification id, action, hash field
     * and cancel flag.
     */
    public static void startImportFromXperia(ArrayList<MediaStoreDataItem> targetList) {
        sXperiaCancelFlag.set(false);
        Notification notification = NotificationUtil.createImportFromXperiaNotificationBuilder(ServalApplication.getInstance(), targetList.size(), true).build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationUtil.show(EnumNotificationId.IMPORT_FROM_XPERIA, notification);
        Intent intent = new Intent(ServalApplication.getInstance(), ImportFromOtherAppService.class);
        intent.setAction(ACTION_XPERIA);
        intent.putParcelableArrayListExtra(EXTRA_TARGET_LIST, targetList);
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        intent.putExtra(EXTRA_INTENT_HASH, intent.hashCode());
        sActiveXperiaIntent = intent.hashCode();
        ServalApplication.getInstance().startForegroundService(intent);
    }

    /**
     * Same sequence for the old-directory source. The list holds image items; importFromOldTtad
     * pairs them with audio later.
     */
    public static void startImportFromOldTtad(ArrayList<MediaStoreDataItem> targetPhotoList) {
        sOldTtadCancelFlag.set(false);
        Notification notification = NotificationUtil.createImportFromOldTtadNotificationBuilder(ServalApplication.getInstance(), targetPhotoList.size(), true).build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationUtil.show(EnumNotificationId.IMPORT_FROM_OLD_DIRECTORY, notification);
        Intent intent = new Intent(ServalApplication.getInstance(), ImportFromOtherAppService.class);
        intent.setAction(ACTION_OLD_TTAD);
        intent.putParcelableArrayListExtra(EXTRA_TARGET_LIST, targetPhotoList);
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        intent.putExtra(EXTRA_INTENT_HASH, intent.hashCode());
        sActiveOldTtadIntent = intent.hashCode();
        ServalApplication.getInstance().startForegroundService(intent);
    }

    public ImportFromOtherAppService() {
        super("ImportFromOtherAppService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLogger.d();
        // Registering here lets cancel events reach this instance even while onHandleIntent is
        // busy with a long import.
        ServiceEventReceiver.getInstance().addListener(mEventListener);
    }

    @Override
    public void onDestroy() {
        DebugLogger.d();
        ServiceEventReceiver.getInstance().removeListener(mEventListener);
        super.onDestroy();
    }

    /**
     * IntentService calls this on its single worker thread, one intent at a time. A cancel or a
     * newer start can therefore arrive while an older intent still waits in the queue. Every
     * started intent must call startForeground, because the start methods use
     * startForegroundService; skipped intents do so through skipForeground.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // A missing extra reads as 0, which matches an sActive field only while that field is
        // still at its initial 0.
        int intentTargetHash = intent.getIntExtra(EXTRA_INTENT_HASH, 0);
        Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
        switch (action) {
            case ACTION_IEM:
                // skip a stale intent or a canceled action
                if (intentTargetHash == sActiveIemIntent && !sIemCancelFlag.get()) {
                    mCurrentImportTarget = EnumImportOther.IEM;
                    // The notification id is the enum ordinal, the same number skipForeground
                    // matches against active notifications.
                    startForeground(EnumNotificationId.IMPORT_FROM_IEM.ordinal(), notification);
                    importFromIem(intent);
                } else {
                    skipForeground(EnumNotificationId.IMPORT_FROM_IEM, notification);
                }
                break;
            case ACTION_XPERIA:
                // skip a stale intent or a canceled action
                if (intentTargetHash == sActiveXperiaIntent && !sXperiaCancelFlag.get()) {
                    mCurrentImportTarget = EnumImportOther.XPERIA;
                    startForeground(EnumNotificationId.IMPORT_FROM_XPERIA.ordinal(), notification);
                    importFromXperia(intent);
                } else {
                    skipForeground(EnumNotificationId.IMPORT_FROM_XPERIA, notification);
                }
                break;
            case ACTION_OLD_TTAD:
                // skip a stale intent or a canceled action
                if (intentTargetHash == sActiveOldTtadIntent && !sOldTtadCancelFlag.get()) {
                    mCurrentImportTarget = EnumImportOther.OLD_TTAD;
                    startForeground(EnumNotificationId.IMPORT_FROM_OLD_DIRECTORY.ordinal(), notification);
                    importFromOldTtad(intent);
                } else {
                    skipForeground(EnumNotificationId.IMPORT_FROM_OLD_DIRECTORY, notification);
                }
                break;
            default:
                // DO NOTHING
                break;
        }

        // DETACH ends foreground state but leaves the notification shown. The final result
        // notification, posted under the same id, therefore stays visible after the service stops.
        stopForeground(STOP_FOREGROUND_DETACH);
    }

    /**
     * Satisfies the startForeground requirement for an intent that will not be imported, without
     * disturbing what the user sees.
     */
    private void skipForeground(EnumNotificationId id, Notification notification) {
        // A notification already shown under this id, such as a cancel result, stays as it is.
        for (StatusBarNotification shown : getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (shown.getId() == id.ordinal()) {
                // Reusing the shown notification and detaching keeps, for example, a cancel result
                // posted by the listener on screen.
                startForeground(id.ordinal(), shown.getNotification());
                stopForeground(STOP_FOREGROUND_DETACH);
                return;
            }
        }
        startForeground(id.ordinal(), notification);
        // With nothing shown under this id, the intent's progress notification is promoted only
        // briefly and then removed.
        stopForeground(STOP_FOREGROUND_REMOVE);
    }

    private void importFromIem(Intent intent) {
        importPhotoOnly(intent, EnumImportOther.IEM, sIemCancelFlag);
    }

    private void importFromXperia(Intent intent) {
        importPhotoOnly(intent, EnumImportOther.XPERIA, sXperiaCancelFlag);
    }

    /**
     * Shared by the IEM and Xperia sources. A null list counts as an empty import and is reported
     * complete with a total of 0. sendItems holds one event record per input item in list order.
     * Each loop pass increments exactly one of completedTaskCount or failedTaskCount, so their sum
     * is the index of the current item. For example, with three items where the first fails, the
     * second is at index 0 + 1 = 1.
     */
    private void importPhotoOnly(Intent intent, EnumImportOther target, AtomicBoolean cancelFlag) {
        List<MediaStoreDataItem> dataItemList = intent.getParcelableArrayListExtra(EXTRA_TARGET_LIST);
        if (dataItemList == null) {
            showImportCompletedNotification(target, 0);
            return;
        }
        List<ActionOtherSendItem> sendItems = new ArrayList<>();
        int i = 0;
        // Every item is enqueued first, each with a fresh random id. Later start, end, error and
        // cancel events can then refer to the same record.
        for (MediaStoreDataItem mediaStoreData : dataItemList) {
            EnumImportOther importTargetDetail = getImportTargetDetail(target,mediaStoreData.getRelativePath());
            String itemId = UUID.randomUUID().toString();
            sendItems.add(new ActionOtherSendItem(itemId, mediaStoreData, importTargetDetail));
            ActionImportOtherSendUtil.INSTANCE.sendActionEnqueue(sendItems.get(i++));
        }
        // Space is checked once for the summed sizes of all items before any copy. A shortfall
        // marks every enqueued item as a storage error and reports zero completed.
        if(!canCopy(dataItemList)){
            sendItems.forEach(x -> ActionImportOtherSendUtil.INSTANCE.sendActionError(x, EnumImportErrorDescription.STORAGE_FULL));
            showImportFailedNotificationByLowStorage(target,dataItemList.size(), 0);
            return;
        }
        // The flag may have been set between queuing and this point. Every item is then reported
        // canceled and nothing is copied.
        if (cancelFlag.get()) {
            // canceled from other module before starting import. Show cancel notification and finish.
            sendItems.forEach(ActionImportOtherSendUtil.INSTANCE::sendActionCancel);
            showImportCancelNotification(target,dataItemList.size(), 0);
            return;
        }

        int totalTaskCount = dataItemList.size();
        int completedTaskCount = 0;
        int failedTaskCount = 0;
        // One builder is reused for all progress updates so that only the text and bar change.
        NotificationCompat.Builder builder = NotificationUtil.createImportFromOtherCommonNotificationBuilder(this, target, totalTaskCount, false);
        updateProgressNotification(target, builder, 0, totalTaskCount);
        for (MediaStoreDataItem item : dataItemList) {
            // The start event is sent before the cancel check, so an item canceled at this point
            // receives both a start and a cancel event.
            ActionImportOtherSendUtil.INSTANCE.sendActionStart(sendItems.get(completedTaskCount + failedTaskCount));
            if (cancelFlag.get()) {
                // Canceled during importing. Finish the import process.
                for(i = completedTaskCount + failedTaskCount; i < sendItems.size() ; i++) {
                    ActionImportOtherSendUtil.INSTANCE.sendActionCancel(sendItems.get(i));
                }
                break;
            }
            // Recomputed per item because one IEM batch can mix IEM and Creators App items that go
            // to different folders.
            EnumImportOther importTargetDetail = getImportTargetDetail(target,item.getRelativePath());
            String destDirPath = getSaveDir(importTargetDetail);
            if (destDirPath == null) {
                // no save directory for this target
                ActionImportOtherSendUtil.INSTANCE.sendActionError(sendItems.get(completedTaskCount + failedTaskCount), EnumImportErrorDescription.UNKNOWN);
                failedTaskCount++;
                continue;
            }
            ImportingFilePathInfo importingFilePathInfo = copyData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, destDirPath, item);
            // A copy whose ARW size check fails counts as a failure, the same as a copy that
            // returned null.
            if (importingFilePathInfo == null || FileUtil.isInvalidArwSize(importingFilePathInfo.getFilePath())) {
                ActionImportOtherSendUtil.INSTANCE.sendActionError(sendItems.get(completedTaskCount + failedTaskCount), EnumImportErrorDescription.UNKNOWN);
                // copy failed
                failedTaskCount++;
                continue;
            }
            // Only the detail flag matching the item's resolved source is true. For an Xperia
            // batch that is always the second one.
            proceedImportTask(importingFilePathInfo, null,
                    importTargetDetail == EnumImportOther.IEM,
                    importTargetDetail == EnumImportOther.XPERIA,
                    importTargetDetail == EnumImportOther.CREATORS_APP);
            ActionImportOtherSendUtil.INSTANCE.sendActionEnd(sendItems.get(completedTaskCount + failedTaskCount), importingFilePathInfo);
            completedTaskCount++;
            // The final count is not drawn as progress, because the result notification replaces
            // it right after the loop. Failed items never advance the bar. With 4 items and 1
            // failure, the bar stops at 3 / 4.
            if (!cancelFlag.get() && completedTaskCount != totalTaskCount) {
                // continue to importing
                updateProgressNotification(target, builder, completedTaskCount, totalTaskCount);
            }
        }
        // Pauses one second before the result notification. An interrupt is only logged, so the
        // result is still posted.
        waitInterval();
        // Cancel wins only if some items are unfinished. For 5 items with 2 completed and the flag
        // set, the result shows 2 completed and 3 canceled. If all 5 completed before the cancel,
        // the completed notification is posted instead.
        if (cancelFlag.get() && totalTaskCount != completedTaskCount) {
            showImportCancelNotification(target,totalTaskCount, completedTaskCount);
        } else if (failedTaskCount > 0) {
            showImportFailedNotification(target,totalTaskCount, completedTaskCount);
        } else {
            showImportCompletedNotification(target,totalTaskCount);
        }
    }

    /**
     * Maps a resolved source to its destination folder. IEM and Creators App depend on the content
     * storage setting. Any other source, including OLD_TTAD, returns null, which the import loop
     * counts as a failure.
     */
    private String getSaveDir(EnumImportOther target){
        DebugLogger.d("getSaveDir target:" + target);
        switch (target) {
            case IEM:
            case CREATORS_APP:
                return getIemSaveDir(target);
            case XPERIA:
                return FilePathUtil.getLocalXperiaDirPath();
            default:
                return null;
        }
    }

    private String getIemSaveDir(EnumImportOther target){
        switch (FilePathUtil.getContentStorage()){
            case EXTERNAL_STORAGE:
                return FilePathUtil.getLocalIemDirPath();
            case INTERNAL_STORAGE:
                // Under internal storage each of the two sources has its own folder. Any other
                // target falls through to default and gets null.
                if(target == EnumImportOther.IEM){
                    return FilePathUtil.getLocalIemDirPath();
                } else if (target == EnumImportOther.CREATORS_APP){
                    return FilePathUtil.getLocalCaDirPath();
                }
            default:
                return null;
        }
    }

    /**
     * Splits IEM items by location: when the Creators App is installed, items whose relative path
     * contains its content folder's relative path are treated as CREATORS_APP. Any other source,
     * or any case without that app, returns the target unchanged.
     */
    private EnumImportOther getImportTargetDetail(EnumImportOther target, String relativePath) {
        if (!IEMobileUtil.isCAInstalled() || target != EnumImportOther.IEM) {
            return target;
        }

        // An empty content path disables the split, since every path would otherwise contain the
        // empty string.
        String content = FilePathUtil.getRelativePathFromFilePath(CreatorsAppPhotoFileSearcher.getContentPath());
        if (!TextUtils.isEmpty(content)
                && relativePath.contains(content)) {
            return EnumImportOther.CREATORS_APP;
        }
        return EnumImportOther.IEM;
    }

    /**
     * Imports old-directory images together with optional audio files. A null list is reported
     * complete and also marks the old-directory import as finished.
     */
    private void importFromOldTtad(Intent intent) {
        List<MediaStoreDataItem> dataItemList = intent.getParcelableArrayListExtra(EXTRA_TARGET_LIST);
        if (dataItemList == null) {
            showImportCompletedNotification(EnumImportOther.OLD_TTAD, 0);
            ServalPreferenceUtil.setIsFinishedImportFromOldTtad(true);
            return;
        }
        // Keys are images and values are their matching audio items; the value may be null, as the
        // copy step below checks.
        Map<MediaStoreDataItem, MediaStoreDataItem> importingMap = ImportFromOtherAppUtil.getDiffDataWithAudio(dataItemList);
        // Returns one image/audio event pair per map entry, in the order the loop below reads them
        // back by index.
        List<Pair<ActionOtherSendItem, ActionOtherSendItem>> sendItems = ActionImportOtherSendUtil.INSTANCE.sendActionOldTTADEnqueue(importingMap);
        if(!canCopy(importingMap)){
            sendItems.forEach(x -> ActionImportOtherSendUtil.INSTANCE.sendActionOldTTADError(x, EnumImportErrorDescription.STORAGE_FULL));
            showImportFailedNotificationByLowStorage(EnumImportOther.OLD_TTAD, importingMap.size(), 0);
            return;
        }
        if (sOldTtadCancelFlag.get()) {
            // canceled from other module before starting import. Show cancel notification and finish.
            sendItems.forEach(ActionImportOtherSendUtil.INSTANCE::sendActionOldTTADCancel);
            showImportCancelNotification(EnumImportOther.OLD_TTAD, importingMap.size(), 0);
            return;
        }

        // Progress and result counts use the size of the incoming list, while the loop walks the
        // map entries.
        int total = dataItemList.size();
        int fail = 0;
        int importIndex = 0;
        NotificationCompat.Builder builder = NotificationUtil.createImportFromOldTtadNotificationBuilder(this, total, false);
        updateProgressNotification(EnumImportOther.OLD_TTAD, builder, 0, total);
        for (Map.Entry<MediaStoreDataItem, MediaStoreDataItem> itemMap : importingMap.entrySet()) {
            // importIndex + fail is the position of the current entry, because each pass advances
            // exactly one of them.
            Pair<ActionOtherSendItem, ActionOtherSendItem> dfau = sendItems.get(importIndex + fail);
            ActionImportOtherSendUtil.INSTANCE.sendActionOldTTADStart(dfau);
            if (sOldTtadCancelFlag.get()) {
                // Canceled during importing. Finish the import process.
                for (int i = importIndex + fail; i < sendItems.size(); i++) {
                    ActionImportOtherSendUtil.INSTANCE.sendActionOldTTADCancel(sendItems.get(i));
                }
                break;
            }
            MediaStoreDataItem imageData = itemMap.getKey();
            MediaStoreDataItem audioData = itemMap.getValue();
            // The image keeps its relative folder layout under the current photo directory; the
            // audio below does the same under the audio directory.
            String imageDestFileDirPath = FilePathUtil.getCurrentPhotoDirPath() + ImportFromOtherAppUtil.getDirPathUnderLocal(imageData.getRelativePath());
            ImportingFilePathInfo importingFilePathInfo = copyData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageDestFileDirPath, imageData);
            if (importingFilePathInfo == null) {
                ActionImportOtherSendUtil.INSTANCE.sendActionOldTTADError(dfau, EnumImportErrorDescription.UNKNOWN);
                fail++;
                continue;
            }
            if(FileUtil.isInvalidArwSize(importingFilePathInfo.getFilePath())){
                ActionImportOtherSendUtil.INSTANCE.sendActionOldTTADError(dfau, EnumImportErrorDescription.UNKNOWN);
                fail++;
                continue;
            }
            ImportingFilePathInfo audioFilePathInfo;
            if (audioData != null) {
                String audioDestFileDirPath = FilePathUtil.getCurrentAudioDirPath() + ImportFromOtherAppUtil.getDirPathUnderLocal(audioData.getRelativePath());
                audioFilePathInfo = copyData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioDestFileDirPath, audioData);
                if (audioFilePathInfo == null) {
                    // remove copied image
                    FileUtil.deleteFile(importingFilePathInfo.getFilePath());
                    ActionImportOtherSendUtil.INSTANCE.sendActionOldTTADError(dfau, EnumImportErrorDescription.UNKNOWN);
                    fail++;
                    continue;
                }
            } else {
                audioFilePathInfo = null;
            }
            ActionImportOtherSendUtil.INSTANCE.sendActionOldTTADEnd(dfau, importingFilePathInfo, audioFilePathInfo);
            // Registration happens only after both files are copied. The image is passed with its
            // audio so both become one photo entry, with all three source flags false.
            proceedImportTask(importingFilePathInfo, audioFilePathInfo, false, false, false);
            importIndex++;
            if (!sOldTtadCancelFlag.get() && importIndex != total) {
                // continue to importing
                updateProgressNotification(EnumImportOther.OLD_TTAD, builder, importIndex, total);
            }
        }
        waitInterval();
        if (sOldTtadCancelFlag.get() && total != importIndex) {
            showImportCancelNotification(EnumImportOther.OLD_TTAD, total, importIndex);
        } else if (fail > 0) {
            showImportFailedNotification(EnumImportOther.OLD_TTAD, total, importIndex);
        } else {
            showImportCompletedNotification(EnumImportOther.OLD_TTAD, total);
            // The finished flag is set only when no item failed and none was canceled. Otherwise
            // it stays unset.
            ServalPreferenceUtil.setIsFinishedImportFromOldTtad(true);
        }
    }

    /**
     * Blocks the worker thread, which is acceptable here because IntentService runs each intent
     * off the main thread.
     */
    private void waitInterval() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException exception) {
            DebugLogger.d(exception.toString());
        }
    }

    /**
     * Builds the item's content URI from the collection URI and its MediaStore id, then copies it
     * to a file named after its display name in the given folder. A null result means the copy
     * failed.
     */
    private ImportingFilePathInfo copyData(Uri uri, String destFileDirPath, MediaStoreDataItem itemData) {
        File destFile = new File(destFileDirPath, itemData.getDisplayName());
        return ImportingFilePathInfo.copyUri(ContentUris.withAppendedId(uri, itemData.getId()), destFile, FilePathUtil.getContentStorage());
    }

    /**
     * Creates the PhotoFile from the copied files, saves its preview images, and stores it through
     * PhotoFileObserver. The returned row id is passed to ImportFromCameraSequencer for further
     * processing.
     */
    private void proceedImportTask(@Nonnull ImportingFilePathInfo photo,
                                   ImportingFilePathInfo audio,
                                   boolean isImportedFromIEM,
                                   boolean isImportedFromXperia,
                                   boolean isImportedFromCA) {
        PhotoFile importPhotoFile = ImportingPhotoFileFactory.createForOtherAppImporting(photo, audio, isImportedFromIEM, isImportedFromXperia, isImportedFromCA);
        ThumbnailUtil.savePreviewImages(importPhotoFile);
        Long addedId = PhotoFileObserver.getInstance().addOrUpdateFile(importPhotoFile);
        // An id of -1 means the record was not stored. The previews saved just above are removed
        // so none are left without a record.
        if (addedId == -1) {
            // update failed. make sure to delete preview images.
            DebugLogger.d("add db failed.");
            ThumbnailUtil.deletePreviewImages(importPhotoFile);
            return;
        }
        ImportFromCameraSequencer.getInstance().execute(addedId);
    }

    private void updateProgressNotification(EnumImportOther target,
                                            NotificationCompat.Builder builder,
                                            int completed,
                                            int total) {
        String contentText = ImportFromOtherAppUtil.getImportingNotificationTitle(target) + "\n" + completed + " / " + total;
        builder.setContentText(contentText);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));
        // The bar's maximum is the total and its position the completed count; false selects a
        // determinate bar.
        builder.setProgress(total, completed, false);
        Notification notification = builder.build();
        // Progress is posted under the same id as the final notification, which later replaces it.
        notification.flags = Notification.FLAG_NO_CLEAR;
        NotificationUtil.show(ImportFromOtherAppUtil.getNotificationId(target), notification);
    }

    private void showImportCompletedNotification(EnumImportOther target, int total) {
        String title = ImportFromOtherAppUtil.getImportCompletedNotificationTitle(target);
        title = ImportFromOtherAppUtil.appendImportResult(title, total, 0, 0);
        Notification notification = NotificationUtil.createSimpleNotification(null, title, false);
        // AUTO_CANCEL lets the result be dismissed on tap, unlike the NO_CLEAR progress
        // notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationUtil.show(ImportFromOtherAppUtil.getNotificationId(target), notification);
        updatePreferenceState(target);
        ServiceEventIntentUtils.notifyCompletedImportFromOther(target);
    }

    private void showImportFailedNotificationByLowStorage(EnumImportOther target, int total, int completed) {
        showImportFailedNotificationBase(target,total,completed,true);
    }

    private void showImportFailedNotification(EnumImportOther target, int total, int completed) {
        showImportFailedNotificationBase(target,total,completed,false);
    }

    private void showImportFailedNotificationBase(EnumImportOther target, int total, int completed, boolean byLowStorage) {
        final String baseTitle = byLowStorage
                ? ImportFromOtherAppUtil.getImportFailedNotificationTitleByStorage(target)
                : ImportFromOtherAppUtil.getImportFailedNotificationTitle(target);
        // Failed count is total minus completed, so canceled items at the time of failure are
        // counted as failed. Three of five completed shows 3 completed and 2 failed.
        String title = ImportFromOtherAppUtil.appendImportResult(baseTitle, completed, total - completed, 0);
        Notification notification = NotificationUtil.createSimpleNotification(null, title, false);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationUtil.show(ImportFromOtherAppUtil.getNotificationId(target), notification);
        updatePreferenceState(target);
        // The same storage-failure event is broadcast for both low-storage and ordinary failures.
        ServiceEventIntentUtils.notifyFailedImportFromOtherByStorage(target);
    }

    private void showImportCancelNotification(EnumImportOther target, int total, int completed) {
        String title = ImportFromOtherAppUtil.getImportCancelNotificationTitle(target);
        // Everything not completed counts as canceled. No completion event is broadcast on this
        // path, unlike the completed and failed paths.
        title = ImportFromOtherAppUtil.appendImportResult(title, completed, 0, total - completed);
        Notification notification = NotificationUtil.createSimpleNotification(null, title, false);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationUtil.show(ImportFromOtherAppUtil.getNotificationId(target), notification);
        updatePreferenceState(target);
    }

    /**
     * Sets the flag the running loop and onHandleIntent read, and clears the importing preference
     * immediately rather than waiting for the loop to end.
     */
    private void cancelImportFromIem() {
        sIemCancelFlag.set(true);
        ServalPreferenceUtil.setIsImportingFromIem(false);
    }

    private void cancelImportFromXperia() {
        sXperiaCancelFlag.set(true);
        ServalPreferenceUtil.setIsImportingFromXperia(false);
    }

    private void cancelImportFromOldTtad() {
        sOldTtadCancelFlag.set(true);
        ServalPreferenceUtil.setIsImportingFromOldTtad(false);
    }

    /**
     * Clears the importing preference for the three sources that have one; CREATORS_APP and other
     * values change nothing.
     */
    private void updatePreferenceState(EnumImportOther target) {
        switch (target) {
            case IEM:
                ServalPreferenceUtil.setIsImportingFromIem(false);
                break;
            case XPERIA:
                ServalPreferenceUtil.setIsImportingFromXperia(false);
                break;
            case OLD_TTAD:
                ServalPreferenceUtil.setIsImportingFromOldTtad(false);
                break;
            default:
                break;
        }
    }
    private boolean canCopy(List<MediaStoreDataItem> dataItemList){
        return canCopy(getTotalSize(dataItemList));
    }
    /**
     * Sums images and audio together so the space check covers both copies.
     */
    private boolean canCopy(Map<MediaStoreDataItem, MediaStoreDataItem> importingMap){
        List<MediaStoreDataItem> keys = new ArrayList<>(importingMap.keySet());
        List<MediaStoreDataItem> values = new ArrayList<>(importingMap.values());
        return canCopy(getTotalSize(keys) + getTotalSize(values));
    }
    private boolean canCopy(long fileSize){
        return !StorageUtil.isLowStorageAddFileSize(fileSize);
    }
    private long getTotalSize(List<MediaStoreDataItem> dataItemList){
        long totalSize = 0;
        for(MediaStoreDataItem item:dataItemList){
            // Null entries, such as missing audio values in the old-directory map, add nothing to
            // the total.
            if(item == null){continue;}
            totalSize += item.getSize();
        }
        return totalSize;
    }
}
