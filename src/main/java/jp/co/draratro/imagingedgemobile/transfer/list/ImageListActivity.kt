/*
 * Runs the main thumbnail list screen, building its UI from a set of composables that it registers
 * in mComposables during onCreate and keeps references to where later callbacks need them. Each
 * onStart can queue dialogs through DialogManager under this screen's name(): low storage, what's
 * new, scoped storage information and resuming a QR scan. onStart also consumes a pending wired
 * startup connection type to start or restart the FTP server, and registers a USB camera listener
 * that onStop removes. onResume may post a review request and starts IPTC field cloud sync. A
 * forced sign-out listener is added in onCreate and removed in onDestroy.
 */
package jp.co.draratro.imagingedgemobile.transfer.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import java.io.File
import java.util.Date

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.transfer.common.Aos10LaterInfoUtil
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ReviewUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.StorageUtil
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.WhatsNewInfoUtil
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadProgressNotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.databinding.ImageListActivityBinding
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportDiffTime
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.EnumImportOther
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportFromOtherAppUtil
import jp.co.draratro.imagingedgemobile.transfer.feature.importphoto.ImportTargetSearchTask
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.EnumWirelessType
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDataStore
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.cloudsync.IptcFieldSettingCloudSync
import jp.co.draratro.imagingedgemobile.transfer.qrcode.QrCodeDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.qrcode.QrCodeReadingResultListDataController
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import jp.co.draratro.imagingedgemobile.transfer.startup.UsbRemoteImportSettingActivity
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbSupportedCameraManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ImageListActivity : CommonActivity("UI-THUMBNAIL_LIST-PROTECTED") {
  companion object {
    /** 画面起動時にパラメータをセットしてIntentを渡す場合のキー  */
    const val INTENT_PARAM_KEY_CLOSE_DIALOG = "closeConnectGuideDialog"
  }

  /**
   * Kept as fields because later callbacks use them: the USB listener notifies this one of MTP
   * connection changes, forced sign-out uses the drawer and auth error ones, and wired startup
   * uses the FTP start-up one.
   */
  private var mProTComposable: ProTComposable? = null
  private var mDrawerComposable: DrawerComposable? = null
  private var mAuthErrorComposable: TokenUpdateAuthErrorComposable? = null
  /**
   * Both lateinit fields are assigned in onCreate, before onStart can call
   * processCameraWiredConnection, which reads the FTP one.
   */
  private lateinit var mTabLayoutComposable: TabLayoutComposable
  private lateinit var mFtpServerStartUpComposable: FtpServerStartUpComposable
  private var mServiceEventListener: ServiceEventListener? = null
  /**
   * These flags live on the activity instance, so each dialog is queued at most once per instance
   * even though onStart runs again after every return to the foreground; a recreated activity
   * shows them again.
   */
  private var mIsShownLowStorageDialogFlag = false
  private var mIsShownWhatsNewDialogFlag = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val binding = ImageListActivityBinding.inflate(layoutInflater)
    setContentView(binding.root)
    binding.protView.refreshLayoutBy(resources.configuration.orientation)

    // The listener is registered before the drawer and auth error composables exist, which is why
    // it reaches them only through safe calls.
    initReceiver()

    // A single action bar composable is shared with the FTP start-up, USB indicator and SD card
    // composables, which receive it in their constructors.
    val createActionBarComposable = CreateActionBarComposable(this)
    mComposables.add(createActionBarComposable)
    mTabLayoutComposable = TabLayoutComposable(this)
    mComposables.add(mTabLayoutComposable)
    mProTComposable = ProTComposable(this, binding)
    mComposables.add(mProTComposable as ProTComposable)
    mFtpServerStartUpComposable = FtpServerStartUpComposable(this, createActionBarComposable)
    mComposables.add(mFtpServerStartUpComposable)
    mDrawerComposable = DrawerComposable(this)
    mComposables.add(mDrawerComposable as DrawerComposable)
    mComposables.add(UsbConnectionIndicatorComposable(this, createActionBarComposable))
    mComposables.add(CopyErrorComposable(this, binding))
    mComposables.add(FtpErrorComposable(this))
    mComposables.add(C2paErrorComposable(this, binding))
    mComposables.add(MtpErrorComposable(this, binding))
    mComposables.add(FtpServerImportErrorComposable(this))
    mComposables.add(SdCardAccessComposable(this, createActionBarComposable))
    mComposables.add(CheckServiceAvailabilityComposable(this))
    mComposables.add(DeleteProgressDialogComposable(this))
    mAuthErrorComposable = TokenUpdateAuthErrorComposable(this)
    mComposables.add(mAuthErrorComposable as TokenUpdateAuthErrorComposable)

    val action = intent.action

    // 初期設定が終わっているとき、カメラ接続側にステータスを通知する
    if (!ServalPreferenceUtil.getFirstSettingCompleteFlag()) {
      ServalPreferenceUtil.setFirstSettingCompleteFlag(true)
      val providerUri =
          Uri.parse("content://jp.co.draratro.imagingedgemobile.transfer.CameraWiredConnectionStatusProvider/get_setup_status")
      contentResolver.notifyChange(providerUri, null, 32768)
      DebugLogger.d("Notify Camera Wired Connection that set up is complete.")
    }

    TextUtils.isEmpty(action)
  }

  override fun onStart() {
    super.onStart()

    // 空き容量低下ダイアログを表示
    if (StorageUtil.isLowStorage() && !mIsShownLowStorageDialogFlag) {
      showLowStorageDialog()
    }

    if (WhatsNewInfoUtil.isNeedShowWhatsNewDialog() && !mIsShownWhatsNewDialogFlag) {
      showWhatsNewDialog()
    }

    // Aos10以降向けのInfomationダイアログを表示する
    if (Aos10LaterInfoUtil.isNeedShowInfoDialog()) {
      Aos10LaterInfoUtil.deleteDatabaseBeforeAos10()
      showAos10laterInfoDialog()
    }

    // A leftover QR reading cache file triggers a dialog offering to continue the QR code reader.
    if (QrCodeReadingResultListDataController.existCacheFile()) {
      val dialog = QrCodeDialogUtil.createContinueQrCodeReaderDialog(this)
      DialogManager.getInstance().putDialog(name(), dialog)
    }

    processCameraWiredConnection()

    // Paired with unregisterCallback in onStop, so USB camera events only reach this screen while
    // it is started.
    UsbSupportedCameraManager.registerCallback(usbSupportedCameraManagerListener)
  }

  override fun onResume() {
    super.onResume()
    if (ReviewUtil.isNeedCheckReviewDialog()) {
      // The check date is saved before posting, so it is recorded even when the posted block finds
      // another dialog showing and skips the review request.
      ServalPreferenceUtil.setCheckReviewDialogDate(Date())
      val handler = Handler(Looper.getMainLooper())
      // Posting defers the check until the current main-loop work finishes, so a dialog queued
      // during onStart is already current and blocks the review request.
      handler.post {
        if (DialogManager.getInstance().getCurrentDialog() == null) {
          ReviewUtil.requestReviewDialog(this)
        }
      }
    }

    //  IPTC自動設定を同期する。
    if (SupportCountryUtil.isUnSupportUserSelectRegion() || SupportCountryUtil.isUnSupportCountrySigning()) {
      DebugLogger.d("IptcFieldSettingCloudSync, Sync did not start.")
    } else if (!ServalApplication.getInstance().mIsIptcFieldSynced) {
      if (IptcFieldSettingCloudSync.instance == null) {
        IptcFieldSettingCloudSync.instance = IptcFieldSettingCloudSync(IptcFieldCustomDataStore(this))
      }
      IptcFieldSettingCloudSync.instance?.sync()
    } else {
      DebugLogger.d("IptcFieldSettingCloudSync, Cloud Synced.")
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    val isCloseDialogFlag =
        intent.getBooleanExtra(INTENT_PARAM_KEY_CLOSE_DIALOG, false)

    // The extra defaults to false, so only intents that explicitly carry true close the drawer's
    // dialog and dismiss the notification.
    if (!isCloseDialogFlag) {
      return
    }

    mDrawerComposable?.let {
      it.dismissAlertDialog()
    }

    NotificationUtil.dismissTranscriptFailedNotification(-1L)
  }

  override fun onStop() {
    super.onStop()
    UsbSupportedCameraManager.unregisterCallback(usbSupportedCameraManagerListener)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Removes the listener added in initReceiver so the receiver no longer calls back into this
    // finished activity.
    ServiceEventReceiver.getInstance().removeListener(mServiceEventListener)
    FtpUploadProgressNotificationUtil.dismiss()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    // dataがnullの場合は空のIntentを渡す
    if (data == null) {
      super.onActivityResult(requestCode, resultCode, Intent())
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  private fun showAos10laterInfoDialog() {
    ServalPreferenceUtil.setAos10laterInfoDialogShown(true)
    // The parent of the external photo directory is the folder checked here; the !! throws if that
    // path has no parent.
    val newPictureDir = File(FilePathUtil.externalPhotoDirPath).parentFile!!
    if (newPictureDir.exists()) {
      // When the folder already exists, the import from the old location is marked finished and no
      // import is offered; otherwise the dialog's positive button starts one.
      showAos10laterInfoDialogExistNewDir()
      ServalPreferenceUtil.setIsFinishedImportFromOldTtad(true)
    } else {
      showAos10laterInfoDialogNotExistNewDir()
    }
  }

  /**
   * Scoped Storage移行後の新しいフォルダが存在するときのダイアログを表示します。
   */
  private fun showAos10laterInfoDialogExistNewDir() {
    val aos10dldialog =
        Aos10LaterInfoUtil.showInfoDialogExistNewDir(this)
    DialogManager.getInstance().putDialog(name(), aos10dldialog)
  }

  /**
   * Scoped Storage移行後の新しいフォルダが存在しないときのダイアログを表示します。
   * ポジティブボタンを押下する事で、TTADのデータをインポートします。
   */
  private fun showAos10laterInfoDialogNotExistNewDir() {
    val infoDialog =
        Aos10LaterInfoUtil.createInfoDialogNotExistNewDir(this) {
          // Searches the OLD_TTAD source over the ALL time range; both callback outcomes end by
          // showing the function change dialog.
          ImportTargetSearchTask(
              this,
              EnumImportOther.OLD_TTAD,
              EnumImportDiffTime.ALL,
              ImportTargetSearchCallbackImpl()
          )
              .execute()
        }
    DialogManager.getInstance().putDialog(name(), infoDialog)
  }

  /**
   * 機能変更ダイアログを表示します。
   */
  private fun showAos10laterInfoFunctionChangeDialog() {
    val functionChangeDialog =
        Aos10LaterInfoUtil.createInfoFunctionChangeDialog(this)
    DialogManager.getInstance().putDialog(name(), functionChangeDialog)
  }

  private fun showLowStorageDialog() {
    // The flag is set before the dialog is built, so a later onStart won't queue a second one even
    // if this dialog is still open.
    mIsShownLowStorageDialogFlag = true
    val dialog = StorageUtil.createLowStorageDialog(this)
    // Not cancelable, so back or an outside tap cannot dismiss it.
    dialog.setCancelable(false)
    DialogManager.getInstance().putDialog(name(), dialog)
  }

  private fun showWhatsNewDialog() {
    mIsShownWhatsNewDialogFlag = true
    val dialog = WhatsNewInfoUtil.createWhatsNewDialog(this)
    DialogManager.getInstance().putDialog(name(), dialog)
  }

  private fun initReceiver() {
    mServiceEventListener = object : ServiceEventListener() {
      override fun onForceSignOut() {
        // 強制サインアウト
        DebugLogger.e("sign　out")
        // On forced sign-out the drawer refreshes its account info, and the snackbar appears only
        // when the user-selected region is supported.
        mDrawerComposable?.updateAuthInfo()
        if (mAuthErrorComposable != null && SupportCountryUtil.isUnSupportUserSelectRegion().not()) {
          mAuthErrorComposable?.showAuthErrorSnackBar()
        }
        // Recording the signed-out service info runs on the IO dispatcher, off the main thread.
        CoroutineScope(Dispatchers.IO).launch {
          SdpLogManager.setServiceInfo(false)
        }
      }
    }
    ServiceEventReceiver.getInstance().addListener(mServiceEventListener)
  }

  private fun processCameraWiredConnection() {
    // USB接続からの起動でなければカメラ接続の処理を中止する
    val connectionType = ServalPreferenceUtil.getStartUpConnectionType()
    // -1 means no wired startup is pending; the value is reset to -1 right after, so each stored
    // type is handled only once, even when it maps to no wireless type.
    if (connectionType == -1) {
      return
    }
    ServalPreferenceUtil.setStartUpConnectionType(-1)
    // For example, a stored 1 becomes WIRE_TYPE_RNDIS and 0 becomes WIRE_TYPE_ETHERNET_TETHERING;
    // any other value gives null and nothing further happens.
    val enumWirelessType = when (connectionType) {
      0 -> {
        // 有線LAN接続
        EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING
      }
      1 -> {
        // USB接続
        EnumWirelessType.WIRE_TYPE_RNDIS
      }
      else -> null
    }
    enumWirelessType?.let {
      // If the server is running with a different type it is restarted; if it already runs with
      // the same type nothing changes; if it is stopped, the type is saved and the server starts
      // only when that type is usable.
      if (FtpServerUtil.isServiceStarted()) {
        if (FtpServerPreferenceUtil.getWirelessType() != it) {
          restartFtpServer(it)
        }
      } else {
        FtpServerPreferenceUtil.setWirelessType(it)
        if (FtpServerUtil.isSelectedWirelessTypeEnable(this, it)) {
          mFtpServerStartUpComposable.startFtpServerTask(true)
        }
      }
    }
  }

  private fun restartFtpServer(wireless: EnumWirelessType) {
    // The server is stopped and its start flag cleared before the new type is saved, and it starts
    // again only if the new type is usable, so it may stay stopped.
    FtpServerUtil.stopForService()
    ServalPreferenceUtil.setIsFtpServerStart(false)
    FtpServerPreferenceUtil.setWirelessType(wireless)
    if (FtpServerUtil.isSelectedWirelessTypeEnable(this, wireless)) {
      mFtpServerStartUpComposable.startFtpServerTask(true)
    }
  }

  private inner class ImportTargetSearchCallbackImpl :
      ImportTargetSearchTask.ResultCallback {
    override fun onCompletedWithStartService(target: EnumImportOther) {
      showAos10laterInfoFunctionChangeDialog()
    }

    override fun onCompletedWithNoTargetData(target: EnumImportOther) {
      val notTargets = ImportFromOtherAppUtil.createNotTargetDialog(this@ImageListActivity)
      // When no import target is found, the function change dialog appears only after the
      // not-target dialog is dismissed, instead of right away.
      notTargets.setDismissListener { showAos10laterInfoFunctionChangeDialog() }
      DialogManager.getInstance().putDialog(name(), notTargets)
    }
  }

  private val usbSupportedCameraManagerListener = object : UsbSupportedCameraManager.IListener {
    override fun onSetSucceed() {
      DebugLogger.d()

    }

    override fun onFinishedOpeningUsbSession(btUuid: String?) {
      DebugLogger.d("btUuid: $btUuid")

      // Opening a USB session launches the remote import setting screen and then lets the ProT
      // composable refresh its MTP connection state.
      val intent = Intent(this@ImageListActivity, UsbRemoteImportSettingActivity::class.java)
      startActivity(intent)

      mProTComposable?.run {
        onMtpConnectChanged()
      }
    }

    override fun onSetFailed(result: UsbSupportedCameraManager.Result) {
      DebugLogger.d("result: $result")

      // The ProT composable is refreshed even on failure, before the possibly null error dialog
      // check returns early.
      mProTComposable?.run {
        onMtpConnectChanged()
      }

      // A null dialog from createErrorDialog means no error dialog is queued for this result.
      val dialogBuilder = UsbSupportedCameraManager.createErrorDialog(this@ImageListActivity, result) ?: return

      DialogManager.getInstance().putDialog(this@ImageListActivity.name(), dialogBuilder)
    }

    override fun onCleared() {
      DebugLogger.d()

    }

  }
}
