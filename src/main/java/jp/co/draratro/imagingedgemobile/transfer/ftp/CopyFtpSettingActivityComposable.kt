/*
 * Prepares a copy of a stored FTP/SFTP setting for editing. The setting matching the intent's ID
 * is loaded and its user and password are decrypted. The input fields are then filled from it, and
 * the name gets a " #N" suffix one above the highest number already used by settings of the same
 * origin. Saving creates a new setting on a background thread and handles the outcome back on the
 * main thread. Back navigation closes the screen when the inputs still equal the loaded setting
 * and saves otherwise. If no setting is found, the activity is finished.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import java.math.BigInteger
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.KeystoreManager
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper

/**
 * FTP/SFTP 設定コピーアクティビティのコンポーザブルコンポーネント
 * @param activity コンポーザブルを所持するアクティビティ
 */
class CopyFtpSettingActivityComposable(activity: AppCompatActivity) :
    FtpSettingActivityComposable(activity) {

    /**
     * ftp設定オブジェクト
     */
    private var mFtpSetting: FtpSetting? = null

    /**
     * getArguments must run before the block below because it sets mFtpSetting; when it stays null
     * nothing is filled and the activity is already finishing.
     */
    init {
        // アクションバー設定
        setupActionBar(R.string.str_common_label_edit_setting)

        // 各入力項目の設定
        getArguments()
        mFtpSetting?.let {
            setupNameInputField(it.name)
            setupHostInputFiled(it.address)
            setupPathInputFiled(it.path)
            setupProtocolSpinner(it.protocol)
            setupProtocolRetryFtpCheckBox(it.isNoCryptoRetryEnabled)
            setupCertOptionSpinner(it.isServerConnectEnable)
            setupPortInputField(it.port)
            setupTransferModeSpinner(it.connectionType)
            setupUserAccountInputField(it.user, it.password)
            setupRenameSwitch(it.isRenameEnabled)
            setupFileInputField(it.imageFormat)
            // The sequence number starts from the shared initial value, not from the source
            // setting's number.
            setupNumberInputField(FtpSettingActivityComposable.FILE_INIT_NUMBER)
            setupDirectoryHierarchySpinner(it.directoryHierarchy)
            setupSameFileNameSpinner(it.sameFileName)
            setupAuthenticationSpinner(it.authentication)
            setupPrivateKeyField(it.privateKeyIv, it.encodePrivateKeyName)
            setupPassphraseInputField(it.passphrase)
            setupHostkeyOptionSpinner(it.isSftpServerConnectEnable)
            setupHostKeyField(it.hostKey)
        }
    }

    /**
     * 引数より設定IDを取得する
     */
    private fun getArguments() {
        // コピー元設定IDの取得
        mActivity.intent.extras?.let { extras ->
            // 設定IDを取得
            val id: Int = extras.getInt(EXTRA_ID)
            // getInt yields 0 when the key is missing, and a null result here is handled by the
            // branch below.
            mFtpSetting = FtpSettingController.getInstance().getSetting(id)
        }
        // 暗号化されたIDとパスワードは復号化する
        mFtpSetting?.let {
            // User and password are decrypted in place on the loaded object, so the fields filled
            // in init show plaintext.
            val decryptString = KeystoreManager.getInstance().decryptString(it.user)
            it.user = decryptString
            val password = KeystoreManager.getInstance().decryptString(it.password)
            it.password = password
        } ?: DebugLogger.w("ftp setting not found.").also {
            // 設定IDがないまたは不正な値のときは、何もせずアクティビティを終了する
            mActivity.finish()
        }
    }

    /**
     * 設定名の設定
     * 設定名入力フィールドのテキストをセットアップする
     * @param settingName ID&設定の名称
     */
    private fun setupNameInputField(settingName: String) {
        // 既存の設定から末尾につける文字列を作成
        // " #"で文字列を分割し、最大数を取得して最大数+1を設定する
        val maxSettingNumber = getMaxSettingNumber(settingName)
        // With no numbered copy of the same origin, the first copy gets 2. Otherwise the highest
        // number is incremented and zero-padded to its own width, e.g. "03" becomes "04", while
        // "9" becomes "10" because the width is only a minimum.
        val formattedSettingNumberStr = if (maxSettingNumber.isEmpty()) {
            "2"
        } else {
            val maxSettingNumberBigInt = BigInteger(maxSettingNumber)
            val addNumberBigInteger = maxSettingNumberBigInt.add(BigInteger("1"))
            java.lang.String.format(
                Locale.getDefault(),
                "%0" + maxSettingNumber.length + "d",
                addNumberBigInteger
            )
        }

        val addString = NAME_NUMBER_DELIMITER + formattedSettingNumberStr

        // 既存のコピー先の固有値からすでにコピー時に付加された数字を削除する
        // ex)[test #3]→[test]
        var copyName = if (settingName.contains(NAME_NUMBER_DELIMITER)) {
            settingName.substring(
                0,
                settingName.lastIndexOf(NAME_NUMBER_DELIMITER)
            )
        } else {
            settingName
        }

        // 設定名の最大値は40文字なので、それをオーバーしないようにする
        if (copyName.length + addString.length > NAME_MAX_LENGTH) {
            // Takes from the full source name so the result is exactly 40 characters, e.g. a
            // 39-character name with " #2" keeps its first 37 characters.
            copyName = settingName.substring(
                    0,
                    NAME_MAX_LENGTH - addString.length
                )
        }

        val resultString = copyName + addString

        // コピー元の設定からコピーしてきた名前を設定する
        mNameInputField.setText(resultString)
    }

    /**
     * 既存のコピー先（固有値）と追加数字まして最大の数字をもらう
     * ex)[test #3]→[3]
     * @param original ドメイン側のコピー先のoriginal
     */
    private fun getMaxSettingNumber(original: String): String {
        // Only stored names with a " #" whose base matches the original count; their suffix must
        // be non-empty and all digits. E.g. with original "test", the names "test #3", "test #12"
        // and "test #ab" give "12", and no match gives an empty string.
        val settings = FtpSettingController.getInstance().settings
        // 数字の最大値にするため、現在の最大値をはじめ-1として設定
        var maxSettingNumberBigInt = BigInteger("-1")
        var resultStr = ""
        for (setting in settings) {
            val settingName = setting.name
            // 設定の名前でなおかつコピー元と同じオリジナルのものをみる
            if (settingName.contains(NAME_NUMBER_DELIMITER) && isSameOrigin(
                    original,
                    settingName
                )
            ) {
                val numberSubStr =
                    settingName.substring(
                        settingName.lastIndexOf(
                            NAME_NUMBER_DELIMITER
                        ) + NAME_NUMBER_DELIMITER.length
                    )
                if (!TextUtils.isEmpty(numberSubStr) && TextUtils.isDigitsOnly(numberSubStr)) {
                    val bigInt = BigInteger(numberSubStr)
                    // 現在の最大値より大きいもののみつぎに渡す
                    if (maxSettingNumberBigInt < bigInt) {
                        maxSettingNumberBigInt = bigInt
                        // The digit text is kept rather than the number, so leading zeros survive
                        // for the caller's padding.
                        resultStr = numberSubStr
                    }
                }
            }
        }
        return resultStr
    }

    /**
     * original(オリジナル)が一致するか判定
     * 判定条件:
     * 名前文字数が40文字
     * 文字列がstartsWithまたはequal
     *
     * @param original ドメイン側のコピー先のoriginal
     * @param targetSettingName 対象の文字列
     */
    private fun isSameOrigin(original: String, targetSettingName: String): Boolean {
        // Both names are compared without their last " #" suffix. A short original needs an exact
        // match, while 40-character targets and long originals may have been truncated when a
        // suffix was added, so a prefix match is accepted. E.g. original "test #3" and target
        // "test #5" both reduce to "test" and match.
        var isSame = false
        var target = targetSettingName
        if (target.contains(NAME_NUMBER_DELIMITER)) {
            target = target.substring(0, target.lastIndexOf(NAME_NUMBER_DELIMITER))
        }
        if (!original.contains(NAME_NUMBER_DELIMITER)) {
            // Below 38 characters, the name plus " #" and one digit still fits in 40, so copies of
            // it are not truncated.
            if (original.length < NAME_MAX_LENGTH - NAME_NUMBER_DELIMITER.length) {
                isSame = target == original
            } else if (targetSettingName.length == NAME_MAX_LENGTH
                && original.startsWith(target)
            ) {
                isSame = true
            }
        } else {
            val originalCopy = original.substring(0, original.lastIndexOf(NAME_NUMBER_DELIMITER))
            if (targetSettingName.length == NAME_MAX_LENGTH) {
                isSame = originalCopy.startsWith(target)
            } else if (original.length != NAME_MAX_LENGTH && target == originalCopy) {
                isSame = true
            }
        }
        return isSame
    }

    /**
     * セーブする
     * DBへの保存は非同期で行う
     * @param setting 保存する設定項目
     */
    override fun executeSaveTask(setting: FtpSetting) {
        // The new record is stamped with the current time and marked as added for cloud sync.
        setting.modifiedDate = Date()
        setting.syncStatus = CloudSyncHelper.EnumObjectSyncStatus.ADDED

        // A fresh single-thread executor is made for each save; shutdown right after execute still
        // lets the queued create finish, then releases the thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            val isSuccess = FtpSettingController.getInstance().create(setting)
            val handler = Handler(Looper.getMainLooper())
            // The result is handled on the main thread because it drives the UI, and finishSaving
            // runs after both success and failure.
            handler.post {
                // 作成できたかチェック
                if (!isSuccess) {
                    // 保存ができなかった場合はエラートースト表示
                    showErrorMessage(
                        R.string.str_ftp_settings_error_save_failure
                    )
                } else {
                    // SFTP接続の警告が必要な場合は終了し、それ以外はデフォルト設定の確認ダイアログを表示
                    if (shouldWarnSFTPConnection()) {
                        mActivity.finish()
                    } else {
                        showSetAsDefaultConfirmationDialog()
                    }
                }
                finishSaving()
            }
        }
        executor.shutdown()
    }

    /**
     * 終了する
     *
     * 設定が変更されたかどうかで処理を分岐
     */
    override fun quit() {
        // on clicked the back key, we should change the dialog message according to whether Ftp setting is changed or not.
        val inputSetting = getInputFields()
        // Copying id and currentNumber from the source means the comparison below turns on the
        // edited values rather than on these two.
        val ftpSetting =
            mFtpSetting ?: throw java.lang.IllegalArgumentException("Required value was null.")
        inputSetting.id = ftpSetting.id
        inputSetting.currentNumber = ftpSetting.currentNumber

        if (mFtpSetting == inputSetting) {
            // 未編集の場合はそのまま終了する
            mActivity.finish()
        } else {
            // 編集されている場合は保存する
            saveFtpSetting()
        }
    }

    companion object {

        /**
         * IDのエクストラキー
         */
        const val EXTRA_ID = "takeone.CopyFtpSettingActivityComposable.ID"

        /**
         * The same limit caps the copied name and marks possibly truncated names in isSameOrigin.
         */
        private const val NAME_MAX_LENGTH = 40

        private const val NAME_NUMBER_DELIMITER = " #"
    }
}
