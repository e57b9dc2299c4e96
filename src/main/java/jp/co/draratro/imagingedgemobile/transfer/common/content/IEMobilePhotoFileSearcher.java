/*
 * Searcher for the single folder named by the saving destination setting for ImagingEdgeMobile.
 * The path is read once at construction; start then walks it synchronously through the inherited
 * findPhotoFile when isValidDirectory passes, wrapping each photo in an ExternalPhotoFile, and
 * finally calls onAllPhotoFilesFound.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumAnotherApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ExternalPhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.sendnews.SavingDestinationPathAccessor;

public class IEMobilePhotoFileSearcher extends AbstractPhotoFileSearcher {
    private final String mContentPath;

    IEMobilePhotoFileSearcher(PhotoFileSearcherListener listener) {
        super(listener);
        mContentPath = getContentPath();
    }

    public static String getContentPath() {
        SavingDestinationPathAccessor savingDestinationPathAccessor = new SavingDestinationPathAccessor(ServalApplication.getInstance());
        return savingDestinationPathAccessor.getContentPath(EnumAnotherApplication.ImagingEdgeMobile);
    }

    @Override
    public void start() {
        super.start();
        if (isValidDirectory()) {
            findPhotoFile(DocumentFile.fromFile(new File(mContentPath)));
        }
        // Called whether or not the folder was valid or a stop was requested, so the listener gets
        // the completion callback after every start.
        mListener.onAllPhotoFilesFound();
    }

    @Override
    protected PhotoFile documentFileToPhotoFile(DocumentFile documentFile) {
        return new ExternalPhotoFile(documentFile, "", true, false, true, false, false);
    }

    /**
     * Rejects an empty path, a path that does not begin with the external storage path when that
     * path is known (a null external path skips this check), and a path that does not exist on
     * disk.
     */
    private boolean isValidDirectory() {
        String contentPath = mContentPath;
        if(TextUtils.isEmpty(contentPath)){
            DebugLogger.e("IE Mobile folder is not external storage directory.");
            return false;
        }
        String externalStorageDirectoryPath = FilePathUtil.getExternalStorageDirectoryPath();
        if (externalStorageDirectoryPath != null
                && !contentPath.startsWith(externalStorageDirectoryPath)) {
            DebugLogger.w("IE Mobile folder is not external storage directory.");
            return false;
        }
        if (!new File(contentPath).exists()) {
            DebugLogger.w("IE Mobile folder does not exit.");
            return false;
        }
        return true;
    }
}
