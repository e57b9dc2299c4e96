package jp.co.draratro.imagingedgemobile.transfer.common.copy;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class CopyManager {

    private CopyManager() {
        // nop
    }

    public static void copy(List<Long> photoFileIds) {
        addFilesToQueue(photoFileIds);
        startCopyService();
    }

    public static void copyRightNow(List<Long> photoFileIds) {
        final List<Long> fileIds = photoFileIds;

        new Thread(new Runnable() {
            @Override
            public void run() {
                addFilesToQueueWithRightNowFlag(fileIds);
            }
        }).start();
    }

    /**
     * Drops ids the observer doesn't know, photos with a negative id and local files.
     */
    private static List<PhotoFile> idsToPhotoFiles(List<Long> photoFileIds) {
        List<PhotoFile> photoFiles = new ArrayList<>();
        for (long id : photoFileIds) {
            PhotoFile pff = PhotoFileObserver.getInstance().getPhotoFile(id);
            if (pff != null && pff.getId() >= 0 && !pff.isLocalFile()) {
                photoFiles.add(pff);
            }
        }
        return photoFiles;
    }

    private static synchronized void addFilesToQueue(List<Long> photoFileIds) {
        for (PhotoFile photoFile : idsToPhotoFiles(photoFileIds)) {
            // The preference is read again for each photo. All ALL* targets queue every photo with
            // the priority chosen by the CopyItem constructor.
            switch(ServalPreferenceUtil.getCopyTarget()) {
                case ALL:
                case ALL_CHECKED_PROTECTED:
                case ALL_CHECKED_VOICE:
                case ALL_CHECKED_PROTECTED_AND_VOICE:
                    CopyItemUtil.addToQueue(new CopyItem(photoFile));
                    break;
                case ONLY_PROTECTED:
                    if (photoFile.isProtected()) {
                        CopyItemUtil.addToQueue(new CopyItem(photoFile));
                    }
                    break;
                case ONLY_VOICE:
                    // ONLY_VOICE tests for a non-empty voice-file path, while PROTECTED_AND_VOICE
                    // tests getHasVoiceFile.
                    if (!photoFile.getVoiceFilePath().isEmpty()) {
                        CopyItemUtil.addToQueue(new CopyItem(photoFile));
                    }
                    break;
                case PROTECTED_AND_VOICE:
                    if (photoFile.isProtected() || photoFile.getHasVoiceFile()) {
                        CopyItemUtil.addToQueue(new CopyItem(photoFile));
                    }
                    break;
            }
        }
    }

    private static synchronized void addFilesToQueueWithRightNowFlag(List<Long> photoFileIds) {
        for (PhotoFile photoFile : idsToPhotoFiles(photoFileIds)) {
            if(photoFile.isProtected()) {
                CopyItemUtil.addToQueue(new CopyItem(photoFile, CopyItem.EnumCopyPriority.RIGHT_NOW_PROTECTED));
            } else if (photoFile.getHasVoiceFile()){
                CopyItemUtil.addToQueue(new CopyItem(photoFile, CopyItem.EnumCopyPriority.RIGHT_NOW_VOICE));
            } else {
                CopyItemUtil.addToQueue(new CopyItem(photoFile, CopyItem.EnumCopyPriority.RIGHT_NOW_NORMAL));
            }
            // Called after each add, so the service can start on the first item while later ones
            // are still being queued.
            startCopyService();
        }
    }


    private static void startCopyService() {
        // Nothing is started when the queue is null or empty, for example when every id was
        // filtered out.
        if(!CopyItemUtil.hasQueue()) {
            DebugLogger.d("queue is empty");
            return;
        }
        try {
            Intent intent = new Intent(ServalApplication.getInstance(), CopyService.class);
            ServalApplication.getInstance().startService(intent);
        } catch (IllegalStateException e) {
            // startService can throw IllegalStateException, such as when the platform refuses to
            // start a service from the background. The error is logged and the items stay queued.
            DebugLogger.e(e.toString());
        }
    }

    public enum EnumCopyTarget {
        ALL,
        ONLY_PROTECTED,
        ONLY_VOICE,
        PROTECTED_AND_VOICE,
        ALL_CHECKED_PROTECTED,
        ALL_CHECKED_VOICE,
        ALL_CHECKED_PROTECTED_AND_VOICE
    }
}
