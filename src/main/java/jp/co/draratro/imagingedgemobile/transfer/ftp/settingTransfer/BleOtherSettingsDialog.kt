/*
 * Builds single-choice dialogs that edit camera-side FTP transfer settings held in mFtpSetting:
 * server number, auto transfer, power save, protect, image format and image size. Each dialog is
 * handed to DialogManager at LEVEL_3 priority. Each show method first sets its mSelected* field
 * from the current setting, the list click listener overwrites it, and OK writes it back into
 * mFtpSetting and passes the setting to the callback; Cancel changes nothing. In every list, row 0
 * means "not change", stored as null, or as -1 for the server number. The two auto-target dialogs
 * delegate to other dialog classes and adopt the setting they return.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.settingTransfer

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsTransferFormat
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpSettingsTransferSize
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingRangeInfo

/**
 * BLE設定転送の本体設定画面ダイアログクラス(FTP設定転送用)
 */
class BleOtherSettingsDialog(
    private val mActivity: Activity,
    private var mFtpSetting: FtpSetting,
    private val mRangeInfo: FtpSettingRangeInfo
) {

    /**
     * Row indices shared by all lists: 0 is "not change", and in the on/off lists 1 is on and 2 is
     * off, matching the order built by getOnOffArray. The server list has 10 rows: row 0 for "not
     * change" and rows 1 to 9 for servers 1 to 9.
     */
    companion object {
        private const val CHECKBOX_SERVER_NUMBER_LENGTH = 10
        private const val CHECKBOX_ON_DEFAULT_VALUE = 1
        private const val CHECKBOX_OFF_DEFAULT_VALUE = 2
        private const val NOT_CHANGED_DEFAULT_VALUE = 0
        /**
         * A serverNumber of -1 in FtpSetting means "not change"; it maps to row 0 and back.
         */
        private const val DEFAULT_SETTINGS_SERVER_NUMBER = -1
    }

    /**
     * Each field holds the checked row of one dialog and is shared by that dialog's initial
     * selection, click listener and OK handler. It is reset every time its dialog is shown.
     */
    private var mSelectedServerNumber = 0
    private var mSelectedAutoTransfer = 0
    private var mSelectedAutoProtect = 0
    private var mSelectedPowerSave = 0
    private var mSelectedFormat = 0
    private var mSelectedSize = 0

    /**
     * 接続するサーバーを選択するダイアログ
     */
    fun showServerNumberDialog(callback: BleOtherSettingsDialogCallback) {
        // The row equals the server number, because row i is labelled with the number i. For
        // example, serverNumber 3 checks row 3, and -1 checks row 0.
        mSelectedServerNumber = getLastServerNumberIndex()
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        val alertDialogBuilder = AlertDialog.Builder(mActivity)
        alertDialogBuilder.setTitle(R.string.str_ftp_settings_server_number)
            .setSingleChoiceItems(getServerNumberArray(), mSelectedServerNumber) { _, which ->
                mSelectedServerNumber = which
            }
            .setPositiveButton(R.string.str_common_label_ok) { _, _ ->
                if (mSelectedServerNumber == NOT_CHANGED_DEFAULT_VALUE) {
                    // Row 0 must be written as -1, not 0, so that reopening the dialog maps it
                    // back to "not change".
                    mFtpSetting.serverNumber = DEFAULT_SETTINGS_SERVER_NUMBER
                } else {
                    mFtpSetting.serverNumber = mSelectedServerNumber
                }
                DebugLogger.d("ServerNumber : ".plus(mFtpSetting.serverNumber))
                callback.onTapOk(mFtpSetting)
            }
            .setNegativeButton(R.string.str_common_label_cancel, null)
        // The first argument of putDialog is passed as null.
        DialogManager.getInstance().putDialog(null, dialogBuilder.setAlertDialogBuiler(alertDialogBuilder))
    }

    private fun getServerNumberArray(): Array<String?> {
        // Row 0 holds the "not change" text and rows 1 to 9 hold the server label formatted with
        // its own index. This keeps row index and server number equal, as the OK handler and
        // getLastServerNumberIndex expect.
        val stringArray = arrayOfNulls<String>(CHECKBOX_SERVER_NUMBER_LENGTH)
        stringArray[0] = mActivity.getString(R.string.str_ftp_settings_not_change)
        for (i in 1 until CHECKBOX_SERVER_NUMBER_LENGTH) {
            stringArray[i] =
                mActivity.resources.getString(
                    R.string.str_ftp_setting_server_label,
                    i
                )
        }
        return stringArray
    }

    /**
     * 撮影中に本体から自動転送して良いかを選択するダイアログ
     */
    fun showAutoTransferDialog(callback: BleOtherSettingsDialogCallback) {
        // Maps the Boolean? setting to a row: null gives 0, true gives 1 and false gives 2.
        mSelectedAutoTransfer = getDefaultBooleanId(mFtpSetting.isAutoTransfer)

        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        val alertDialogBuilder = AlertDialog.Builder(mActivity)
        alertDialogBuilder.setTitle(R.string.str_ftp_settings_auto_transfer_during_shooting)
            .setSingleChoiceItems(getOnOffArray(), mSelectedAutoTransfer) { _, which ->
                mSelectedAutoTransfer = which
            }
            .setPositiveButton(R.string.str_common_label_ok) { _, _ ->
                saveAutoTransfer()
                callback.onTapOk(mFtpSetting)
            }
            .setNegativeButton(R.string.str_common_label_cancel, null)
        DialogManager.getInstance()
            .putDialog(null, dialogBuilder.setAlertDialogBuiler(alertDialogBuilder))
    }

    /**
     * FTP転送時のパワーセーブ設定をするダイアログ
     */
    fun showPowerSaveDialog(callback: BleOtherSettingsDialogCallback) {
        mSelectedPowerSave = getDefaultBooleanId(mFtpSetting.isFtpPowerSave)

        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        val alertDialogBuilder = AlertDialog.Builder(mActivity)
        alertDialogBuilder.setTitle(R.string.str_ftp_settings_power_save)
            .setSingleChoiceItems(getOnOffArray(), mSelectedPowerSave) { _, which ->
                mSelectedPowerSave = which
            }
            .setPositiveButton(R.string.str_common_label_ok) { _, _ ->
                savePowerSave()
                callback.onTapOk(mFtpSetting)
            }
            .setNegativeButton(R.string.str_common_label_cancel, null)
        DialogManager.getInstance()
            .putDialog(null, dialogBuilder.setAlertDialogBuiler(alertDialogBuilder))
    }

    private fun getOnOffArray(): Array<String?> {
        // This order must match the constants: 0 is not change, 1 is on and 2 is off. The save
        // methods decode rows using those values.
        val stringArray = arrayOfNulls<String>(3)
        stringArray[0] = mActivity.resources.getString(R.string.str_ftp_settings_not_change)
        stringArray[1] = mActivity.resources.getString(R.string.str_ftp_settings_on)
        stringArray[2] = mActivity.resources.getString(R.string.str_ftp_settings_off)
        return stringArray
    }

    /**
     * Decodes the checked row back into Boolean?: row 1 gives true, row 2 gives false and row 0
     * gives null, which means "not change".
     */
    private fun saveAutoTransfer() {
        when (mSelectedAutoTransfer) {
            CHECKBOX_ON_DEFAULT_VALUE -> mFtpSetting.isAutoTransfer = true
            CHECKBOX_OFF_DEFAULT_VALUE -> mFtpSetting.isAutoTransfer = false
            NOT_CHANGED_DEFAULT_VALUE -> mFtpSetting.isAutoTransfer = null
        }
        DebugLogger.d("AutoTransfer : ".plus(mFtpSetting.isAutoTransfer))
    }

    private fun savePowerSave() {
        when (mSelectedPowerSave) {
            CHECKBOX_ON_DEFAULT_VALUE -> mFtpSetting.isFtpPowerSave = true
            CHECKBOX_OFF_DEFAULT_VALUE -> mFtpSetting.isFtpPowerSave = false
            NOT_CHANGED_DEFAULT_VALUE -> mFtpSetting.isFtpPowerSave = null
        }
        DebugLogger.d("PowerSave : ".plus(mFtpSetting.isFtpPowerSave))
    }

    /**
     * Used only by showAutoProtectDialog; it decodes rows in the same way as saveAutoTransfer.
     */
    private fun saveAutoProtect() {
        when (mSelectedAutoProtect) {
            CHECKBOX_ON_DEFAULT_VALUE -> mFtpSetting.isAutoProtect = true
            CHECKBOX_OFF_DEFAULT_VALUE -> mFtpSetting.isAutoProtect = false
            NOT_CHANGED_DEFAULT_VALUE -> mFtpSetting.isAutoProtect = null
        }
        DebugLogger.d("AutoProtect : ".plus(mFtpSetting.isAutoProtect))
    }

    /**
     * 転送する画像形式を選択するダイアログ
     */
    fun showFormatDialog(callback: BleOtherSettingsDialogCallback) {
        // The checked row is the position in the filtered available-format list plus one for the
        // "not change" row. The list is built once here and reused by the OK handler so that rows
        // and enums line up.
        mSelectedFormat = getLastFormatIndex()
        val formatAvailableList = getEnumFormatAvailableList()
        val formatAvailableArray = getFormatAvailableTitleArray(formatAvailableList)
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        val alertDialogBuilder = AlertDialog.Builder(mActivity)
        alertDialogBuilder.setTitle(R.string.str_ftp_settings_transfer_raw_and_jpeg_heif)
            .setSingleChoiceItems(formatAvailableArray, mSelectedFormat) { _, which ->
                mSelectedFormat = which
            }
            .setPositiveButton(R.string.str_common_label_ok) { _, _ ->
                if (mSelectedFormat == NOT_CHANGED_DEFAULT_VALUE) {
                    mFtpSetting.transferFormat = null
                } else {
                    // Subtracts 1 to skip the "not change" row. For example, if only JPEG_ONLY and
                    // RAW_ONLY are available, row 2 maps to index 1, which is RAW_ONLY.
                    mFtpSetting.transferFormat =
                        formatAvailableList[mSelectedFormat - 1]
                }
                DebugLogger.d("TransferFormat : ".plus(mFtpSetting.transferFormat))
                callback.onTapOk(mFtpSetting)
            }
            .setNegativeButton(R.string.str_common_label_cancel, null)
        DialogManager.getInstance()
            .putDialog(null, dialogBuilder.setAlertDialogBuiler(alertDialogBuilder))
    }

    /**
     * 転送する画像サイズを選択するダイアログ
     */
    fun showSizeDialog(callback: BleOtherSettingsDialogCallback) {
        mSelectedSize = getLastSizeIndex()
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        val alertDialogBuilder = AlertDialog.Builder(mActivity)
        alertDialogBuilder.setTitle(R.string.str_ftp_settings_transfer_picture_size)
            .setSingleChoiceItems(getGetSizeTextArray(), mSelectedSize) { _, which ->
                mSelectedSize = which
            }
            .setPositiveButton(R.string.str_common_label_ok) { _, _ ->
                if (mSelectedSize == NOT_CHANGED_DEFAULT_VALUE) {
                    mFtpSetting.transferSize = null
                } else {
                    // The row is mapped back by comparing its displayed text with each enum's
                    // title string, because the available sizes shift row positions. If several
                    // enums share that title, the last one wins; if none matches, transferSize
                    // keeps its previous value.
                    val selectedString = getGetSizeTextArray()[mSelectedSize]
                    for (enum in EnumFtpSettingsTransferSize.entries) {
                        if (mActivity.resources.getString(enum.title) == selectedString) {
                            mFtpSetting.transferSize = enum
                        }
                    }
                }
                DebugLogger.d("TransferSize : ".plus(mFtpSetting.transferSize))
                callback.onTapOk(mFtpSetting)
            }
            .setNegativeButton(R.string.str_common_label_cancel, null)
        DialogManager.getInstance()
            .putDialog(null, dialogBuilder.setAlertDialogBuiler(alertDialogBuilder))
    }

    /**
     * Filters formats by the camera's range info in a fixed order. Both the titles and the
     * row-to-enum mapping depend on this order, so showFormatDialog and getLastFormatIndex must
     * build the list the same way.
     */
    private fun getEnumFormatAvailableList(): MutableList<EnumFtpSettingsTransferFormat> {
        val formatAvailableList = mutableListOf<EnumFtpSettingsTransferFormat>()
        if (mRangeInfo.isTransferFormatAvailable(EnumFtpSettingsTransferFormat.JPEG_OR_HEIF)) {
            formatAvailableList.add(EnumFtpSettingsTransferFormat.JPEG_OR_HEIF)
        }
        if (mRangeInfo.isTransferFormatAvailable(EnumFtpSettingsTransferFormat.JPEG_ONLY)) {
            formatAvailableList.add(EnumFtpSettingsTransferFormat.JPEG_ONLY)
        }
        if (mRangeInfo.isTransferFormatAvailable(EnumFtpSettingsTransferFormat.RAW_ONLY)) {
            formatAvailableList.add(EnumFtpSettingsTransferFormat.RAW_ONLY)
        }
        if (mRangeInfo.isTransferFormatAvailable(EnumFtpSettingsTransferFormat.RAW_AND_JPEG_OR_HEIF)) {
            formatAvailableList.add(EnumFtpSettingsTransferFormat.RAW_AND_JPEG_OR_HEIF)
        }
        if (mRangeInfo.isTransferFormatAvailable(EnumFtpSettingsTransferFormat.RAW_AND_JPEG)) {
            formatAvailableList.add(EnumFtpSettingsTransferFormat.RAW_AND_JPEG)
        }
        return formatAvailableList
    }

    /**
     * Returns "not change" followed by one title per available format, in list order, so that the
     * title at row n belongs to list entry n-1.
     */
    private fun getFormatAvailableTitleArray(
        formatAvailableList: List<EnumFtpSettingsTransferFormat>
    ): Array<String> {
        val titleList = mutableListOf<String>()
        val notChanged = mActivity.getString(R.string.str_ftp_settings_not_change)
        titleList.add(notChanged)
        for (i in formatAvailableList) {
            titleList.add(mActivity.resources.getString(i.title))
        }
        return titleList.toTypedArray()
    }

    /**
     * Lists LARGE before SMALL when each is available. If LARGE is not offered, SMALL moves to row
     * 1, which is why size rows are matched by text rather than by a fixed index.
     */
    private fun getGetSizeTextArray(): Array<String> {
        val titleList = mutableListOf<String>()
        val notChanged = mActivity.getString(R.string.str_ftp_settings_not_change)
        titleList.add(notChanged)
        if (mRangeInfo.isTransferSizeAvailable(EnumFtpSettingsTransferSize.LARGE)) {
            titleList.add(mActivity.resources.getString(EnumFtpSettingsTransferSize.LARGE.title))
        }
        if (mRangeInfo.isTransferSizeAvailable(EnumFtpSettingsTransferSize.SMALL)) {
            titleList.add(mActivity.resources.getString(EnumFtpSettingsTransferSize.SMALL.title))
        }
        return titleList.toTypedArray()
    }

    /**
     * Converts the stored server number into a row: -1 gives row 0, and any other value is used as
     * the row unchanged.
     */
    private fun getLastServerNumberIndex(): Int {
        return if (mFtpSetting.serverNumber == DEFAULT_SETTINGS_SERVER_NUMBER) {
            NOT_CHANGED_DEFAULT_VALUE
        } else {
            mFtpSetting.serverNumber
        }
    }

    /**
     * Turns a nullable on/off setting into the row of getOnOffArray.
     */
    private fun getDefaultBooleanId(isOn: Boolean?): Int {
        return when (isOn) {
            true -> CHECKBOX_ON_DEFAULT_VALUE
            false -> CHECKBOX_OFF_DEFAULT_VALUE
            null -> NOT_CHANGED_DEFAULT_VALUE
        }
    }

    /**
     * Finds the current format's position in the filtered list and adds one for the "not change"
     * row. For example, RAW_ONLY in the list [JPEG_ONLY, RAW_ONLY] gives row 2. If the format is
     * not offered, row 0 is checked, but the stored value stays until OK is pressed.
     */
    private fun getLastFormatIndex(): Int {
        if (mFtpSetting.transferFormat == null) {
            return NOT_CHANGED_DEFAULT_VALUE
        }
        val formatAvailableList = getEnumFormatAvailableList()
        for ((index, value) in formatAvailableList.withIndex()) {
            if (value == mFtpSetting.transferFormat) {
                return index + 1
            }
        }
        return NOT_CHANGED_DEFAULT_VALUE
    }

    /**
     * Finds the row whose text equals the current size's title. It returns 0 when the size is null
     * or not currently offered.
     */
    private fun getLastSizeIndex(): Int {
        if (mFtpSetting.transferSize == null) {
            return NOT_CHANGED_DEFAULT_VALUE
        }

        // transferSize is non-null here, because the null case returned above.
        val currentTargetValue = mActivity.resources.getString(mFtpSetting.transferSize!!.title)

        // The text array is rebuilt on each loop iteration and on each comparison; the rows come
        // out the same each time.
        for (index in 0 until getGetSizeTextArray().size) {
            if (getGetSizeTextArray()[index] == currentTargetValue) {
                return index
            }
        }
        return NOT_CHANGED_DEFAULT_VALUE
    }

    /**
     * 自動転送する画像を選択するダイアログ
     */
    fun showAutoTargetDialog(callback: BleOtherSettingsDialogCallback) {
        // Delegates to AutoTransferTargetDialog and adopts its result only when it is non-null.
        // The callback still runs with the current setting either way.
        AutoTransferTargetDialog(mActivity, mFtpSetting, mRangeInfo)
            .showAutoTargetDialog { newSetting ->
                if (newSetting != null) {
                    mFtpSetting = newSetting
                }
                callback.onTapOk(mFtpSetting)
            }
    }

    /**
     * 自動転送するイメージを選択するダイアログ
     */
    fun showAutoImageTargetDialog(
        callback: AutoTransferImageTargetDialog.ImageTargetDialogCallback
    ) {
        // Works the same way as showAutoTargetDialog, but uses the image-target dialog and that
        // class's own callback type.
        AutoTransferImageTargetDialog(mActivity, mFtpSetting, mRangeInfo)
            .showAutoImageTargetDialog { newSetting ->
                if (newSetting != null) {
                    mFtpSetting = newSetting
                }
                callback.onTapOk(mFtpSetting)
            }
    }

    /**
     * 転送時にプロテクトするかを選択するダイアログ
     */
    fun showAutoProtectDialog(callback: BleOtherSettingsDialogCallback) {
        // Seeds the checked row from isAutoProtect; null gives row 0, which is "not change".
        mSelectedAutoProtect = getDefaultBooleanId(mFtpSetting.isAutoProtect)

        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
        val alertDialogBuilder = AlertDialog.Builder(mActivity)
        alertDialogBuilder.setTitle(R.string.str_ftp_settings_transfer_image_protected)
            .setSingleChoiceItems(getOnOffArray(), mSelectedAutoProtect) { _, which ->
                mSelectedAutoProtect = which
            }
            .setPositiveButton(R.string.str_common_label_ok) { _, _ ->
                saveAutoProtect()
                callback.onTapOk(mFtpSetting)
            }
            .setNegativeButton(R.string.str_common_label_cancel, null)
        DialogManager.getInstance()
            .putDialog(null, dialogBuilder.setAlertDialogBuiler(alertDialogBuilder))
    }

    /**
     * ダイアログOKのコールバッグ処理
     */
    fun interface BleOtherSettingsDialogCallback {
        /**
         * Receives mFtpSetting after the OK handler has updated it in place. After the auto-target
         * dialogs, it receives the instance they returned.
         */
        fun onTapOk(ftpSetting: FtpSetting)
    }
}
