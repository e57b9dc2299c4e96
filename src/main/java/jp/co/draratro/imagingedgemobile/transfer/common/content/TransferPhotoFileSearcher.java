/*
 * Scans the app's local external photo directory for photo files. start first creates that
 * directory if it is missing, then walks it through the base class's findPhotoFile, and finally
 * tells the listener that the search is finished. isTargetDirectory tells the base walk which
 * subdirectories to skip, and documentFileToPhotoFile wraps each document found.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ExternalPhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;

public class TransferPhotoFileSearcher extends AbstractPhotoFileSearcher {

    public TransferPhotoFileSearcher(PhotoFileSearcherListener listener){
        super(listener);
    }

    @Override
    protected boolean isTargetDirectory(DocumentFile directory) {
        String directoryName = directory.getName();
        if (directoryName == null) {
            return false;
        }
        // Excluded directory.
        if(directoryName.equals("77b0a2c6-7080-4bb7-91da-261a5d4da505")){
            return false;
        }
        if(directoryName.equals("Temp")){
            return false;
        }
       return true;
    }

    @Override
    protected PhotoFile documentFileToPhotoFile(DocumentFile document) {
        // Differs from the Xperia searcher's wrapping only in the fifth boolean argument, which is
        // false here.
        return new ExternalPhotoFile(document, "", true, false, false, false, false);
    }

    @Override
    public void start() {
        // The order matters. The directory is created before it is scanned, and
        // onAllPhotoFilesFound is called only after findPhotoFile returns.
        super.start();
        checkDirectory();
        findPhotoFile(DocumentFile.fromFile(new File(FilePathUtil.getExternalPhotoDirPath())));
        mListener.onAllPhotoFilesFound();
    }

    private void checkDirectory() {

        File file = new File(FilePathUtil.getExternalPhotoDirPath());
        if(file.exists()){
            return;
        }
        DebugLogger.d("Creating Local Folder.");
        // mkdir creates one level only. A failure is just logged, and the scan still runs on the
        // missing directory.
        if(! file.mkdir()){
            DebugLogger.w("Failed in creating local folder.");
        }
    }
}
