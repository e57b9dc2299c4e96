package jp.co.draratro.imagingedgemobile.transfer.common.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem.EnumFtpUploadState;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumConnectionType;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumDirectoryHierarchy;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol;
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumSameFileName;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J6 as far as this host lets it run: photos of the app's list queued for the stored upload settings, the upload
 * service listening, and "cancel all" from the list recording every queued photo as cancelled in the history.
 * The transfer itself is not run here: the service is created, but the start that the manager sends it is not
 * handed on, so no FtpUploadTask runs.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @Before
    public void setUp() {
        InMemoryRsaKeyStore.install();
    }

    private static long storePhoto(String name) throws Exception {
        File photo = new File(FilePathUtil.getInternalPhotoDirPath() + "100MSDCF/" + name);
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        return PhotoFileObserver.getInstance().savePhotoFile(PhotoFile.create(-1L, null, name, "100MSDCF", "", "", null,
                true, false, false, false, false, EnumVoiceState.NON, EnumAutoVoiceInsertState.NOT_TARGET, null,
                photo.getAbsolutePath(), "", EnumC2paAuthState.None, ""));
    }

    private static FtpSetting storeSetting(String name, EnumFtpProtocol protocol) {
        // As the create-setting screen fills it and the controller stores it.
        FtpSetting setting = new FtpSetting();
        setting.setName(name);
        setting.setAddress("127.0.0.1");
        setting.setPort(String.valueOf(protocol.getPort()));
        setting.setPath("/photos");
        setting.setProtocol(protocol);
        setting.setConnectionType(EnumConnectionType.PASSIVE);
        setting.setUser("user");
        setting.setPassword("pass");
        setting.setImageFormat("");
        setting.setImageNumber("");
        setting.setDirectoryHierarchy(EnumDirectoryHierarchy.STANDARD);
        setting.setSameFileName(EnumSameFileName.NOT_OVERWRITE);
        FtpSettingController.getInstance().create(setting);
        for (FtpSetting stored : FtpSettingController.getInstance().getSettings()) {
            if (name.equals(stored.getName())) {
                return stored;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void queuedPhotosGoOnePerSettingAndCancelAllRecordsThemAsCancelled() throws Exception {
        List<Long> ids = Arrays.asList(storePhoto("DSC00001.JPG"), storePhoto("DSC00002.JPG"), storePhoto("DSC00003.JPG"));
        FtpSetting ftp = storeSetting("ftp", EnumFtpProtocol.FTP);
        FtpSetting sftp = storeSetting("sftp", EnumFtpProtocol.SFTP);
        Robolectric.buildService(UploadService.class).create();

        UploadManager manager = UploadManager.getInstance();
        manager.uploadPhotoFiles(ids, null, Arrays.asList(ftp, sftp), false,
                FtpUploadItem.EnumFtpUploadPriority.NORM_PRIORITY);
        for (int i = 0; i < 100 && manager.getSizeQueuedFtpUploadItems() < 3; i++) {
            Thread.sleep(20);
        }
        // Photo i goes to setting i; photos past the last setting reuse it.
        List<Integer> settingIds = new ArrayList<>();
        for (FtpUploadItem item : manager.getQueuedFtpUploadItems()) {
            settingIds.add(item.getFtpSettingId());
        }
        assertEquals(Arrays.asList(ftp.getId(), sftp.getId(), sftp.getId()), settingIds);

        manager.cancelAllUploadFile();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, manager.getSizeQueuedFtpUploadItems());
        List<FtpUploadItem> history = FtpUploadHistoryUtil.getInstance().get();
        assertEquals(3, history.size());
        for (FtpUploadItem item : history) {
            assertEquals(EnumFtpUploadState.CANCELED, item.getUploadState());
        }
    }
}
