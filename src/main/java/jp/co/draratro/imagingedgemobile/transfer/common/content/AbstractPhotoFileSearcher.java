/*
 * Walks a document tree recursively, converts image/jpeg and image/x-sony-arw files to PhotoFile
 * objects through the subclass's documentFileToPhotoFile, and reports them to the listener in
 * batches. In each folder the .wav files are first indexed by base name so a photo sharing that
 * name gets its voice file attached. start clears and stop sets a flag that only suppresses
 * notifications; the walk itself still runs to the end.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

/**
 * フォルダ以下を走査します。
 * 発見した写真ファイルはリスナーに通知します。
 */
public abstract class AbstractPhotoFileSearcher {
    /**
     * Batch size: once five photos collect in one folder's list they are sent to the listener and
     * the list is cleared for the next batch.
     */
    private static final int EVENT_NOTIFY_THRESHOLD = 5;

    protected PhotoFileSearcherListener mListener;
    private boolean mIsStopRequested;

    public AbstractPhotoFileSearcher(PhotoFileSearcherListener listener) {
        mListener = listener;
    }

    public void start() {
        mIsStopRequested = false;
    }

    public void stop() {
        mIsStopRequested = true;
    }

    /**
     * 再帰的にフォルダの走査を行う
     */
    protected void findPhotoFile(DocumentFile directoryFile) {
        List<PhotoFile> localPhotoFileList = new ArrayList<>();
        DocumentFile[] files = directoryFile.listFiles();
        List<DocumentFile> exceptVoiceFileList = new ArrayList<>();
        HashMap<String, DocumentFile> voiceFileList = new HashMap<>();
        //ボイスファイル一覧化と同時にボイスファイル以外一覧を作る
        splitFileListToVoiceOrOther(files, voiceFileList, exceptVoiceFileList);

        // Entries are visited from last to first; a subfolder is searched completely, with its own
        // batches, before the rest of this folder's files.
        for (int i = exceptVoiceFileList.size() - 1; i >= 0; i--) {
            DocumentFile file = exceptVoiceFileList.get(i);
            if (file.isDirectory()) {
                if (isTargetDirectory(file)) {
                    findPhotoFile(file);
                }
            } else {
                if (isValidPhotoFile(file)) {
                    localPhotoFileList.add(checkAndAttachVoiceFile(voiceFileList, documentFileToPhotoFile(file)));
                    if (localPhotoFileList.size() >= EVENT_NOTIFY_THRESHOLD) {
                        notifyFoundFiles(localPhotoFileList);
                        localPhotoFileList.clear();
                    }
                }
            }
        }
        // 最後にListに残った項目を通知
        if (localPhotoFileList.size() > 0) {
            notifyFoundFiles(localPhotoFileList);
        }
    }
    /**
     * Splits one folder's listing: a name ending in .wav in any case, such as DSC0001.WAV, is
     * stored under the key DSC0001, replacing an earlier entry with that key; everything else,
     * folders and unnamed entries included, goes to the other list.
     */
    private void splitFileListToVoiceOrOther(DocumentFile[] files, Map<String, DocumentFile> voiceFileList, List<DocumentFile> exceptVoiceFileList) {
        for (DocumentFile file: files) {
            String fileName = file.getName();
            if (fileName != null && fileName.toLowerCase(Locale.getDefault()).endsWith(".wav")) {
                voiceFileList.put(fileName.substring(0, fileName.lastIndexOf(".")), file);
            } else {
                exceptVoiceFileList.add(file);
            }
        }
    }
    /**
     * Matches by base name within the same folder only and is case sensitive, so DSC0001.JPG finds
     * the key DSC0001. On a match the voice path is derived from the photo URI, and local files
     * also get their voice and auto insert states reset.
     */
    private PhotoFile checkAndAttachVoiceFile(Map<String, DocumentFile> voiceFileList, PhotoFile photoFile) {
        String photoFileName = photoFile.getFileName();
        if (photoFileName == null) {
            return photoFile;
        }
        //抽出した写真ファイル単体で、対応するボイス有無の判定を可能とする
        if (voiceFileList.containsKey(photoFileName.substring(0, photoFileName.lastIndexOf(".")))) {
            DocumentFile documentFile = photoFile.getDocumentFile();
            photoFile.setVoiceFile(FileUtil.replacePhotoNameToVoiceName(documentFile.getUri().toString()));
            if (photoFile.isLocalFile()) {
                photoFile.updateVoiceState(EnumVoiceState.NOT_POST_CONVERT_TASK);
                photoFile.resetAutoVoiceInsertState();
            }
        }
        return photoFile;
    }

    private void notifyFoundFiles(List<PhotoFile> foundFiles) {
        if (mIsStopRequested) {
            return;
        }
        mListener.onPhotoFilesFound(foundFiles);
    }

    protected abstract PhotoFile documentFileToPhotoFile(DocumentFile file);

    /**
     * Hook for subclasses to skip folders; by default every subfolder is searched.
     */
    protected boolean isTargetDirectory(DocumentFile file) {
        return true;
    }

    /**
     * Accepts only entries with a non-empty MIME type and name, a name not starting with a dot,
     * and a MIME type exactly equal to image/jpeg or image/x-sony-arw.
     */
    private boolean isValidPhotoFile(DocumentFile file) {
        String mimeType = file.getType();
        String fileName = file.getName();
        if (TextUtils.isEmpty(mimeType) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (fileName.startsWith("."))
            return false;
        return "image/jpeg".equals(mimeType) || "image/x-sony-arw".equals(mimeType);
    }
}
