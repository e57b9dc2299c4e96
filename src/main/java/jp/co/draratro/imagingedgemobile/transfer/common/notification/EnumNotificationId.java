/*
 * Names the notification kinds for import, FTP upload, FTP server standby and other events;
 * declaration order fixes each constant's ordinal().
 */
package jp.co.draratro.imagingedgemobile.transfer.common.notification;

public enum EnumNotificationId {
    // /////////////////////
    // インポート関連
    IMPORT_PROGRESS,
    IMPORT_COMPLETE,
    IMPORT_ERROR,
    // /////////////////////
    // FTPアップロード関連
    FTP_PROGRESS,
    FTP_COMPLETE,
    FTP_ERROR,
    // /////////////////////
    // FTPサーバー待機関連
    FTP_SERVER_STANDBY,
    FTP_SERVER_WIRE_ERROR,
    FTP_SERVER_IMPORT_ERROR,
    // ////////////////////////
    // その他
    VOICE_TRANSCRIPT_FAILED,
    FTP_SERVER_SUGGESTION,
    IMPORT_FROM_OLD_DIRECTORY,
    IMPORT_FROM_IEM,
    IMPORT_FROM_XPERIA,
    PHOTO_MIGRATION,
    C2PA_RESIGN_ERROR,
    MTP_IMPORT_FAILED
}
