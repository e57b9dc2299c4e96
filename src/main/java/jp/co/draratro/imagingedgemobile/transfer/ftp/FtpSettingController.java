/*
 * Reads and writes FTP server settings and upload options through DatabaseHelper, behind a lazily
 * created singleton. create and update encrypt the user and password in place with KeystoreManager
 * and derive currentNumber from imageNumber, so the caller's object holds encrypted values
 * afterwards. updateFtpNumCount skips encryption and instead re-pads imageNumber from
 * currentNumber. The active setting ID is inserted when none is stored and updated otherwise.
 * delete resets it to -1 when the active setting is removed, while preDelete only marks a setting
 * DELETED for cloud sync.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.KeystoreManager;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper;
import jp.co.draratro.imagingedgemobile.transfer.setting.UploadOptionSetting;

public class FtpSettingController {

    private static volatile FtpSettingController sInstance;

    private FtpSettingController() {
    }

    public static FtpSettingController getInstance() {
        if (sInstance == null) {
            sInstance = new FtpSettingController();
        }
        return sInstance;
    }

    /** Save new setting.
     * @param setting
     * @return result of saving FTP setting
     */
    public boolean create(FtpSetting setting) {
        encryptUserInfo(setting);
        updateCurrentNumber(setting);
        boolean result = DatabaseHelper.getInstance().insertFtpSetting(setting);
        if (result) {
            DebugLogger.d("create ftp setting " +
                    "address: " + setting.getAddress() +
                    ", path: " + setting.getPath() +
                    ", port: " + setting.getPort());
        }
        return result;
    }

    private void encryptUserInfo(FtpSetting ftpSetting) {
        KeystoreManager keystoreManager = KeystoreManager.getInstance();
        ftpSetting.setUser(keystoreManager.encryptString(ftpSetting.getUser()));
        ftpSetting.setPassword(keystoreManager.encryptString(ftpSetting.getPassword()));
    }

    /**
     * Parses the image number text, e.g. "0042" becomes 42. Empty text yields 0, and non-numeric
     * text throws NumberFormatException.
     */
    private void updateCurrentNumber(FtpSetting ftpSetting) {
        if(!TextUtils.isEmpty(ftpSetting.getImageNumber())) {
            ftpSetting.setCurrentNumber(Integer.parseInt(ftpSetting.getImageNumber()));
        } else {
            ftpSetting.setCurrentNumber(0);
        }
    }

    /**
     * Returns a new ArrayList, so callers can change it without touching the list DatabaseHelper
     * returned.
     */
    public List<FtpSetting> getSettings() {
        List<FtpSetting> settings = new ArrayList<>();
        List<FtpSetting> list = DatabaseHelper.getInstance().selectFtpSetting();
        for (FtpSetting setting : list) {
            settings.add(setting);
        }
        return settings;
    }

    public List<FtpSetting> getAllSettings() {
        List<FtpSetting> settings = new ArrayList<>();
        List<FtpSetting> list = DatabaseHelper.getInstance().selectAllFtpSetting();
        for (FtpSetting setting : list) {
            settings.add(setting);
        }
        return settings;
    }

    public FtpSetting getSetting(int id) {
        return DatabaseHelper.getInstance().selectFtpSetting(id);
    }

    /** Update existing setting.
     * @param setting
     * @return result of saving FTP setting
     */
    public boolean update(FtpSetting setting) {
        DebugLogger.d("update ftp setting: " + setting.getUuid() + ", syncstatus: " + setting.getSyncStatus() + "syncdate: " + setting.getSyncedDate());
        encryptUserInfo(setting);
        updateCurrentNumber(setting);
        boolean result = DatabaseHelper.getInstance().updateFtpSetting(setting);
        if (result) {
            DebugLogger.d("update ftp setting " +
                    "address: " + setting.getAddress() +
                    ", path: " + setting.getPath() +
                    ", port: " + setting.getPort());
        }
        return result;
    }

    public boolean updateFtpNumCount(FtpSetting setting) {
        updateCount(setting);
        boolean result = DatabaseHelper.getInstance().updateFtpSetting(setting);
        if (result) {
            DebugLogger.d("update ftp setting " +
                    "address: " + setting.getAddress() +
                    ", path: " + setting.getPath() +
                    ", port: " + setting.getPort());
        }
        return result;
    }

    /**
     * Writes currentNumber back into imageNumber, zero-padded to its existing width: width 4 and
     * 42 give "0042". When currentNumber has more digits than the width, it wraps to 0 first:
     * width 4 and 10000 give "0000".
     */
    private void updateCount(FtpSetting ftpSetting){
        if (!TextUtils.isEmpty(String.valueOf(ftpSetting.getCurrentNumber()))) {
            if(ftpSetting.getImageNumber().length() < String.valueOf(ftpSetting.getCurrentNumber()).length()) {
                ftpSetting.setCurrentNumber(0);
            }
            ftpSetting.setCurrentNumber(ftpSetting.getCurrentNumber());
            ftpSetting.setImageNumber(String.format(Locale.getDefault(), "%0" + ftpSetting.getImageNumber().length() + "d", ftpSetting.getCurrentNumber()));
        }
    }

    /** Get default FTP setting ID.
     * @return default FTP setting ID
     */
    public int getDefaultFtpSettingId() {
        return DatabaseHelper.getInstance().selectActiveFtpSettingId();
    }

    /** Set default FTP setting Id.
     * @param id default FTP setting ID
     * @return result
     */
    boolean setDefaultFtpSettingId(int id) {
        // Only one active-ID record is kept: it is inserted when none exists and updated
        // otherwise.
        DatabaseHelper db = DatabaseHelper.getInstance();
        boolean result = false;
        if (db.selectActiveFtpSettingCount() == 0) {
            result = db.insertActiveFtpSettingId(id);
        } else {
            result = db.updateActiveFtpSettingId(id);
        }
        return result;
    }

    /** Get Auto-upload setting.
     * @return UploadOptionSetting of auto upload
     */
    public UploadOptionSetting getAutoUploadSetting() {
        return DatabaseHelper.getInstance().selectAutoUploadSetting();
    }

    /** Get Manual-upload setting.
     * @return UploadOptionSetting of manual upload
     */
    public UploadOptionSetting getManualUploadSetting() {
        return DatabaseHelper.getInstance().selectManualUploadSetting();
    }

    /** Get Auto-upload enable status.
     * @return true if Auto-upload is enabled, false if disabled
     */
    public boolean isAutoUploadEnable() {
        // A missing auto-upload record counts as disabled.
        UploadOptionSetting setting = getAutoUploadSetting();
        return setting == null ? false : setting.isAutoUploadEnable();
    }

    /** Set Auto-upload setting.
     * @param setting Auto UploadOptionSetting
     * @return result of setting Auto Upload Setting
     */
    public boolean setAutoUploadSetting(UploadOptionSetting setting) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        boolean result = false;
        // The flag true selects the auto-upload record and false the manual one. An insert happens
        // only the first time.
        if (db.selectUpdateOptionSettingCount(true) == 0) {
            result = db.insertUploadSetting(setting, true);
        } else {
            result = db.updateAutoUploadSetting(setting, true);
        }
        return result;
    }

    /** Set Manual-upload setting.
     * @param setting Manual UploadOptionSetting
     * @return result of setting Manual Upload Setting
     */
    public boolean setManualUploadSetting(UploadOptionSetting setting) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        boolean result = false;
        // The manual record is written through updateAutoUploadSetting with the flag set to false.
        if (db.selectUpdateOptionSettingCount(false) == 0) {
            result = db.insertUploadSetting(setting, false);
        } else {
            result = db.updateAutoUploadSetting(setting, false);
        }
        return result;
    }

    /** Set the newest FTP setting to be default.
     * @return result of setting default FTP setting
     */
    boolean setNewestSettingsAsDefault() {
        // The highest ID in the settings table is taken as the newest setting.
        int id = DatabaseHelper.getInstance().selectMaxIdInFtpSetting();
        return setDefaultFtpSettingId(id);
    }

    /** Delete FTP setting.
     * @param id of FTP setting
     * @return result of delete target FTP setting
     */
    public boolean delete(int id) {
        // The active ID is cleared to -1 only after a successful delete, and only when the removed
        // setting was the active one.
        DatabaseHelper db = DatabaseHelper.getInstance();
        boolean result = db.deleteFtpSetting(id);
        if (result) {
            int activeId = db.selectActiveFtpSettingId();
            if (id == activeId) {
                db.updateActiveFtpSettingId(-1);
            }
        }
        return result;
    }

    /** Pre-delete action before sync
     * @return result of delete target FTP setting
     */
    public boolean preDelete(FtpSetting setting) {
        // Keeps the row but marks it deleted and stamps the modification time. Because it goes
        // through update, encryption and number parsing run again on the passed setting.
        setting.setSyncStatus(CloudSyncHelper.EnumObjectSyncStatus.DELETED);
        setting.setModifiedDate(new Date());
        return update(setting);
    }

    public String getUserId() {
        return AuthUtil.getUserId();
    }
}
