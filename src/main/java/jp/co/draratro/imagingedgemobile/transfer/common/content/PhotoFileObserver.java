package jp.co.draratro.imagingedgemobile.transfer.common.content;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingPhotoFileFactory;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyItemUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyManager;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyNotificationUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.MediaStoreUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcDataDAO;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailUtil;
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver;

/**
 * Singleton class to update and notify changes in database of photo files
 */
public class PhotoFileObserver {

    /**
     * Guards mMscFileRegisterExecutor. Every read, replacement or shutdown of that field takes
     * this lock.
     */
    private static final Object EXECUTOR_LOCK = new Object();
    /**
     * Guards mMscSearcher. A null searcher tells queued register tasks that the USB scan was
     * cancelled.
     */
    private static final Object SEARCHER_LOCK = new Object();

    private static PhotoFileObserver sInstance = null;
    private List<PhotoFileObserverListener> mListeners = new ArrayList<>();
    private DataBaseAdapter mDataBaseAdapter = new DataBaseAdapter();
    private MscPhotoFileSearcher mMscSearcher;

    /**
     * Executor to insert the photo files from MSC into data base in background thread.
     */
    private ExecutorService mMscFileRegisterExecutor;

    /**
     * counter of the task to add list of MSC photo files into database.
     */
    private volatile int mMscTaskCounter = 0;

    /**
     * cached list of all photo files sorted from new to old
     */
    private List<PhotoFile> mAllPhotoFileListInDescOrder = new ArrayList<>();

    /**
     * cached list of protected photo files sorted from new to old
     */
    private List<PhotoFile> mProtectedFileListInDescOrder = new ArrayList<>();
    /**
     * Held while both cached lists are replaced, so the two are always swapped together.
     */
    private Object mCacheLockObject;

    private boolean mIsCopyCompleteNotificationRequested;

    /**
     * Created on first use. The constructor loads the cache from the database, so the first call
     * does database work on the calling thread.
     */
    public static PhotoFileObserver getInstance() {
        if (sInstance == null) {
            sInstance = new PhotoFileObserver();
        }
        return sInstance;
    }

    private PhotoFileObserver() {
        mCacheLockObject = new Object();
        // Filled here so the getters return database contents before any list update has been
        // notified.
        updateCachedPhotoFileList();
    }

    /**
     * Registers listeners
     *
     * @param listener listener to register
     */
    public void addListener(PhotoFileObserverListener listener) {
        mListeners.add(listener);
    }

    /**
     * Unregisters listener from listeners
     *
     * @param listener listener to unregister
     */
    public void removeListener(PhotoFileObserverListener listener) {
        mListeners.remove(listener);
    }

    /**
     * determine whether photo list is empty or not
     *
     * @return true if photo list is empty, others false.
     */
    public boolean isAllPhotoFileListEmpty() {
        return mAllPhotoFileListInDescOrder.isEmpty();
    }

    /**
     * Get cached list of photo files
     *
     * @param isDescendant if true, get list of photo files are sorted descending order
     * @return cached list of all photo files
     */
    public List<PhotoFile> getAllPhotoFiles(boolean isDescendant) {
        //Temporarily, protect list of photo files from multiple thread access.
        List<PhotoFile> copiedList = new CopyOnWriteArrayList(mAllPhotoFileListInDescOrder);
        // The copy is a snapshot, so reversing it to oldest first, or removing from it, never
        // touches the cache.
        if (!isDescendant) {
            Collections.reverse(copiedList);
        }
        return copiedList;
    }

    /**
     * get cached list of protected photo files
     *
     * @param isDescendant if true, get list of photo files are sorted descending order
     * @return cached list of protected photo files
     */
    public List<PhotoFile> getProtectedPhotoFiles(boolean isDescendant) {
        //Temporarily, protect list of photo files from multiple thread access.
        List<PhotoFile> copiedList = new CopyOnWriteArrayList<>(mProtectedFileListInDescOrder);
        if (!isDescendant) {
            Collections.reverse(copiedList);
        }
        DebugLogger.d(copiedList.toString());
        return copiedList;
    }

