/*
 * Runs the post-import steps for each camera photo through a process-wide singleton. execute adds
 * any IPTC preset, then either runs the upload at once or, when a voice memo must be inserted
 * first, records the photo in mAutoInsertTargetSet so the upload waits. It then queues
 * transcription on a background HandlerThread and tracks the photo in mImportingList. The
 * transcription callback runs the deferred upload or reports completion, and the upload callback
 * reports completion for deferred photos. When the last tracked photo completes, or finishSequence
 * is called, the thread is stopped, and execute starts it again on demand.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.job.AutoUploadJob;
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.job.TranscriptJob;
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventIntentUtils;
import jp.co.draratro.imagingedgemobile.transfer.voice.VoiceMemoTranscription;

/**
 * Manage Import Sequence from camera.
 * <li>database setting
 * <li>IPTC preset setting
 * <li>voice insert, and transcription
 * <li>auto upload after database setting.
 */
public class ImportFromCameraSequencer {

    public static final String ACTION_RESISTER_DATABASE = "ACTION_RESISTER_DATABASE";
    public static final String ACTION_INSERT_IPTC_PRESET = "ACTION_INSERT_IPTC_PRESET";

    public static final String INTENT_RESULT = "INTENT_RESULT";
    public static final String INTENT_PHOTO_ID = "PHOTO_ID";


    // 実行状態を管理するためのインスタンス
    private List<PhotoFile> mImportingList = new ArrayList<PhotoFile>();
    /**
     * Created eagerly when the class loads, so the handler thread starts at that point.
     */
    private static ImportFromCameraSequencer sInstance = new ImportFromCameraSequencer();
    /**
     * Null after finish; execute checks it to decide whether to call init again.
     */
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    // ボイスメモの自動insertが必要な写真のID。文字起こし完了後に自動アップロードを行う
    private Set<Long> mAutoInsertTargetSet = new HashSet<Long>();

    private ImportFromCameraSequencer() {
        init();
    }

    public static ImportFromCameraSequencer getInstance() {
        return sInstance;
    }

    /**
     * Each call starts a new thread, so it should run only when none is live; execute checks
     * mHandler first.
     */
    private void init() {
        DebugLogger.d();
        mHandlerThread = new HandlerThread("ImportFromCameraSequencer");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Queued jobs are dropped before quitting, so any pending TranscriptJob never runs. Setting
     * the fields to null is what makes the next execute call init.
     */
    private void finish() {
        DebugLogger.d();
        if (mHandlerThread != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quit();
            mHandlerThread.interrupt();
            mHandlerThread = null;
            mHandler = null;
        }
    }

    /**
     * Synchronized on the singleton, like finishSequence, isExecuting and
     * notifyCompletedAllImportTask, so list edits and thread restarts do not interleave between
     * them.
     */
    public synchronized void execute(long photoId) {

        // 別のところでfinishが呼び出される可能性があるので、ここでも一応。
        if (mHandler == null) {
            init();
        }

        PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoId);
        // A photo not yet known to PhotoFileObserver is skipped entirely: no preset, no jobs, and
        // it is not tracked.
        if (photoFile == null) {
            DebugLogger.d("PhotoFile is not registered in database. photoId:" + photoId);
            return;
        }

        // add iptc preset
        IptcUtilsWrapper.addIptcPresetIfConfigured(photoId);

        // auto insert and transcription
        // 自動ボイスメモ付加が必要な場合、アップロードは文字起こし完了後に行う
        if (photoFile.getAutoVoiceInsertState().isNecessaryToInsert()) {
            // Upload is deferred until transcription finishes. Membership in this set tells both
            // callbacks which path this photo takes.
            mAutoInsertTargetSet.add(photoId);
        } else {
            AutoUploadJob autoUploadJob = new AutoUploadJob(photoFile, new AutoUploadJobResultCallback());
            // run() is called directly rather than posted to mHandler. Its callback reports
            // nothing for photos outside mAutoInsertTargetSet.
            autoUploadJob.run();
        }
        // transcription
        mHandler.post(new TranscriptJob(photoFile, null, new TranscriptJobResultCallback()));

        // voice convert開始
        if (!EnumVoiceState.NON.equals(photoFile.getVoiceState())) {
            // Photos with any voice state other than NON are marked BEFORE_CONVERT; finishSequence
            // later fails any that are still converting.
            PhotoFileObserver.getInstance().updateVoiceState(photoId, EnumVoiceState.BEFORE_CONVERT);
        }

        // 実行中のリストを作成
        mImportingList.add(photoFile);
    }

