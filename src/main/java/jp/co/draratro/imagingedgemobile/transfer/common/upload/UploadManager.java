/*
 * Keeps one process-wide queue of FTP upload items and starts the upload service that works
 * through it. uploadPhotoFiles and uploadPhotoFilesWithResize build one item per photo on a new
 * background thread, append them to the queue under the instance lock, start the service if needed
 * and then broadcast FTP_SERVICE_EVENT_UPDATED. The cancel methods do not touch the queue: they
 * set the service's cancel-all flag or send cancel intents. The package-private accessors let the
 * service read and remove queued items by index or by item, all under the same lock.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventIntentUtils;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.uploadaction.ActionUploadSendUtil;

public class UploadManager {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * instance.
     */
    private static UploadManager sInstance = null;
    /**
     * Guarded by this instance's monitor: every method that reads or changes it is synchronized,
     * and outside callers only receive copies.
     */
    private final ArrayList<FtpUploadItem> mQueuedFtpUploadItems;
    /**
     * Set to the queue size after each enqueue and not lowered by the removal methods here, so it
     * holds the size as of the last addFileToQueue.
     */
    public int mAllSize;

    private UploadManager() {
        mQueuedFtpUploadItems = new ArrayList<>();
    }

    public static synchronized UploadManager getInstance() {
        if (sInstance == null) {
            sInstance = new UploadManager();
        }
        return sInstance;
    }

    public void uploadPhotoFiles(
            final List<Long> photoFileIds,
            final List<String> deviceIdList,
            final List<FtpSetting> ftpSettingList,
            final boolean isMemoUse,
            final FtpUploadItem.EnumFtpUploadPriority ftpUploadPriority) {
        // Forwards to the resize variant with -1 for both lengths and every other argument
        // unchanged.
        uploadPhotoFilesWithResize(photoFileIds, deviceIdList, ftpSettingList, -1, -1, isMemoUse, ftpUploadPriority);
    }

    public void uploadPhotoFilesWithResize(
            final List<Long> photoFileIds,
            final List<String> deviceIdList,
            final List<FtpSetting> ftpSettingList,
            final int resizeLongLength,
            final int resizeShortLength,
            final boolean isMemoUse,
            final FtpUploadItem.EnumFtpUploadPriority ftpUploadPriority) {

        // On a null or empty photo list, or a null setting list, nothing is queued, no thread
        // starts and no broadcast is sent.
        if (photoFileIds == null || photoFileIds.isEmpty() || ftpSettingList == null) {
            DebugLogger.w("some arguments are null");
            return;
        }

        // The caller returns at once; the queue update, service start and broadcast then run in
        // that order on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One id is taken from the service's atomic counter for the whole call, so every
                // item from this call shares it and concurrent calls get distinct ids.
                int ftpCommandId = UploadService.mFtpCommandCounter.getAndIncrement();
                addFileToQueue(photoFileIds, ftpSettingList, resizeLongLength, resizeShortLength, isMemoUse, ftpUploadPriority, ftpCommandId);
                // Runs after the items are queued, so the queue already holds them when the
                // service is started.
                startUploadService();

                // notify listeners that the upload queue was updated
                Intent intent = new Intent("FTP_SERVICE_EVENT_UPDATED");
                LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent);
            }
        }).start();

    }

    /**
     * Cancels all file for FTP upload service
     */
    public void cancelAllFtpUpload() {
        // Only sets the shared flag; startUploadService sets it back to false on the next enqueue.
        UploadService.FTPALLCANCEL.set(true);
    }

    public void cancelSingleFtpUpload(long photoFileId, long uploadId, boolean needAbort) {
        ServiceEventIntentUtils.notifyFtpUploadCancelRequest(photoFileId, uploadId, needAbort);
    }

    /**
     * Cancel Process
     *
     * @param ftpUploadItem
     */
    public void selectCancelFtpUpLoad(FtpUploadItem ftpUploadItem) {
        if (ftpUploadItem == null) {
            DebugLogger.e("FtpUploadItem is null.");
            return;
        }

        switch (ftpUploadItem.getUploadState()) {
            case QUEUED:
                // A queued item is marked canceled and the request goes out with needAbort false;
                // the created time is passed as the upload id.
                ftpUploadItem.setFtpUploadState(FtpUploadItem.EnumFtpUploadState.CANCELED);
                cancelSingleFtpUpload(ftpUploadItem.getPhotoFileId(), ftpUploadItem.getCreatedDateTime(), false);
                break;
            case UPLOADING:
                ftpUploadItem.setFtpUploadState(FtpUploadItem.EnumFtpUploadState.CANCELED);
                // An item being uploaded also sends needAbort true; items in any other state are
                // left unchanged.
                cancelSingleFtpUpload(ftpUploadItem.getPhotoFileId(), ftpUploadItem.getCreatedDateTime(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Cancels all transferring file
     */
    public synchronized void cancelAllUploadFile() {
        // cancel current transferring file
        ServiceEventIntentUtils.notifyAllFtpUploadCancelRequest();

        // update task list
        FtpUploadProgressNotificationUtil.update();

        PhotoFileObserver.getInstance().notifyListUpdated();
    }

    /**
     * Add upload file to queue
     */
    private synchronized void addFileToQueue(
            final List<Long> photoFileIds,
            final List<FtpSetting> ftpSettingList,
            final int resizeLongLength,
            final int resizeShortLength,
            final boolean isMemoUse,
            final FtpUploadItem.EnumFtpUploadPriority ftpUploadPriority, int ftpCommandId) {

        // An empty setting list adds nothing and leaves mAllSize unchanged.
        if (ftpSettingList.isEmpty()) {
            return;
        }

        final int ftpSettingSize = ftpSettingList.size();
        if (ftpSettingSize == 1) {
            // With one setting, each photo gets it and the items are appended in input order.
            for (final Long photoFileId : photoFileIds) {
                FtpUploadItem uploadItem = new FtpUploadItem(photoFileId, ftpSettingList.get(0), "", "", resizeLongLength, resizeShortLength, isMemoUse, ftpUploadPriority, ftpCommandId);
                mQueuedFtpUploadItems.add(uploadItem);
                ActionUploadSendUtil.INSTANCE.sendActionUploadLog(uploadItem,ftpSettingList.get(0).getProtocol());
            }
        } else {
            final List<FtpUploadItem> uploadItemList = new ArrayList<>();
            for (int i = 0; i < photoFileIds.size(); i++) {
                FtpSetting ftpSetting;
                // Settings are paired with photos by index; extra photos reuse the last setting,
                // e.g. 3 photos and 2 settings give settings 0, 1, 1.
                if (i >= ftpSettingList.size()) {
                    ftpSetting = ftpSettingList.get(ftpSettingList.size() - 1);
                } else {
                    ftpSetting = ftpSettingList.get(i);
                }
                FtpUploadItem uploadItem = new FtpUploadItem(photoFileIds.get(i), ftpSetting, "", "", resizeLongLength, resizeShortLength, isMemoUse, ftpUploadPriority, ftpCommandId);
                uploadItemList.add(uploadItem);
                ActionUploadSendUtil.INSTANCE.sendActionUploadLog(uploadItem,ftpSetting.getProtocol());
            }
            // sort ftpUploadItems
            uploadItemList.sort(Comparator.comparingInt(FtpUploadItem::getFtpSettingId));
            mQueuedFtpUploadItems.addAll(uploadItemList);
        }

        mAllSize = mQueuedFtpUploadItems.size();
    }

    /**
     * If service not running, or starts upload at service
     */
    private void startUploadService() {
        // A new foreground start is issued only when the service is not already uploading.
        if (!UploadService.isUploading()) {
            final Intent intent = new Intent(ServalApplication.getInstance(), UploadService.class);
            ServalApplication.getInstance().startForegroundService(intent);
        }
        // Cleared on every enqueue so that an earlier cancel-all does not apply to the items just
        // added.
        UploadService.FTPALLCANCEL.set(false);
        FtpUploadProgressNotificationUtil.update();
    }

    public boolean isFtpUploading() {
        return UploadService.isUploading();
    }

    public synchronized List<FtpUploadItem> getQueuedFtpUploadItems() {
        // Returns a copy so callers can iterate without holding the lock while the queue changes.
        return new ArrayList<>(mQueuedFtpUploadItems);
    }

    public synchronized int getSizeQueuedFtpUploadItems() {
        return mQueuedFtpUploadItems.size();
    }

    public synchronized boolean isEmptyQueuedFtpUploadItems() {
        return mQueuedFtpUploadItems.isEmpty();
    }

    synchronized FtpUploadItem searchFtpUploadItemByIndex(int i) {
        // Throws IndexOutOfBoundsException when i is outside the current queue size.
        return mQueuedFtpUploadItems.get(i);
    }

    synchronized void removeFtpUploadItemByIndex(int i) {
        mQueuedFtpUploadItems.remove(i);
    }

    synchronized void removeFtpUploadItemByItem(FtpUploadItem item) {
        // Removes the first element equal to item and does nothing if there is none.
        mQueuedFtpUploadItems.remove(item);
    }

    public synchronized void clearFtpUploadItems() {
        mQueuedFtpUploadItems.clear();
    }
}