    /**
     * Get PhotoFile from id
     *
     * @param id ID of target PhotoFile
     * @return PhotoFile. If id not exists, returns null.
     */
    public PhotoFile getPhotoFile(long id) {
        List<PhotoFile> photoFileList = getAllPhotoFiles(true);
        for (PhotoFile photoFile : photoFileList) {
            // Null entries are skipped. An unknown id returns null.
            if (photoFile != null && id == photoFile.getId()) {
                return photoFile;
            }
        }
        return null;
    }

    /**
     * get list of photo files on USB
     */
    public void addPhotoFileOnUsbDevice() {
        System.currentTimeMillis();
        // Runs before the new executor is created. If tasks from an earlier scan were still
        // counted, listeners get a scan-finished event first.
        resetMscScanTaskCounter();
        synchronized (EXECUTOR_LOCK) {
            // A new single-thread executor for each scan, so batches are registered one at a time
            // in the order they were found.
            mMscFileRegisterExecutor = Executors.newSingleThreadExecutor();
        }

        synchronized (SEARCHER_LOCK) {
            mMscSearcher = new MscPhotoFileSearcher(new PhotoFileSearcherListener() {
                private boolean mReceivedFirstCallback = false;
                private long mTotalPhotoCount = 0;
                private long mProtectedPhotoCount = 0;

                @Override
                public void onPhotoFilesFound(List<PhotoFile> photoFiles) {
                    if (!mReceivedFirstCallback) {
                        mReceivedFirstCallback = true;
                    }
                    synchronized (EXECUTOR_LOCK) {
                        // Batches that arrive after removeUsbPhotoFilesCache shut the executor
                        // down are not registered. Their preview images below are still saved.
                        if (mMscFileRegisterExecutor != null && !mMscFileRegisterExecutor.isShutdown()) {
                            mMscFileRegisterExecutor.execute(new MscFileRegisterTask(photoFiles));
                        }
                    }
                    mTotalPhotoCount += photoFiles.size();
                    for (PhotoFile photo : photoFiles) {
                        if (photo.isProtected()) {
                            mProtectedPhotoCount++;
                        }
                        ThumbnailUtil.savePreviewImages(photo);
                    }
                }

                @Override
                public void onAllPhotoFilesFound() {
                    DebugLogger.d("onAllPhotoFilesFound");
                    // While register tasks are queued or running, the final decrement to zero
                    // sends scan-finished instead.
                    if (mMscTaskCounter == 0) {
                        // If no register task is running, notify SdCardScanFinished event.
                        PhotoFileObserver.this.notifyScanFinished();
                    }
                }

                @Override
                public void onError() {
                    DebugLogger.d("onError");
                }
            });
            mMscSearcher.start();
        }
        notifyScanStarted();
    }

    /**
     * Remove all of photo files on USB from database
     */
    public void removeUsbPhotoFilesCache() {
        DebugLogger.d();

        // Order matters. Stop the searcher so no new batches arrive. Then drop the executor so
        // queued tasks return early. Then reset the counter, which sends scan-finished if tasks
        // were pending. Only then delete the USB rows.
        synchronized (SEARCHER_LOCK) {
            if (mMscSearcher != null) {
                mMscSearcher.stop();
                mMscSearcher = null;
            }
        }
        synchronized (EXECUTOR_LOCK) {
            if (mMscFileRegisterExecutor != null) {
                // shutdown() still lets queued tasks run. They find the field null and skip
                // registering. Their decrement then hits the reset counter and only logs a
                // warning.
                mMscFileRegisterExecutor.shutdown();
                mMscFileRegisterExecutor = null;
            }
        }
        resetMscScanTaskCounter();
        mDataBaseAdapter.removeAllMscPhotoFiles();
        notifyListUpdated();
    }


    /**
     * True while any register task is queued or running, or the searcher is still running.
     */
    public boolean isScanningSdCard() {
        if (mMscTaskCounter > 0) {
            return true;
        }
        synchronized (SEARCHER_LOCK) {
            return mMscSearcher != null && mMscSearcher.isRunning();
        }
    }

    public void requestNotificationAfterScanAndCopyFinished() {
        // If nothing is scanning and nothing is queued for copy, the request is dropped and no
        // notification appears later.
        if (!isScanningSdCard() && !CopyItemUtil.hasQueue()) {
            return;
        }
        mIsCopyCompleteNotificationRequested = true;
    }

