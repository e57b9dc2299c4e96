package jp.co.draratro.imagingedgemobile.transfer.ble

import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsAutoTransferTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsImageTarget
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsTransferFormat
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsTransferSize
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsVideoTarget

/**
 * @property cameraAddress カメラアドレス
 * @property cameraName カメラ名
 * @property selectedNumber カメラ番号
 * @property ftpVersion Ftpバージョン
 * @property autoTransfer オートトランスファー可否
 * @property format 転送フォーマット
 * @property size 転送サイズ
 * @property powerSave 省電力設定
 * @property autoTransferTarget 自動転送対象設定
 * @property imageTarget 自動転送対象（画像）
 * @property videoTarget 自動転送対象（動画）
 * @property autoProtect 自動プロテクト設定
 */
data class WrittenCameraInfo(
    var cameraAddress: String? = null,
    var cameraName: String? = null,
    var selectedNumber: Int = 0,
    var ftpVersion: String? = null,
    var autoTransfer: Boolean? = null,
    var format: EnumFtpSettingsTransferFormat? = null,
    var size: EnumFtpSettingsTransferSize? = null,
    var powerSave: Boolean? = null,
    var autoTransferTarget: EnumFtpSettingsAutoTransferTarget? = null,
    var imageTarget: EnumFtpSettingsImageTarget? = null,
    var videoTarget: EnumFtpSettingsVideoTarget? = null,
    var autoProtect: Boolean? = null
)
