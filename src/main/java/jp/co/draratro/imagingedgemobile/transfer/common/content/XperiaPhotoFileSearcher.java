/*
 * Scans the cooperation folder whose path FilePathUtil supplies. The path is read once in the
 * constructor and reused by start. start walks the folder only when the path is non-empty and
 * exists on disk. Either way it then reports completion to the listener, so listeners always
 * receive onAllPhotoFilesFound.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ExternalPhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

/**
 * Search the files in the xperia cooperation folder via DocumentFile.
 */
public class XperiaPhotoFileSearcher extends AbstractPhotoFileSearcher {

    /**
     * Fixed at construction, so a path that changes later does not affect this instance.
     */
    private final String mContentPath;

    /**
     * Package-private, so instances are created only from within this package.
     */
    XperiaPhotoFileSearcher(PhotoFileSearcherListener listener) {
        super(listener);
        mContentPath = getContentPath();
    }

    @Override
    protected PhotoFile documentFileToPhotoFile(DocumentFile document) {
        // Differs from the local searcher's wrapping only in the fifth boolean, which is true
        // here.
        return new ExternalPhotoFile(document, "", true, false, false, true, false);
    }

    @Override
    public void start() {
        super.start();
        // An invalid folder skips the scan entirely but still falls through to the completion
        // callback.
        if(isValidDirectory()){
            findPhotoFile(DocumentFile.fromFile(new File(mContentPath)));
        }
        mListener.onAllPhotoFilesFound();
    }

    public static String getContentPath() {
        return FilePathUtil.getXperiaCooperationFolderPath();
    }

    private boolean isValidDirectory() {
        String path = mContentPath;
        if(TextUtils.isEmpty(path)){
            DebugLogger.e("Cooperation XPERIA folder is not external storage directory.");
            return false;
        }
        if(!new File(path).exists()){
            DebugLogger.w("Cooperation XPERIA folder does not exit.");
            return false;
        }
        return true;
    }
}
