/*
 * Starts uploads for the given photo ids when the stored auto-upload option is on. It reads that
 * option from the database, looks up the FTP setting it names, collects file names for the ids and
 * passes everything to the UploadManager at normal priority.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.ftp.DatabaseHelper;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController;
import jp.co.draratro.imagingedgemobile.transfer.setting.UploadOptionSetting;

public class AutoUploadUtils {

    /** 指定されたファイルの自動アップロード処理を開始する。 */
    public static void startAutoUploadTask(List<Long> photoFileIdList) {
        UploadOptionSetting autoUploadSetting = DatabaseHelper.getInstance().selectAutoUploadSetting();
        // A missing option record and a disabled one both end the call without uploading.
        if (autoUploadSetting == null || !autoUploadSetting.isAutoUploadEnable()) {
            return;
        }

        FtpSetting ftpSetting = FtpSettingController.getInstance().getSetting(autoUploadSetting.getFtpSettingId());
        if (ftpSetting == null) {
            return;
        }

        List<String> photoFileNameList = new ArrayList<>();
        // Ids with no known photo are skipped, so the name list can be shorter than the id list
        // sent with it.
        for (Long photoFileId : photoFileIdList) {
            PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoFileId);
            if (photoFile != null) {
                photoFileNameList.add(photoFile.getFileName());
            }
        }

        UploadManager.getInstance().uploadPhotoFilesWithResize(photoFileIdList, photoFileNameList,
                Collections.singletonList(ftpSetting),
                autoUploadSetting.getCompressionRate(),
                getResizeSize(autoUploadSetting),
                autoUploadSetting.isUploadWithVoice(),
                FtpUploadItem.EnumFtpUploadPriority.NORM_PRIORITY);
    }

    private static int getResizeSize(UploadOptionSetting autoSetting) {
        // Compression without resize gives a fixed 10000 in place of the stored long side. Every
        // other combination uses the stored value.
        if (autoSetting.isCompression() && !autoSetting.isResize()) {
            return 10000;
        }
        return autoSetting.getResizeLongSide();
    }
}