    /**
     * Stops the thread. Then every photo still importing, plus any still converting in
     * PhotoFileObserver, is failed with NOT_POST_CONVERT_TASK. mImportingList is then cleared, so
     * isExecuting() returns false.
     */
    public synchronized void finishSequence() {
        DebugLogger.d();
        finish();
        // Tracked photos are failed first. The second loop then covers ids PhotoFileObserver still
        // lists as converting, which may include the same ids.
        for (PhotoFile item : mImportingList) {
            PhotoFileObserver.getInstance().failedVoiceConvert(item.getId(), EnumVoiceState.NOT_POST_CONVERT_TASK);
        }
        mImportingList.clear();
        // 上記で実行できなくなった変換中のファイルに対して失敗を通知する
        for (long photoId : PhotoFileObserver.getInstance().getVoiceConvertingList()) {
            PhotoFileObserver.getInstance().failedVoiceConvert(photoId, EnumVoiceState.NOT_POST_CONVERT_TASK);
        }
    }

    /**
     * True from a photo's execute until its completion is reported or finishSequence runs.
     */
    public synchronized boolean isExecuting() {
        return !mImportingList.isEmpty();
    }


    /**
     * Used for both immediate and deferred uploads. Only deferred ones, which are still in
     * mAutoInsertTargetSet, report completion from here.
     */
    private class AutoUploadJobResultCallback implements AutoUploadJob.ResultCallback {
        @Override
        public void onSuccess(PhotoFile photoFile) {
            DebugLogger.d("AutoUploadJob success. PhotoId:" + photoFile.getId());
            finishAutoUploadJob(photoFile);
        }

        @Override
        public void onFailed(PhotoFile photoFile, AutoUploadJob.Error error) {
            DebugLogger.d("AutoUploadJob failed. error:" + error + " PhotoId:" + photoFile.getId());
            finishAutoUploadJob(photoFile);
        }

        private void finishAutoUploadJob(PhotoFile photoFile) {
            // The id is removed before reporting, so a second callback for the same photo does
            // nothing.
            if (mAutoInsertTargetSet.contains(photoFile.getId())) {
                mAutoInsertTargetSet.remove(photoFile.getId());
                notifyCompletedAllImportTask(photoFile);
            }
        }
    }

    /**
     * Success and failure take the same path, so a failed transcription still lets the upload and
     * the completion go ahead.
     */
    private class TranscriptJobResultCallback implements TranscriptJob.ResultCallback {
        @Override
        public void onSuccess(PhotoFile photoFile, String transcription) {
            postAutoUploadJob(photoFile);
            ServiceEventIntentUtils.notifyCompletedTranscript(photoFile.getId());
        }

        @Override
        public void onFailed(PhotoFile photoFile, VoiceMemoTranscription.Error error) {
            postAutoUploadJob(photoFile);
            ServiceEventIntentUtils.notifyFailedTranscript(photoFile.getId());
        }

        private void postAutoUploadJob(PhotoFile photoFile) {
            // A deferred photo uploads now, and its upload callback reports completion. Otherwise
            // the upload already ran in execute, so the photo is done here.
            if (mAutoInsertTargetSet.contains(photoFile.getId())) {
                DebugLogger.d("post auto upload job:" + photoFile.getId());
                AutoUploadJob autoUploadJob = new AutoUploadJob(photoFile, new AutoUploadJobResultCallback());
                autoUploadJob.run();
            } else {
                notifyCompletedAllImportTask(photoFile);
            }
        }
    }

    private synchronized void notifyCompletedAllImportTask(PhotoFile photoFile) {
        ServiceEventIntentUtils.notifyCompletedAllImportTask(photoFile.getId());
        // List removal matches with PhotoFile.equals against the objects added in execute.
        mImportingList.remove(photoFile);

        // When the last photo completes, the thread is stopped; the next execute restarts it.
        if (mImportingList.isEmpty()) {
            DebugLogger.d("Import item list is empty.");
            finish();
        }
    }
}