    private void showNotificationIfRequested() {
        if (!mIsCopyCompleteNotificationRequested) {
            return;
        }
        // Cleared before showing, so each request produces at most one notification.
        mIsCopyCompleteNotificationRequested = false;
        CopyNotificationUtil.showCopyCompleteNotification();
    }

    /**
     * Update whole photo files which are put into internal storage in background thread.
     *
     * @param forceDeleteUsbPhotoFiles if true, photo files on USB are removed from database
     */
    public void refreshLocalPhotoFiles(boolean forceDeleteUsbPhotoFiles) {
        DebugLogger.d();
        // Database work runs off the caller's thread. Listeners are still called on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                doRefreshLocalPhotoFiles(forceDeleteUsbPhotoFiles);
            }
        }).start();
    }

    /**
     * add PhotoFile entry to database and call the observer to inform list updated
     *
     * @param photoFile PhotoFile
     * @return Primary key of data base record
     */
    public Long addOrUpdateFile(PhotoFile photoFile) {
        Long id = mDataBaseAdapter.addPhotoFile(photoFile);
        // The record is read back by id so IPTC data is saved from the stored entry. It is skipped
        // if no record comes back.
        PhotoFile addedPhotoFile = mDataBaseAdapter.getPhotoFileFromId(id);
        if (addedPhotoFile != null) {
            IptcDataDAO.saveIptcData(addedPhotoFile);
        }
        notifyListUpdated();
        return id;
    }

    /**
     * Save PhotoFile to data base.
     * If photo of same name isn't saved, add new entry to the data base.
     * If photo of same name is already saved, update photo entry in the data base.
     *
     * @param photoFile PhotoFile
     * @return Primary key of data base record
     */
    public Long savePhotoFile(PhotoFile photoFile) {
        Long id = mDataBaseAdapter.savePhotoFile(photoFile);
        // As in addOrUpdateFile, IPTC data is saved from the stored record, and only when one is
        // found.
        PhotoFile addedPhotoFile = mDataBaseAdapter.getPhotoFileFromId(id);
        if (addedPhotoFile != null) {
            IptcDataDAO.saveIptcData(addedPhotoFile);
        }
        notifyListUpdated();
        return id;
    }

    /**
     * update photo file properties
     *
     * @param photoFile PhotoFile
     * @return Result of updating - true: success false: failure
     */
    public boolean updatePhotoFile(PhotoFile photoFile) {
        DebugLogger.d("updatePhotoFile photoFile: " + photoFile);
        // Listeners are notified only when the database reports a change.
        if (mDataBaseAdapter.updatePhotoFile(photoFile)) {
            notifyListUpdated();
            return true;
        }
        return false;
    }

    public void updateC2paActions(String uuid, String actions) {
        if (mDataBaseAdapter.updateC2paActions(uuid, actions)) {
            notifyListUpdated();
        }
    }

    public void updateC2paState(String uuid, EnumC2paAuthState state) {
        if (mDataBaseAdapter.updateC2paState(uuid, state)) {
            notifyListUpdated();
        }
    }

    public void migrationForC2pa() {
        DebugLogger.d();

        // Runs synchronously on the caller's thread. The refresh comes first so the loop below
        // sees the current local files.
        doRefreshLocalPhotoFiles(false);
        for (PhotoFile photoFile : getAllPhotoFiles(true)) {
            if (photoFile == null) continue;
            EnumC2paAuthState state = C2paUtil.getAuthState(
                    MediaStoreUtil.getFilePathFromUri(photoFile.getDocumentFile().getUri()));
            // States are written without notifying per file. One notification at the end covers
            // them all.
            mDataBaseAdapter.updateC2paState(photoFile.getUuid(), state);
            IptcDataDAO.saveIptcData(photoFile);
        }
        notifyListUpdated();
    }

    /**
     * Updates the relative path of internal photo files in the database.
     */
    public void updateRelativePath() {
        mDataBaseAdapter.updateInternalRelativePath();
        notifyListUpdated();
    }

    /**
     * update voice text of photo file
     *
     * @param photoId ID of target PhotoFile
     * @param voiceText voice text
     */
    private void updateVoiceText(long photoId, String voiceText) {
        mDataBaseAdapter.updateVoiceText(photoId, voiceText);
        notifyListUpdated();
    }

    /**
     * Add a photo file transfered from USB device to database
     * and Notify the database updates to the observer
     *
     * @param usbPhotoFile photo file on USB device which is copied now
     * @param copiedFile   copied photo file
     * @param audioFilePath path of copied audio file
     */
    public long addCopiedPhotoFile(PhotoFile usbPhotoFile, File copiedFile, String audioFilePath) {
        EnumVoiceState copiedVoiceState = usbPhotoFile.getVoiceState();
        // Voice states other than CONVERTED and NON are reset to NOT_POST_CONVERT_TASK.
        if (copiedVoiceState != EnumVoiceState.CONVERTED && copiedVoiceState != EnumVoiceState.NON) {
            copiedVoiceState = EnumVoiceState.NOT_POST_CONVERT_TASK;
        }
        PhotoFile copiedPhotoFile = createCopiedPhotoFile(usbPhotoFile, copiedFile, audioFilePath, copiedVoiceState);
        return addOrUpdateFile(copiedPhotoFile);
    }

    /**
     * Builds the database entry for a copied file. With a null or empty audio path, the entry gets
     * no audio info.
     */
    private PhotoFile createCopiedPhotoFile(
            PhotoFile photoFileOriginal,
            File copiedFile,
            String audioFilePath,
            EnumVoiceState importedVoiceState) {
        String outputFilePath = copiedFile.getAbsolutePath();
        Uri importedUri = MediaStoreUtil.getUri(outputFilePath, true);
        ImportingFilePathInfo outputFilePathInfo = new ImportingFilePathInfo(outputFilePath, importedUri);

        ImportingFilePathInfo audioFilePathInfo = null;
        if (!TextUtils.isEmpty(audioFilePath)) {
            Uri audioUri = MediaStoreUtil.getUri(audioFilePath, true);
            audioFilePathInfo = new ImportingFilePathInfo(audioFilePath, audioUri);
        }
        return ImportingPhotoFileFactory.createForCopiedImporting(
                outputFilePathInfo, audioFilePathInfo, photoFileOriginal, importedVoiceState);
    }

    /**
     * Delete the photo file from database
     *
     * @param photoFiles list of the photo file to delete
     * @return true:     success to delete the file, false: failure to delete the file
     */
    public boolean deleteSelectedPhotos(List<PhotoFile> photoFiles) {
        // IPTC data is deleted for every given photo, and listeners are notified, whatever the
        // database result.
        boolean result = mDataBaseAdapter.removeSelectedPhotos(photoFiles);
        for (PhotoFile photoFile : photoFiles) {
            IptcDataDAO.delete(photoFile.getUuid());
        }
        notifyListUpdated();
        return result;
    }

    /**
     * Remove all of photo files recorded in data base from data base and storage.
     */
    public void reset() {
        // Must run before the database is recreated and refreshed. It walks the cached list to
        // find the screennail files.
        deleteScreenNailAndThumbnail();
        MediaStoreUtil.deleteFilesInDir(
                FilePathUtil.getRelativePathFromFilePath(FilePathUtil.getExternalPhotoDirPath()),
                MediaStoreUtil.EnumMediaType.IMAGE, true);
        MediaStoreUtil.deleteFilesInDir(
                FilePathUtil.getRelativePathFromFilePath(FilePathUtil.getExternalAudioDirPath()),
                MediaStoreUtil.EnumMediaType.AUDIO, true);
        // Storage files are removed first through MediaStore, then the database and IPTC store are
        // cleared, then the app's own directories.
        mDataBaseAdapter.reCreateDatabase();
        IptcDataDAO.clear();
        recursiveDelete(new File(FilePathUtil.getCurrentPhotoDirPath()));
        recursiveDelete(new File(FilePathUtil.getCurrentAudioDirPath()));
        recursiveDelete(new File(FilePathUtil.getCurrentRawAudioPath()));
        recursiveDelete(new File(FilePathUtil.getTempCacheDirPath()));
        // Rebuilds local entries from what is left. USB entries are also dropped when no MSC
        // device is connected.
        doRefreshLocalPhotoFiles(false);
        notifyListUpdated();
    }

    private void deleteScreenNailAndThumbnail() {
        List<PhotoFile> photoFileList = getAllPhotoFiles(true);
        for (PhotoFile photoFile : photoFileList) {
            // Both screennail variants of each photo are deleted.
            File thumbnail = ThumbnailUtil.getScreennailFile(photoFile, true);
            thumbnail.delete();
            thumbnail = ThumbnailUtil.getScreennailFile(photoFile, false);
            thumbnail.delete();
        }
    }

    /**
     * Remove all photo files recorded from data base.
     */
    public void clearWithoutDelete() {
        // Only the database is recreated. Files in storage stay.
        mDataBaseAdapter.reCreateDatabase();
        notifyListUpdated();
    }

    /**
     * get whether selected photo file exists or not
     *
     * @param photoFile PhotoFile
     * @return exists or not
     */
    public boolean exists(PhotoFile photoFile) {
        if (photoFile == null) {
            return false;
        }

        // An entry without a document file counts as missing.
        if (photoFile.getDocumentFile() == null) {
            return false;
        }

        return photoFile.getDocumentFile().exists();
    }

    /**
     * Check if photo files exist in the local storage
     *
     * @param photoFile   PhotoFile to target
     * @return false :photofile not exists or sd card, true :photofile exists and it is local storage file
     */
    public boolean existsInLocalStorage(PhotoFile photoFile) {
        return exists(photoFile) && photoFile.isLocalFile();
    }

    /**
     * Check if photo files exist in the local storage
     *
     * @param photoFileName Target Photo File Name
     * @return false : Unregistered in photo file database true : Registered in photo file database
     */
    public boolean existsInContentStorage(String photoFileName) {
        File contentFile = new File(FilePathUtil.getCurrentPhotoDirPath(), photoFileName);
        // Requires both the file under the current photo directory and a database record with that
        // name.
        return contentFile.exists() && mDataBaseAdapter.isExists(photoFileName);
    }

    /**
     * get photo Id list of voice conversion in progress
     *
     * @return List<Long> photo Id list of ongoing voice conversion
     */
    public List<Long> getVoiceConvertingList() {
        return mDataBaseAdapter.getConvertingData();
    }

    /**
     * update voice state to converting
     *
     * @param photoId ID of target PhotoFile
     */
    public void startVoiceConvert(long photoId) {
        updateVoiceState(photoId, EnumVoiceState.CONVERTING);
    }

    /**
     * Voice Conversion End Process
     *
     * @param photoId ID of target PhotoFile
     */
    public void completedVoiceConvert(long photoId, String voiceText) {
        DebugLogger.d("updateVoiceState photoid:" + photoId + ", state:CONVERTED");
        updateVoiceText(photoId, voiceText);
    }

    public void failedVoiceConvert(long photoId, EnumVoiceState error) {
        updateVoiceState(photoId, error);
    }

    /**
     * Update voice conversion status
     *
     * @param photoId ID of target PhotoFile
     * @param voiceState Voice conversion status
     */
    public void updateVoiceState(long photoId, EnumVoiceState voiceState) {
        DebugLogger.d("updateVoiceState photoId:" + photoId + ", state:" + voiceState);
        mDataBaseAdapter.updateVoiceState(photoId, voiceState);
        notifyListUpdated();
    }

    /**
     * Get voice conversion status
     *
     * @param photoId ID of target PhotoFile
     * @return voice state
     */
    public EnumVoiceState getVoiceState(long photoId) {
        return mDataBaseAdapter.getVoiceState(photoId);
    }

    /**
     * Update "Converting" voice conversion status to "Not posted to convert task"
     */
    public void updateVoiceStateConvertingToNotPost() {
        // Each id gets its own update and notification, so N converting photos give N list
        // updates.
        for (Long id : getVoiceConvertingList()) {
            updateVoiceState(id, EnumVoiceState.NOT_POST_CONVERT_TASK);
        }
    }

    /**
     * migration update to failure from audio inserted error and interrupt
     */
    public void migrationVoiceStateToFailure() {
        mDataBaseAdapter.migrationVoiceStateAndAutoInsertStateToFailure();
        notifyListUpdated();
    }

    /**
     * Update auto audio insertion state
     *
     * @param photoId                  ID of target PhotoFile
     * @param autoVoiceInsertState Auto voice insertion state
     */
    public void updateAutoVoiceInsertState(long photoId, EnumAutoVoiceInsertState autoVoiceInsertState) {
        mDataBaseAdapter.updateAutoVoiceInsertState(photoId, autoVoiceInsertState);
        notifyListUpdated();
    }

    /**
     * Make changes from completion / failure / skip of auto audio insertion to unapplicable at the end of import
     */
    public void updateAutoVoiceInsertStateFromResultToNotTarget() {
        mDataBaseAdapter.updateAutoVoiceInsertStateFromResultToNotTarget();
        notifyListUpdated();
    }

    /**
     * nextIndex is an offset in the oldest-first list, e.g. current at 3 and nextIndex -1 gives
     * index 2. An unknown id starts from index 0.
     */
    public PhotoFile getPhotoFile(long currentPhotoId, int nextIndex, boolean isProtectedOnly) {
        List<PhotoFile> photoFiles = (isProtectedOnly ? getProtectedPhotoFiles(false) : getAllPhotoFiles(false));
        if (photoFiles == null || photoFiles.isEmpty()) {
            return null;
        }

        int size = photoFiles.size();
        int currentIndex = 0;
        for (int i = 0; i < size; i++) {
            if (photoFiles.get(i).getId() == currentPhotoId) {
                currentIndex = i;
                break;
            }
        }

        // Non-local entries are skipped in the same direction. Reaching an edge without a local
        // file returns the current photo.
        return getLocalPhotoFile(photoFiles, currentIndex, currentIndex, nextIndex);
    }

    /**
     * Returns -1 only for an empty list. An id that is not found gives 0.
     */
    public int getPhotoFilePosition(long currentPhotoId, boolean isProtectedOnly, boolean hasLocalFile) {
        List<PhotoFile> photoFiles = (isProtectedOnly ? getProtectedPhotoFiles(false) : getAllPhotoFiles(false));
        if (photoFiles == null || photoFiles.isEmpty()) {
            return -1;
        }

        if (hasLocalFile) {
            // Filters only the snapshot. The position then counts local files only, e.g. [local A,
            // USB B, local C] gives 1 for C.
            photoFiles.removeIf(photoFile -> !photoFile.isLocalFile());
        }

        int position = 0;
        for (int i = 0, size = photoFiles.size(); i < size; i++) {
            if (photoFiles.get(i).getId() == currentPhotoId) {
                position = i;
                break;
            }
        }

        return position;
    }

    private void doRefreshLocalPhotoFiles(boolean forceDeleteUsbPhotoFiles) {
        DebugLogger.d();

        // USB rows are dropped when no MSC device is connected, or when the caller forces it.
        if (!UsbDeviceBroadcastReceiver.isMscConnected() || forceDeleteUsbPhotoFiles) {
            removeUsbPhotoFilesCache();
        }

        if (!mDataBaseAdapter.updateLocalPhotoFiles().isEmpty()) {
            notifyListUpdated();
        }
    }

    private void recursiveDelete(File file) {
        // Children are deleted first so each directory is empty before its own delete. A missing
        // path does nothing.
        if (!file.exists()) return;
        File[] files = file.listFiles();
        if (file.isDirectory() && files != null) {
            for (File file2 : files) {
                recursiveDelete(file2);
            }
        }
        // A failure is logged and the walk goes on with the remaining files.
        try {
            file.delete();
            MediaStoreUtil.unregisterFile(file);
        } catch (Exception e) {
            DebugLogger.w(e.toString());
        }
    }

    public void notifyListUpdated() {
        DebugLogger.d();

        // The cache is rebuilt on the caller's thread before posting, so listeners that read the
        // getters see the new data.
        updateCachedPhotoFileList();
        // Listeners are always called on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PhotoFileObserverListener listener : mListeners) {
                    listener.onListUpdated();
                }
            }
        });
    }

    private void notifyScanStarted() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PhotoFileObserverListener listener : mListeners) {
                    listener.onSdCardScanStarted();
                }
            }
        });
    }

    private void notifyScanFinished() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The copy-complete notification is shown before listeners hear that the scan
                // finished.
                showNotificationIfRequested();

                for (PhotoFileObserverListener listener : mListeners) {
                    listener.onSdCardScanFinished();
                }
            }
        });
    }

    /**
     * use to skip photo files which are not local files
     */
    private PhotoFile getLocalPhotoFile(List<PhotoFile> photoFiles, int defaultIndex, int currentIndex, int offset) {
        int size = photoFiles.size();
        int newIndex = currentIndex + offset;
        boolean isGoingToBottom = false;
        // Past either end, the index is clamped to that end and marked as the edge. E.g. size 5,
        // current 1, offset -2 gives 0.
        if (newIndex < 0) {
            isGoingToBottom = true;
            newIndex = 0;
        } else if (newIndex >= size) {
            isGoingToBottom = true;
            newIndex = size - 1;
        }

        PhotoFile selectedPhotoFile = photoFiles.get(newIndex);
        boolean hasLocalFile = selectedPhotoFile.isLocalFile();
        if (hasLocalFile) return selectedPhotoFile;
        // At an edge without a local file, the photo at defaultIndex is returned instead.
        if (isGoingToBottom) return photoFiles.get(defaultIndex);

        // Steps on by the same offset until a local file or an edge is reached.
        return getLocalPhotoFile(photoFiles, defaultIndex, newIndex, offset);
    }

    /**
     * Decrements MSC scan task counter.
     * Notifies scan finished if count is 0.
     * Do Nothing if counter is already outnumbered.
     */
    private synchronized void decrementMscScanTaskCounter() {
        // Keeps the counter from going negative after a reset, so late tasks never send a second
        // scan-finished.
        if (mMscTaskCounter <= 0) {
            DebugLogger.w("counter is already reset.");
            return;
        }
        mMscTaskCounter--;
        if (mMscTaskCounter == 0) {
            notifyScanFinished();
        }
    }

    /**
     * Increment MSC scan task counter.
     */
    private synchronized void incrementMscScanTaskCounter() {
        mMscTaskCounter++;
    }

    /**
     * Reset MSC scan task counter to 0.
     */
    private synchronized void resetMscScanTaskCounter() {
        // Notify scan finished if counter is in process.
        if (mMscTaskCounter != 0) {
            notifyScanFinished();
        }
        mMscTaskCounter = 0;
    }

    /**
     * Update list of photo files in mAllPhotoFileListInDescOrder and mProtectedFileListInDescOrder
     * from data base
     */
    private void updateCachedPhotoFileList() {
        DebugLogger.d();
        // Both lists are rebuilt from the database, newest first, and swapped as a pair.
        synchronized (mCacheLockObject) {
            mAllPhotoFileListInDescOrder = mDataBaseAdapter.getPhotoFiles(false, true);
            mProtectedFileListInDescOrder = mDataBaseAdapter.getPhotoFiles(true, true);
        }
    }

    /**
     * A Class to add photo files to database in background thread
     */
    private class MscFileRegisterTask implements Runnable {
        List<PhotoFile> mPhotoFilesToRegister;

        public MscFileRegisterTask(List<PhotoFile> photoFiles) {
            // Counted when the task is created on the searcher callback, not when it runs, so
            // isScanningSdCard covers queued batches.
            incrementMscScanTaskCounter();
            // Copied so later changes to the searcher's list do not reach this task.
            mPhotoFilesToRegister = new ArrayList<>(photoFiles);
        }

        @Override
        public void run() {
            addAndCopyPhotoFiles();
            // Always runs, even when registering was skipped, so every increment is matched.
            decrementMscScanTaskCounter();
        }

        private void addAndCopyPhotoFiles() {
            // A dropped executor means the scan was cancelled, so this batch is discarded.
            synchronized (EXECUTOR_LOCK) {
                if (mMscFileRegisterExecutor == null || mMscFileRegisterExecutor.isShutdown()) {
                    return;
                }
            }

            synchronized (SEARCHER_LOCK) {
                if (mMscSearcher == null) {
                    return;
                }
            }

            List<Long> photoIdList = mDataBaseAdapter.addPhotoFiles(mPhotoFilesToRegister);
            DebugLogger.d(photoIdList.toString());
            for (Long photoId : photoIdList) {
                PhotoFile addedPhotoFile = mDataBaseAdapter.getPhotoFileFromId(photoId);
                if (addedPhotoFile != null) {
                    IptcDataDAO.saveIptcData(addedPhotoFile);
                }
            }

            // Listeners see the new rows before auto import starts copying them.
            PhotoFileObserver.this.notifyListUpdated();       // Notify to others

            if (ServalPreferenceUtil.isAutoImportEnabled()) {
                // Only the ids added in this batch are queued for copy.
                CopyManager.copy(photoIdList);
            }
        }
    }
}
