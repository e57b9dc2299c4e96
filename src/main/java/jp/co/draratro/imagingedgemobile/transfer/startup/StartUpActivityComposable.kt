/*
 * Runs the start-up screen's routing once per onStart, in a single main-thread coroutine. When
 * storage migration is pending it first migrates C2PA state and FTP history, settles which storage
 * photos go to (asking the user if needed) and moves the photos behind a progress dialog; then it
 * deletes empty folders and either handles a sign-in redirect deep link or calls initialize.
 * initialize and startNextActivity pick the next screen from agreement, privacy-policy, intro,
 * permission, storage and sign-in state. Sign-in results come back through the AccessTokenGetter
 * callbacks, which lead into privacy-policy checks or into error and maintenance dialogs that
 * retry via startHealthCheck. Dialogs are queued in DialogManager under mDisplayName and removed
 * by two delete keys, and the suspending steps wait on dialog buttons or LiveData by resuming
 * continuations.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.AccessTokenGetter
import jp.co.draratro.imagingedgemobile.transfer.auth.AccessTokenGetter.AuthTokenAndUserInfoCallback
import jp.co.draratro.imagingedgemobile.transfer.auth.AccessTokenGetter.ServiceAvailabilityCallback
import jp.co.draratro.imagingedgemobile.transfer.auth.SignInActivity
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paCertDAO
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity
import jp.co.draratro.imagingedgemobile.transfer.caption.common.EnumRegionGroup
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil
import jp.co.draratro.imagingedgemobile.transfer.common.MaintenanceDialogView
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil
import jp.co.draratro.imagingedgemobile.transfer.common.PermissionUtil
import jp.co.draratro.imagingedgemobile.transfer.common.PpRequestParameterUtil
import jp.co.draratro.imagingedgemobile.transfer.common.PpUpdateDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.common.PpUpdateDialogUtil.PpUpdateButtonCallback
import jp.co.draratro.imagingedgemobile.transfer.common.RegionJudgeUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ExternalPhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.InternalPhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager.ResponseStatus
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyListener
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyUpdateListener
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyResult
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyUpdateResult
import jp.co.draratro.imagingedgemobile.transfer.databinding.ChangeContentStorageDialogBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.ContentStorageMigrationDialogBinding
import jp.co.draratro.imagingedgemobile.transfer.databinding.MigrationContentStorageDialogBinding
import jp.co.draratro.imagingedgemobile.transfer.feature.photoMigration.PhotoMigrationService
import jp.co.draratro.imagingedgemobile.transfer.feature.photoMigration.PhotoMigrationState
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Work starts from the overridden onStart and onRequestPermissionsResult. Everything else is
 * called from those or from callbacks and dialog buttons they register.
 */
class StartUpActivityComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    companion object {
        /**
         * Shared by the storage-selection, migration-progress and change-storage dialogs, so one
         * DialogManager.delete with this key removes whichever of them is queued.
         */
        private const val DELETE_KEY_STARTUP_PROGRESS_BAR = "DELETE_KEY_STARTUP_PROGRESS_BAR"
        /**
         * Used both as the ProgressSpinnerDialog key and as the delete key of the error,
         * maintenance and privacy-policy alerts, so resetProgressDialog and dismissAlertDialog
         * both address this key.
         */
        private const val DELETE_KEY_STARTUP_STATEMENT_PROGRESS = "DELETE_KEY_STARTUP_STATEMENT_PROGRESS"
        // auth_code key startIndex
        private const val KEY_AUTH_CODE = "?auth_code="
    }

    /**
     * Holds the running launch coroutine, so a second onStart cannot start a parallel pass and
     * onDestroy can cancel it.
     */
    private var mLaunchJob: Job? = null

    /**
     * Set again on every launch from the received intent. startNextActivity reads it to open the
     * content screens even when sign-in would otherwise be required.
     */
    private var mIsSignInSkippable = false
    /**
     * Receives the outcome of postGetAuthToken. On success it dismisses the spinner shown for the
     * redirect and goes on to the privacy-policy check, which ends in initialize.
     */
    private val mAuthTokenAndUserInfoCallback: AuthTokenAndUserInfoCallback = object : AuthTokenAndUserInfoCallback {
        override fun successAuthTokenAndUserInfo() {
            resetProgressDialog()
            startPpCheck()
        }

        // The retry button of this dialog calls startHealthCheck, not the token request again.
        override fun errorMaintenanceRetry() {
            showMaintenanceRetryDialog()
        }

        // The single-argument showErrorDialog offers a retry that runs startHealthCheck.
        override fun error(resId: Int) {
            resetProgressDialog()
            showErrorDialog(resId)
        }

        override fun unSupportedCountryError() {
            // 対応国以外エラーフラグを立てる
            ServalPreferenceUtil.setUnsupportedSigningFlag(true)
            // サインイン未実行・非対応国かつAPI認証非実行の場合は、『Transfer and Tagging』画面へ
            val intent = createImageListActivityIntent()
            // No finish call is made here, unlike startNextActivity. The intent carries the
            // new-task and clear-task flags from createImageListActivityIntent.
            mActivity.startActivity(intent)
        }
    }

    /**
     * Reached only through getServiceAvailability in startHealthCheck. When the service is
     * available the sign-in screen opens again, and this activity is not finished.
     */
    private val mServiceCallback: ServiceAvailabilityCallback = object : ServiceAvailabilityCallback {
        override fun successService() {
            val intent = Intent(mActivity, SignInActivity::class.java)
            mActivity.startActivity(intent)
        }

        override fun errorMaintenance() {
            showMaintenanceDialog()
        }

        // This path also shows a retry dialog that runs startHealthCheck. A check that keeps
        // failing therefore keeps offering retry until it succeeds.
        override fun error(resId: Int) {
            showErrorDialog(resId)
        }
    }

    /**
     * Declared after both callback objects because Kotlin initializes properties in declaration
     * order. Moving it above them would hand the getter callbacks that are not yet initialized.
     */
    private val mAccessTokenGetter: AccessTokenGetter = AccessTokenGetter(mAuthTokenAndUserInfoCallback, mServiceCallback)

    override fun onStart() {
        super.onStart()
        DebugLogger.d()

        // onStart fires again whenever the activity returns to the foreground, for example after a
        // permission or dialog screen. This stops a second pass while the first is still
        // suspended.
        if (mLaunchJob?.isActive == true) {
            DebugLogger.d("Launch job is already active")
            return
        }

        // The scope is not bound to the lifecycle, so only the cancel in onDestroy stops it.
        // Dialog and view work runs here on Main, and blocking work is moved off it with
        // withContext.
        mLaunchJob = CoroutineScope(Dispatchers.Main).launch {
            DebugLogger.d("launch")
            // The steps run in a fixed order: C2PA state, FTP history, choice of target storage,
            // then the photo move. The preference flag is cleared only on Completed, so any other
            // result repeats this whole block on the next launch.
            if (ServalPreferenceUtil.isNeedMigrationForContentStorage()) {
                migrateC2paStateIfNeeded()
                migrateFtpServerHistory()

                DebugLogger.d("Content storage migration is needed")
                val targetStorage = getTargetStorage()
                // This runs after the user's choice and before the photo move starts.
                if (targetStorage == EnumContentStorage.EXTERNAL_STORAGE) {
                    C2paCertDAO.turnOffAutoSign()
                }
                // Suspends until the migration LiveData reports Completed or LowStorage.
                val result = startPhotoMigration()
                DebugLogger.d("Migration result: $result")
                // After resume the observer must not react to later emissions of the shared state.
                // A second resume of the same continuation would throw IllegalStateException.
                PhotoMigrationService.state.removeObservers(mActivity)
                when (result) {
                    is PhotoMigrationState.Completed -> {
                        DebugLogger.d("Migration succeed: ${result.succeedCount}, failed: ${result.failedCount}")
                        ServalPreferenceUtil.setNeedMigrationForContentStorage(false)
                        // Returns at once when no file failed. Otherwise it waits for the user to
                        // confirm the failure summary before routing continues.
                        showDialogIfNeeded(result)
                    }
                    is PhotoMigrationState.LowStorage -> {
                        DebugLogger.d("Migration stopped due to low storage")
                        // On low storage the launch ends without deleting empty folders or
                        // routing, and OK finishes the activity. Because the migration flag stays
                        // set, the next launch tries the migration again.
                        showErrorDialog(R.string.str_image_save_folder_move_error_2, R.string.str_common_label_ok) { _, _ ->
                            mActivity.finish()
                        }
                        return@launch
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
            // 起動時、空フォルダが残っていたら削除する
            deleteEmptyDir()

            // サインイン、PP画面を表示しない設定か判断
            mIsSignInSkippable = IntentParser.isSkipSignIn(mActivity)
            // A null intent URI means the app was not opened through a link, so the normal routing
            // applies.
            val data = mActivity.getIntent().getData()

            // intentデータをnullチェックしないと恐らく端末差でエラーが発生する
            if (data == null) {
                // ディープリンク経由ではない場合の各種画面分岐処理を通す
                initialize()
                return@launch
            }
            val inputUrl = data.toString()
            // An empty URI string ends the launch here without calling initialize.
            if (TextUtils.isEmpty(inputUrl)) {
                return@launch
            }

            // Only URIs starting with the fixed sign-in redirect prefix enter the auth branch. Any
            // other link, such as one from a push notification, takes the normal routing.
            if (isFormatSignInRedirect(inputUrl)) {
                showProgressDialog() // 遷移中にタップできないようにするため

                // 認証Flowは URL Schemaの端末差対応に伴い パース処理が複雑に発生するので最後まで残す
                // 許容国非対応エラーのコードの場合はサインインを除外
                val authCode = getAuthCode(data)
                if (authCode == "100999") {
                    ServalPreferenceUtil.setUnsupportedSigningFlag(true)
                    val intent = createImageListActivityIntent()
                    mActivity.startActivity(intent)
                } else {
                    // それ以外のコードを含む場合は、サインイン成功したとみなす
                    mAccessTokenGetter.postGetAuthToken(authCode)
                }
            } else {
                // サーバープッシュ通知 等
                initialize() // pushEventIdにあわせて遷移先を変えたい場合はここを分岐
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancellation takes effect at the coroutine's next suspension check, for example when a
        // withContext block returns.
        mLaunchJob?.cancel()
    }

    private fun isFormatSignInRedirect(url: String): Boolean {
        // A plain case-sensitive prefix match on the whole URI string. A URI with the parameter in
        // another position or with different casing takes the non-redirect branch.
        return url.startsWith("exampleapp://apps.example/redirect?auth_code=")
    }

    private fun getAuthCode(data: Uri): String {
        val inputUrl = data.toString()
        // Takes everything after the first occurrence of the key. For a URI ending
        // "?auth_code=ab12" this gives "ab12", and for "?auth_code=ab12&x=1" it gives "ab12&x=1".
        // The caller has already checked the prefix, so the key is present.
        return inputUrl.substring(inputUrl.indexOf(KEY_AUTH_CODE) + KEY_AUTH_CODE.length)
    }

    /**
     * The checks apply in priority order: a pending finish request, then Welcome/EULA agreement,
     * then a privacy-policy check once per process, then startNextActivity. It is called from the
     * launch, from the OK of skippable error dialogs, and after the sign-in privacy-policy
     * handling.
     */
    private fun initialize() {
        // アプリ本流
        // 課金アーキテクチャへ移行して画面遷移ルーチンが変わったので巻き取っておく
        if (ServalApplication.getInstance().isNeedFinishApplication()) {
            // Clears both in-memory flags first, so the next start of the app follows the full
            // route again.
            resetFlagBeforeFinish()
            mActivity.finish()
        } else if (isNeedShowWelcomeActivity()) {
            val intent = Intent(mActivity, WelcomeActivity::class.java)
            mActivity.startActivity(intent)
            mActivity.finish()
        } else if (!ServalApplication.getInstance().isCheckedStartUpPpConfirmation()) {
            sendPpRequest()
        } else {
            startNextActivity()
        }
    }

    private suspend fun migrateC2paStateIfNeeded() {
        DebugLogger.d()
        // Skips both the spinner and the work when the C2PA migration flag is not set.
        if (!ServalPreferenceUtil.isNeedMigrationForC2pa()) {
            return
        }
        showProgressDialog()
        withContext(Dispatchers.IO) {
            migrateC2paStateInBackground()
        }
        // Runs back on Main after the IO block, so dismissing the spinner is a UI-thread call.
        resetProgressDialog()
    }

    private suspend fun migrateFtpServerHistory() {
        DebugLogger.d()
        // Unlike the C2PA step, this has no flag of its own and runs whenever content storage
        // migration is pending.
        showProgressDialog()
        withContext(Dispatchers.IO) {
            migrateFtpServerHistoryInBackground()
        }
        resetProgressDialog()
    }

    private suspend fun getTargetStorage(): EnumContentStorage {
        // A storage already saved in preferences wins, and no file scan is done. The caller turns
        // off auto sign only when the result is external storage.
        if (ServalPreferenceUtil.getContentStorage() != null) {
            return FilePathUtil.contentStorage
        }
        DebugLogger.d("No selected content storage")
        val selectionInfo = checkContentStorageMigration()
        // When no choice is needed, checkContentStorageMigration has already assigned
        // FilePathUtil.contentStorage, so that value is returned.
        if (selectionInfo.needSelectStorage) {
            return showContentStorageConfirmDialog(selectionInfo.defaultStorage, selectionInfo.unchangedStorage)
        }
        return FilePathUtil.contentStorage
    }

    /**
     * The defaults (false, null, null) mean the storage has already been decided. With
     * needSelectStorage true, defaultStorage preselects a radio button and unchangedStorage
     * relabels one.
     */
    private data class ContentStorageSelectionInfo(
        val needSelectStorage: Boolean = false,
        val defaultStorage: EnumContentStorage? = null,
        val unchangedStorage: EnumContentStorage? = null
    )

    /**
     * 保存場所が分散している場合、見直しを促す
     *
     * @return ContentStorageSelectionInfo ユーザに保存先の選択を促す場合は needSelectStorage が true
     */
    private suspend fun checkContentStorageMigration(): ContentStorageSelectionInfo {
        /**
         * Refreshes file state on the Default dispatcher first, then classifies the photo files by
         * storage type and the C2PA auto-sign setting into eight cases.
         */
        DebugLogger.d()
        withContext(Dispatchers.Default) {
            checkContentStorageMigrationInBackground()
        }
        val photoFiles = PhotoFileObserver.getInstance().getAllPhotoFiles(true)
        val hasInternalFile = photoFiles.any { it is InternalPhotoFile }
        val hasExternalFile = photoFiles.any { it is ExternalPhotoFile }
        val isAutoSign = C2paCertDAO.isAutoSign()

        /**
         * Examples: internal files only with auto sign gives internal and no dialog. Internal and
         * external files without auto sign gives a dialog with external preselected. External
         * files only with auto sign gives a dialog with the external option relabelled as
         * unchanged.
         */
        return if (hasInternalFile && !hasExternalFile) {
            if (isAutoSign) {
                // 1. Internalのみ、autoSign
                // ユーザに選択を促す必要は無いので、Migrationは終わらせておく
                FilePathUtil.contentStorage = EnumContentStorage.INTERNAL_STORAGE
                ContentStorageSelectionInfo()
            } else {
                // 2. Internalのみ、not autoSign
                // ユーザに選択を促す（変更しない保存先を明示）
                ContentStorageSelectionInfo(
                    needSelectStorage = true,
                    defaultStorage = null,
                    unchangedStorage = EnumContentStorage.INTERNAL_STORAGE
                )
            }
        } else if (!hasInternalFile && hasExternalFile) {
            if (isAutoSign) {
                // 3. Externalのみ、autoSign
                // ユーザに選択を促す（変更しない保存先を明示）
                ContentStorageSelectionInfo(
                    needSelectStorage = true,
                    defaultStorage = null,
                    unchangedStorage = EnumContentStorage.EXTERNAL_STORAGE
                )
            } else {
                // 4. Externalのみ、not autoSign
                // ユーザに選択を促す必要は無いので、Migrationは終わらせておく
                FilePathUtil.contentStorage = EnumContentStorage.EXTERNAL_STORAGE
                ContentStorageSelectionInfo()
            }
        } else if (hasInternalFile && hasExternalFile) {
            if (isAutoSign) {
                // 5. Internal+External、autoSign
                // ユーザに選択を促す（Internal保存がデフォルト）
                ContentStorageSelectionInfo(
                    needSelectStorage = true,
                    defaultStorage = EnumContentStorage.INTERNAL_STORAGE
                )
            } else {
                // 6. Internal+External、not autoSign
                // ユーザに選択を促す（External保存がデフォルト）
                ContentStorageSelectionInfo(
                    needSelectStorage = true,
                    defaultStorage = EnumContentStorage.EXTERNAL_STORAGE
                )
            }
        } else {
            // With no files at all, auto sign decides the storage directly and the user is never
            // asked.
            if (isAutoSign) {
                // 7. ファイルなし、autoSign
                FilePathUtil.contentStorage = EnumContentStorage.INTERNAL_STORAGE
            } else {
                // 8. ファイルなし、not autoSign
                FilePathUtil.contentStorage = EnumContentStorage.EXTERNAL_STORAGE
            }
            ContentStorageSelectionInfo()
        }.also {
            // ユーザに選択を促さない場合
            if (!ServalPreferenceUtil.isNeedSelectContentStorage()) {
                // SharedPreference に保存先が選択された状態にする
                ServalPreferenceUtil.disableContentStorageSelection()
            }
            DebugLogger.d("selection info: $it")
        }
    }

    /**
     * ユーザが保存先の選択をするダイアログを表示する
     *
     * @param defaultStorage ラジオボタンの初期選択を設定する場合は、その保存先を指定する
     * @param unchangedStorage 変更しない方の保存先が指定できる場合は、その保存先を指定する
     */
    private suspend fun showContentStorageConfirmDialog(
        defaultStorage: EnumContentStorage? = null,
        unchangedStorage: EnumContentStorage? = null
    ): EnumContentStorage = suspendCoroutine {
        DebugLogger.d()
        // Removes any dialog queued under the storage key before this one is queued. The coroutine
        // stays suspended until OK, since back is disabled and there is no other button.
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_STARTUP_PROGRESS_BAR)
        val binding = MigrationContentStorageDialogBinding.inflate(LayoutInflater.from(mActivity))
        // A null default leaves no radio button checked. ContentStorageDialogShowListener receives
        // the binding when the dialog is shown.
        defaultStorage?.let { savingStorage ->
            val radioButtonId = when (savingStorage) {
                EnumContentStorage.EXTERNAL_STORAGE -> R.id.external
                EnumContentStorage.INTERNAL_STORAGE -> R.id.internal
            }
            binding.migrationStorageRadioGroup.check(radioButtonId)
        }
        // Replaces the label of the storage the files already sit in with the "no move" text,
        // while the same radio id still maps to that storage.
        unchangedStorage?.let { savingStorage ->
            val radioButtonText = mActivity.getString(R.string.str_c2pa_certificate_22mig_no_move)
            when (savingStorage) {
                EnumContentStorage.EXTERNAL_STORAGE -> binding.external.text = radioButtonText
                EnumContentStorage.INTERNAL_STORAGE -> binding.internal.text = radioButtonText
            }
        }
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            .setView(binding.root)
            .setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
                DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_STARTUP_PROGRESS_BAR)
                // Any checked id other than the two storage buttons throws.
                val result = when (binding.migrationStorageRadioGroup.checkedRadioButtonId) {
                    R.id.external -> EnumContentStorage.EXTERNAL_STORAGE
                    R.id.internal -> EnumContentStorage.INTERNAL_STORAGE
                    else -> throw IllegalArgumentException("Unknown radio button id")
                }
                // The choice is stored before resuming, so both the caller's auto-sign check and
                // the migration service see it.
                FilePathUtil.contentStorage = result
                it.resume(result)
            }
            // Android戻るボタン無効化
            .setCancelable(false)
            .setDeleteKey(DELETE_KEY_STARTUP_PROGRESS_BAR)
            // ダイアログ表示時のListener注入
            .setShowListener(ContentStorageDialogShowListener(binding))
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    private suspend fun startPhotoMigration(): PhotoMigrationState = suspendCoroutine {
        // The observer is attached before startMigration, so no early state is missed. The
        // progress dialog is queued lazily on the first Migrating state and only once, tracked by
        // isDialogShowing. Completed and LowStorage remove it and resume with that state.
        DebugLogger.d()
        val binding = ContentStorageMigrationDialogBinding.inflate(LayoutInflater.from(mActivity))
        var isDialogShowing = false
        val observer: Observer<PhotoMigrationState> = Observer { state ->
            DebugLogger.d("Migration state: $state")
            when (state) {
                is PhotoMigrationState.Migrating -> {
                    updateProgress(binding, state.progress, state.total)
                    if (!isDialogShowing) {
                        val dialogBuilder = createDialog(binding)
                        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
                        isDialogShowing = true
                    }
                }
                is PhotoMigrationState.Completed -> {
                    DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_STARTUP_PROGRESS_BAR)
                    it.resume(state)
                }
                is PhotoMigrationState.LowStorage -> {
                    DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_STARTUP_PROGRESS_BAR)
                    it.resume(state)
                }
                else -> {
                    // Not used
                }
            }
        }

        val state = PhotoMigrationService.state
        // With the activity as lifecycle owner, LiveData delivers states only while the activity
        // is at least started. Updates made while it is stopped arrive when it starts again.
        state.observe(mActivity, observer)
        PhotoMigrationService.startMigration()
    }

    private fun createDialog(binding: ContentStorageMigrationDialogBinding): DialogBuilder {
        // Uses the same delete key as the selection dialog, so the Completed or LowStorage
        // handling removes it. Its priority level differs from the LEVEL_4 selection dialog.
        return DialogBuilder(EnumPriority.LEVEL_5)
            .setTitle(mActivity, R.string.str_image_save_folder_move)
            .setView(binding.root)
            .setDeleteKey(DELETE_KEY_STARTUP_PROGRESS_BAR)
            // Android戻るボタン無効化
            .setCancelable(false)
    }

    /**
     * For 3 of 10 files this sets the bar to 3 with max 10, and formats both numbers into the
     * counter text.
     */
    private fun updateProgress(binding: ContentStorageMigrationDialogBinding, migratedCount: Int, maxCount: Int) {
        DebugLogger.d("migratedCount: $migratedCount")
        binding.progressBar.progress = migratedCount
        binding.progressBar.max = maxCount
        binding.progressText.text = mActivity.getString(R.string.str_common_move_count, migratedCount, maxCount)
    }

    private suspend fun deleteEmptyDir() {
        DebugLogger.d()
        // Runs on every launch that gets past migration, with the spinner shown during the IO
        // work.
        showProgressDialog()
        withContext(Dispatchers.IO) {
            deleteEmptyDirInBackground()
        }
        resetProgressDialog()
    }

    /**
     * 選択済みの保存先を変更するダイアログを表示する
     */
    private fun showChangeContentStorageDialog() {
        // Reached from startNextActivity while a storage selection is still pending. It preselects
        // the current storage. OK saves the choice, marks the selection done and calls
        // startNextActivity again, which then passes the storage branch.
        DebugLogger.d()
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_STARTUP_PROGRESS_BAR)
        val binding = ChangeContentStorageDialogBinding.inflate(LayoutInflater.from(mActivity))
        val checkingRadioButtonId = if (FilePathUtil.contentStorage == EnumContentStorage.EXTERNAL_STORAGE) {
            R.id.external
        } else {
            R.id.internal
        }
        binding.changeStorageRadioGroup.check(checkingRadioButtonId)
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            .setView(binding.root)
            .setPositiveButton(mActivity, R.string.str_common_label_ok) { _, _ ->
                DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_STARTUP_PROGRESS_BAR)
                val result = when (binding.changeStorageRadioGroup.checkedRadioButtonId) {
                    R.id.external -> EnumContentStorage.EXTERNAL_STORAGE
                    R.id.internal -> EnumContentStorage.INTERNAL_STORAGE
                    else -> throw IllegalArgumentException("Unknown radio button id")
                }
                FilePathUtil.contentStorage = result
                ServalPreferenceUtil.disableContentStorageSelection()
                startNextActivity()
            }
            // Android戻るボタン無効化
            .setCancelable(false)
            .setDeleteKey(DELETE_KEY_STARTUP_PROGRESS_BAR)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    private fun resetFlagBeforeFinish() {
        // 再度アプリを起動した時にコンプライアンス確認ページからの実行にならないために初期化
        ServalApplication.getInstance().setIsNeedFinishApplication(false)
        ServalApplication.getInstance().setIsCheckedStartUpPpConfirmation(false)
    }

    private fun startNextActivity() {
        // The first unmet condition decides the outcome. The silent permission request and the
        // change-storage dialog leave intent null, so the activity stays open and flow resumes in
        // onRequestPermissionsResult or the dialog's OK.
        var intent: Intent? = null
        if (!ServalPreferenceUtil.isIEmCooperationIntroShown()) {
            intent = Intent(mActivity, ImagingEdgeLinkageActivity::class.java)
        } else if (!ServalPreferenceUtil.isIEServiceIntroShown()) {
            intent = Intent(mActivity, ImagingEdgeServiceIntroActivity::class.java)
        } else if (!PermissionUtil.isAllPermissionGranted(false)) {
            intent = Intent(mActivity, PermissionCheckActivity::class.java)
        } else if (!PermissionUtil.isAllPermissionGranted(true)) {
            // 必要なパミッションをまだ取得できていない場合、リクエスト
            PermissionUtil.requestSilentPermissions(mActivity)
        } else if (!ServalPreferenceUtil.isNeedSelectContentStorage()) {
            // Sign-in is skipped when it is not needed, when the launch intent asked to skip it,
            // or when the user's selected region is unsupported.
            if (!AuthUtil.isNeedSignIn() ||
                mIsSignInSkippable ||
                SupportCountryUtil.isUnSupportUserSelectRegion()
            ) {
                // The action of the intent that started this activity decides between the caption
                // editor and the image list.
                val receivedIntent = mActivity.getIntent()
                intent = if (receivedIntent != null) {
                    createActivityIntent(receivedIntent)
                } else {
                    createImageListActivityIntent()
                }
            } else {
                intent = Intent(mActivity, SignInActivity::class.java)
            }
        } else {
            showChangeContentStorageDialog()
        }
        if (intent != null) {
            mActivity.startActivity(intent)
            mActivity.finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only when every requested permission is granted does routing run again. Otherwise a
        // denial dialog is queued, and this activity stays on screen.
        if (PermissionUtil.isAllPermissionGranted(permissions, grantResults)) {
            // リクエストした全ての権限が許可された場合は、次の画面に遷移する
            startNextActivity()
        } else {
            val dialogBuilder = PermissionUtil.createPermissionDeniedDialog(mActivity)
            DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
        }
    }

    /**
     * PPリクエストの送信
     */
    private fun sendPpRequest() {
        // The spinner is dismissed in compareLatestPpInfo or in showErrorMsg. The last branch
        // calls startNextActivity without dismissing it.
        showProgressDialog()
        // 通信の失敗時は、PPのダイアログ文言にしたがい、ユーザのデータで続行する。
        PpRequestParameterUtil.sendPpRequest(mActivity, false, GetPrivacyPolicyListener { status, result ->
            if (status === ResponseStatus.SUCCEEDED && result != null) {
                // 最新のステータスをサーバーから取得できたのでPP情報を保持
                compareLatestPpInfo(result)
            } else {
                // 通信エラー処理
                if (ServalPreferenceUtil.getAgreedPpVersion() == -1) {
                    // PPに未同意の場合はエラーをユーザーに戻す
                    showErrorMsg()
                } else if (!EnumRegionGroup.isAgreedMinimumVersion(ServalPreferenceUtil.getAgreedRegionGroup())) {
                    // 同意済みのPPが必要な最低バージョンを満たしていない場合はエラーをユーザーに戻す
                    showErrorMsg()
                } else {
                    // API通信に失敗しても、最新PPに同意済みの状態なのでアプリを起動します。
                    startNextActivity()
                }
            }
        })
    }

    // Welcome → EULA → PP の順になるので現状の判定とする
    private fun isNeedShowWelcomeActivity(): Boolean {
        // A user who agreed under the combined flag but has no stored EULA version (-1) gets
        // version 1 and the current region written once, and skips Welcome. The region check below
        // is skipped on that path.
        if (ServalPreferenceUtil.isAgreedWelcomeEulaPP()) {
            if (ServalPreferenceUtil.getAgreedEulaVersion() == -1) {
                // Migrate
                ServalPreferenceUtil.setAgreedEulaVersion(1)
                ServalPreferenceUtil.setAgreedEulaRegion(ServalPreferenceUtil.getUserSelectedRegion())
                return false
            }
        }
        // 現在同意済みの地域の最低必要Eulaと異なればtrue、またバージョンが違っていてもtrue
        return if (RegionJudgeUtil.isChangeAgreedEulaRegion()) {
            true
        } else ServalPreferenceUtil.getAgreedEulaVersion() < 1
    }


    private fun createActivityIntent(receiveIntent: Intent): Intent {
        // A missing action and any action other than the notification one both lead to the image
        // list.
        if (receiveIntent.action == null) {
            return createImageListActivityIntent()
        }
        val intent: Intent
        when (receiveIntent.action) {
            "action_start_from_notification" -> {
                // The notification extras are copied through with defaults of -1 for the photo id
                // and false for the filter flag when the received intent lacks them.
                intent = Intent(mActivity, CaptionEditViewerActivity::class.java)
                intent
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(
                        "activity_start_from_notification",
                        true
                    )
                    .putExtra(
                        "ARGS_PHOTOFILE_ID",
                        receiveIntent.getLongExtra(
                            "ARGS_PHOTOFILE_ID",
                            -1L
                        )
                    )
                    .putExtra(
                        "ARGS_PROTECTED_FILTER",
                        receiveIntent.getBooleanExtra(
                            "ARGS_PROTECTED_FILTER",
                            false
                        )
                    )
            }
            else -> {
                intent = createImageListActivityIntent()
            }
        }
        return intent
    }

    private fun createImageListActivityIntent(): Intent {
        // New-task plus clear-task starts the image list as the root of a fresh task.
        return Intent(mActivity, ImageListActivity::class.java)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    private fun compareLatestPpInfo(result: GetPrivacyPolicyResult) {
        // Handles a successful privacy-policy response in the normal launch. Server-side agreement
        // data is copied locally first. A current policy marks the check done for this process,
        // records the region, compares agreement dates, sends the opt-in info and continues
        // routing. An outdated policy shows the update dialog.
        resetProgressDialog()

        // サーバデータ同期状態の場合、ローカルの提供データ同意状態を更新する
        if (result.hasAgreedData()) {
            PpRequestParameterUtil.updateLocalPpAgreedStatus(result)
        }
        if (!result.isUpdateNeeded()) {
            // PP状態が最新の場合
            ServalApplication.getInstance().setIsCheckedStartUpPpConfirmation(true)
            ServalPreferenceUtil.setAgreedPpRegion(ServalPreferenceUtil.getUserSelectedRegion())

            // PP同意日時をチェック
            PpRequestParameterUtil.compareLocalPpAgreeDate(result)

            // SDP:Optin同意同期
            SdpLogManager.sendOptingPPAgreementInfo(mActivity)

            startNextActivity()
        } else {
            // 最新のPPではない場合
            showPpUpdateDialog(result)
        }
    }

    /**
     * PP_UPDATE_12とPP_UPDATE_14の判定処理を行う
     *
     * @param result
     */
    private fun showPpUpdateDialog(result: GetPrivacyPolicyResult) {
        // アプリとしてPPの同意が終わっている地域かを確認
        // true：PPを「後で」ボタンが表示される(PP_UPDATE_12)
        // false：PPを「後で」ボタンが表示されない(PP_UPDATE_14)
        val isShowLaterButton = EnumRegionGroup.isAgreedMinimumVersion(result.regionGroup)
        PpUpdateDialogUtil.showPpUpdateDialog(mActivity, mDisplayName, isShowLaterButton, object : PpUpdateButtonCallback {
            override fun onClickNow() {
                val isNetworkOff = !NetworkUtil.isNetworkConnected(mActivity)
                if (isNetworkOff) {
                    // Offline, the policy text cannot load, so the can't-show dialog appears
                    // instead. Its mandatory flag is the inverse of whether "later" was offered.
                    showCantShowPpDialog(result, !isShowLaterButton)
                } else {
                    // PP文言を読んで同意に進む
                    movePpUpdateActivity(result)
                }
            }

            override fun onClickLater() {
                startNextActivity()
            }
        })
    }

    /**
     * PP文言を表示できないダイアク表示
     *
     * @param isNeedAgreeNow 今すぐPPに同意する必要がある場合true：PP_UPDATE_14、false：PP_UPDATE_12
     */
    private fun showCantShowPpDialog(result: GetPrivacyPolicyResult, isNeedAgreeNow: Boolean) {
        // A mandatory agreement closes every activity. Otherwise the update dialog is shown again,
        // which repeats until the user goes online or picks later.
        resetProgressDialog()
        PpUpdateDialogUtil.showCantShowPpDialog(mActivity, mDisplayName, isNeedAgreeNow, { _: DialogInterface?, _: Int ->
            if (isNeedAgreeNow) {
                // アプリを閉じる
                ServalApplication.getInstance().getActivityManager().finishAllActivities()
            } else {
                // PP_UPDATEのダイアログを再表示
                showPpUpdateDialog(result)
            }
        })
    }

    private fun movePpUpdateActivity(result: GetPrivacyPolicyResult) {
        PpStatementActivity.startActivity(
            mActivity,
            IntentParser.EnumActivityFrom.ACTIVITY_FROM_START,
            result.url,
            result.regionGroup,
            result.serverDate,
            result.ppVersion
        )
        // The start-up activity finishes, so the policy screen replaces it instead of sitting on
        // top of it.
        mActivity.finish()
    }

    private fun showErrorMsg() {
        // Both messages end the app, because the OK of showAlertDialog finishes all activities.
        resetProgressDialog()

        // ネットワーク接続状況を表示
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            showAlertDialog(R.string.str_err_common_network_off)
        } else {
            showAlertDialog(R.string.str_err_common_other)
        }
    }

    private fun showAlertDialog(resId: Int) {
        resetProgressDialog()
        // LEVEL_3 with back disabled, so closing all activities is the only way out of this
        // dialog.
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity, resId)
            .setPositiveButton(mActivity, android.R.string.ok) { _, _ -> ServalApplication.getInstance().getActivityManager().finishAllActivities() }
            // Android戻るボタン無効化
            .setCancelable(false)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * マイグレーションを行った結果を表示する
     *
     * @param completed マイグレーション結果
     * 1. 失敗したファイル数==0の場合 : ダイアログを表示せず、次の画面に遷移する
     * 2. 失敗したファイル数!=0の場合 : ダイアログを表示し、ダイアログのOKで実行したFlowに戻る
     */
    private suspend fun showDialogIfNeeded(completed: PhotoMigrationState.Completed) = suspendCoroutine { continuation ->
        if (completed.failedCount == 0) {
            continuation.resume(Unit)
            return@suspendCoroutine
        }

        val message = mActivity.getString(R.string.str_image_save_folder_move_error_1) + "\n\n" + mActivity.getString(R.string.str_ftp_upload_result_2, completed.succeedCount, completed.failedCount)

        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(message)
            .setPositiveButton(mActivity, R.string.str_common_label_ok, DialogContinuationClickListener(continuation))
            .setCancelable(false)

        val dialogManager = DialogManager.getInstance()
        dialogManager.putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * プログレスダイアログを解除する。
     */
    private fun resetProgressDialog() {
        // Only dismisses the spinner under the statement key. Dialogs queued in DialogManager
        // under the same key are removed by dismissAlertDialog instead.
        ProgressSpinnerDialog.dismiss(DELETE_KEY_STARTUP_STATEMENT_PROGRESS)
    }

    private fun showProgressDialog() {
        // Dismissing first keeps at most one spinner under this key, even when steps overlap.
        resetProgressDialog()
        ProgressSpinnerDialog.show(mActivity, null, mActivity.getString(R.string.str_common_label_processing),
            DELETE_KEY_STARTUP_STATEMENT_PROGRESS, null)
    }

    /**
     * メンテナンスダイアログ表示の切り替え
     * サインインをスキップできる場合はOKで起動処理を続行する
     */
    private fun showMaintenanceDialog() {
        // When sign-in can be skipped, OK continues routing through initialize instead of retrying
        // the health check.
        if (AuthUtil.isSignInSkippable()) {
            showSkippableErrorDialog(R.string.str_err_common_maintenance)
        } else {
            showErrorDialog(R.string.str_err_common_maintenance)
        }
    }

    /**
     * メンテナンスのAlertDialogを表示する(再実行を促す)
     */
    private fun showMaintenanceRetryDialog() {
        resetProgressDialog()
        // Exits when the activity is finishing. Dialogs under the same key are removed first, so
        // this dialog replaces any pending error dialog.
        if (mActivity == null || mActivity.isFinishing) {
            return
        }
        dismissAlertDialog()
        val dialogMessage = mActivity.getString(R.string.str_err_common_maintenance)
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            .setView(MaintenanceDialogView(mActivity, dialogMessage))
            .setPositiveButton(mActivity, R.string.str_err_common_retry) { _, _ -> startHealthCheck() }
            .setCancelable(false)
            .setDeleteKey(DELETE_KEY_STARTUP_STATEMENT_PROGRESS)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * エラーのAlertDialogを表示する(再実行を促す)
     *
     * @param msgId
     */
    private fun showErrorDialog(msgId: Int) {
        resetProgressDialog()
        // The retry calls startHealthCheck, which checks the network and then the service again.
        showErrorDialog(msgId, R.string.str_err_common_retry) { _, _ -> startHealthCheck() }
    }

    /**
     * エラーのAlertDialogを表示する
     *
     * @param msgId
     * @param buttonTextId
     * @param clickListener
     */
    private fun showErrorDialog(msgId: Int, buttonTextId: Int, clickListener: DialogInterface.OnClickListener) {
        // Clears any earlier alert under the key before queuing, so at most one error dialog from
        // this screen is pending at a time.
        if (mActivity == null || mActivity.isFinishing) {
            return
        }
        dismissAlertDialog()
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            .setMessage(mActivity, msgId)
            .setPositiveButton(mActivity, buttonTextId, clickListener)
            .setCancelable(false)
            .setDeleteKey(DELETE_KEY_STARTUP_STATEMENT_PROGRESS)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    /**
     * エラーのalertdialogを削除する。
     */
    private fun dismissAlertDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_STARTUP_STATEMENT_PROGRESS)
    }

    private fun dismissProgressDialog() {
        ProgressSpinnerDialog.dismiss(DELETE_KEY_STARTUP_STATEMENT_PROGRESS)
    }

    /**
     * ネットワーク未接続ダイアログ表示の切り替え
     * サインイン未実行・非対応国では正常に起動する
     */
    private fun showNetworkOffDialog() {
        // Same pattern as showMaintenanceDialog: skippable sign-in continues startup, otherwise
        // the user can retry.
        if (AuthUtil.isSignInSkippable()) {
            showSkippableErrorDialog(R.string.str_err_common_network_off)
        } else {
            showErrorDialog(R.string.str_err_common_network_off)
        }
    }

    private fun showSkippableErrorDialog(msgId: Int) {
        showErrorDialog(msgId, android.R.string.ok) { _, _ -> finishByLoginSkip() }
    }

    private fun finishByLoginSkip() {
        // Routing restarts from the top, so the finish, welcome and privacy-policy checks all run
        // again.
        initialize()
    }

    private fun startHealthCheck() {
        // Offline leads to the network dialog, whose retry can come back here. Online starts the
        // service check, whose callbacks open sign-in or show errors.
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            showNetworkOffDialog()
        } else {
            mAccessTokenGetter.getServiceAvailability()
        }
    }

    /**
     * 初回サインインかどうかでPP確認処理を切り替える
     */
    private fun startPpCheck() {
        // Chooses the policy handling after a successful token request. Both branches end in
        // finishByLoginSucceeded or in a dialog leading to the policy screen.
        if (ServalPreferenceUtil.isFirstSignIn()) {
            proceedPpCheckAtFirstTime()
        } else {
            proceedPpCheck()
        }
    }

    /**
     * 初回サインイン時のPP同意状態を確認する
     */
    private fun proceedPpCheckAtFirstTime() {
        // After a first sign-in, server data replaces local data only when the policy is current
        // and the server copy is newer. In every other successful case the local consent is
        // uploaded. A failed request still finishes login.
        PpRequestParameterUtil.sendPpRequest(mActivity, false, GetPrivacyPolicyListener { status, result ->
            if (status === ResponseStatus.SUCCEEDED && result != null) {
                // プライバシーポリシー情報が最新かダイアログを出す必要があるかを返す
                if (result.isUpdateNeeded()) {
                    updateServerPpAgreedData()
                } else {
                    if (PpRequestParameterUtil.isNewerThanLocal(result)) {
                        PpRequestParameterUtil.updateLocalPpAgreedStatus(result)
                        finishByLoginSucceeded()
                    } else {
                        updateServerPpAgreedData()
                    }
                }
            } else {
                DebugLogger.e("get pp request failed. status: $status" + ", result: $result")
                finishByLoginSucceeded()
            }
        })
    }

    /**
     * PPの同意をユーザが行う
     */
    private fun proceedPpCheck() {
        // After a later sign-in, an outdated policy uploads local data for a new account and asks
        // for agreement otherwise. For a current policy, sameOptin is read before the local status
        // is overwritten, so it compares against the previous local values.
        PpRequestParameterUtil.sendPpRequest(mActivity, false, GetPrivacyPolicyListener { status, result ->
            if (status === ResponseStatus.SUCCEEDED && result != null) {
                // プライバシーポリシー情報が最新かダイアログを出す必要があるかを返す
                if (result.isUpdateNeeded()) {
                    if (result.isNewAccount()) {
                        // 新しくアカウントを作成した場合は、SRVに同期データをアップロード
                        updateServerPpAgreedData()
                    } else {
                        showNeedAgreePpDialog(result)
                    }
                } else {
                    // サーバーのdefaultOptinステータスとローカルに保存されている同意ステータスが同じ場合true
                    val sameOptin = PpRequestParameterUtil.isSameOptin(result)

                    // SRVの設定データをストアする
                    PpRequestParameterUtil.updateLocalPpAgreedStatus(result)

                    // PPのDefaultOptinを表すのステータスの差異があればPP文言を同意するように促す
                    if (!sameOptin) {
                        showNeedAgreePpDialog(result)
                    } else {
                        finishByLoginSucceeded()
                    }
                }
            } else {
                DebugLogger.e("get pp request failed. status: $status" + ", result: $result")
                finishByLoginSucceeded()
            }
        })
    }

    /**
     * 現在のOptin情報をサーバへアップロード
     */
    private fun updateServerPpAgreedData() {
        // Login finishes whether the upload succeeds or fails.
        PpRequestParameterUtil.sendRequestUpdate(mActivity, object : GetPrivacyPolicyUpdateListener() {
            override fun onUpdateSucceed(status: ResponseStatus, result: GetPrivacyPolicyUpdateResult) {
                finishByLoginSucceeded()
            }

            override fun onUpdateFailed(status: ResponseStatus, result: GetPrivacyPolicyUpdateResult) {
                finishByLoginSucceeded()
            }
        })
    }

    /**
     * ログイン時に最新PPに同意してくださいのダイアログを表示する。
     *
     * @param result
     */
    private fun showNeedAgreePpDialog(result: GetPrivacyPolicyResult) {
        // Exits when the activity is finishing. Confirm opens the policy screen as coming from
        // sign-in and finishes this activity with no transition animation.
        if (mActivity == null || mActivity.isFinishing) {
            return
        }
        dismissAlertDialog()
        dismissProgressDialog()
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_4)
            // Android戻るボタン無効化
            .setCancelable(false)
            .setMessage(mActivity, R.string.str_need_to_latest_pp_confirm_description)
            .setPositiveButton(mActivity, R.string.str_common_label_confirm) { _, _ ->
                PpStatementActivity.startActivity(
                    mActivity,
                    IntentParser.EnumActivityFrom.ACTIVITY_FROM_SIGN_IN,
                    result.url,
                    result.regionGroup,
                    result.serverDate,
                    result.ppVersion
                )
                mActivity.finish()
                mActivity.overridePendingTransition(0, 0)
            }
            .setDeleteKey(DELETE_KEY_STARTUP_STATEMENT_PROGRESS)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    private fun finishByLoginSucceeded() {
        // Records signed-in service info and then restarts routing through initialize.
        SdpLogManager.setServiceInfo(true)
        initialize()
    }


}
