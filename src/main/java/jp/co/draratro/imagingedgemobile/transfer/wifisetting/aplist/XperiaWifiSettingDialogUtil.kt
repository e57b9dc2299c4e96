/*
 * Builds DialogBuilder instances for the Wi-Fi access-point setup flow: pending dialogs while
 * checking or writing settings, an error dialog chosen from an error type and the AP info status,
 * and notices for success, turning camera Wi-Fi on and finishing. Each method only assembles and
 * returns a builder and leaves showing it to the caller. The two pending dialogs use LEVEL_4
 * priority, a shared layout and no buttons. Every other dialog uses LEVEL_3 and routes its buttons
 * to the listener passed in. All of them are non-cancelable, so the user can leave a result dialog
 * only through its buttons.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogInterface
import jp.co.draratro.ips.portalapp.btconnection.IBluetoothSettingDiRxTxApInfoCallback

/**
 * Holds no state: each call inflates its own views and creates a new builder, so dialogs built by
 * separate calls never share views.
 */
object XperiaWifiSettingDialogUtil {

    /**
     * 確認中ダイアログを作成する
     * @param activity
     * @return DialogBuilder
     */
    fun createCheckingDialog(activity: Activity) : DialogBuilder {
        val message = activity.resources.getString(R.string.str_ftp_setting_checking)

        // The layout is inflated with no parent and then handed to the builder through setView.
        val dialogContent = LayoutInflater.from(activity).inflate(R.layout.dialog_ble_common_pending, null)
        val textView = dialogContent.findViewById<TextView>(R.id.pending_text_view)
        textView.text = message

        // With setCancelable(false) and no buttons, the user has no way to close this dialog.
        return DialogBuilder(EnumPriority.LEVEL_4)
            .setCancelable(false)
            .setView(dialogContent)
    }

    /**
     * WiFi設定中ダイアログを作成する
     * @param activity
     * @return DialogBuilder
     */
    fun createSettingDialog(activity: Activity) : DialogBuilder {
        // Uses the same layout and settings as createCheckingDialog; only the message string
        // differs.
        val message = activity.resources.getString(R.string.str_wifi_ap_status_setting)

        val dialogContent = LayoutInflater.from(activity).inflate(R.layout.dialog_ble_common_pending, null)
        val textView = dialogContent.findViewById<TextView>(R.id.pending_text_view)
        textView.text = message

        return DialogBuilder(EnumPriority.LEVEL_4)
            .setCancelable(false)
            .setView(dialogContent)
    }

    /**
     * APIエラーダイアログの作成
     *
     * @param activity Activity
     * @param errorType IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType 接続先情報取得のエラータイプ
     * @param xperiaApStatus IBluetoothSettingDiRxTxApInfoCallback.EnumXperiaApInfoStatus 接続先情報の状態
     * @param listener PositiveButtonListener OKボタン押下時に呼ばれるリスナ
     * @return DialogBuilder
     */
    fun createRequestApiInfoErrorDialog(activity: Activity, errorType: IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType?, xperiaApStatus: IBluetoothSettingDiRxTxApInfoCallback.EnumXperiaApInfoStatus, listener: BleDialogInterface.PositiveButtonListener) : DialogBuilder {
        // エラーメッセージ
        val resource = when(errorType) {
            // A null errorType, or any type not listed here, falls through to else and gets the
            // generic "other" message.
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.RESULT_ERROR_NOT_FOUND -> R.string.str_wifi_settings_write_error_ap_not_found
            // The no-response and connect-unable errors share one message.
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.RESULT_ERROR_NO_RESPONSE,
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.RESULT_ERROR_CONNECT_UNABLE -> R.string.str_wifi_settings_write_error_ap_not_response
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.RESULT_ERROR_LIMITED -> R.string.str_wifi_settings_write_error_registered_limit
            // All four authentication-related error types share the single auth message.
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.RESULT_ERROR_WPA_OR_WPA2,
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.RESULT_ERROR_WEP,
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.RESULT_ERROR_WEP_AUTO,
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.RESULT_ERROR_WPA3 -> R.string.str_wifi_settings_write_error_auth
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.TIMEOUT -> R.string.str_wifi_settings_write_error_timeout
            // For the same error the message depends on the status: WRITING_AP gives the
            // disconnect message, and any other status gives camera-not-found.
            IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.GATT_DISCONNECTED -> {
                if (xperiaApStatus == IBluetoothSettingDiRxTxApInfoCallback.EnumXperiaApInfoStatus.WRITING_AP) {
                    R.string.str_wifi_settings_write_error_disconnect
                } else {
                    R.string.str_wifi_settings_write_error_camera_not_found
                }
            }
            else -> R.string.str_wifi_settings_write_error_other
        }
        // The builder is configured step by step because the title is added only for some error
        // types.
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
        // 切断時はタイトルを出さない
        if (errorType != IBluetoothSettingDiRxTxApInfoCallback.EnumErrorType.GATT_DISCONNECTED) {
            // A null errorType is not equal to GATT_DISCONNECTED, so it also gets this title.
            builder.setTitle(activity, R.string.str_wifi_settings_write_error_title)
        }
        // The chain's return value is discarded and the builder variable is returned instead. The
        // OK button ignores its dialog and index arguments and only calls the listener.
        builder.setMessage(activity, resource)
            .setCancelable(false)
            .setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> listener.onPositiveButtonClicked()}

        return builder
    }

    /**
     * 接続先情報の書き込み完了を示すダイアログを作成する
     * @param activity
     * @return DialogBuilder
     */
    fun createSuccessApInfoDialog(activity: Activity, listener : BleDialogInterface.PositiveButtonListener) : DialogBuilder {
        // 接続先設定完了
        val message = activity.getString(R.string.str_common_description_end, activity.getString(R.string.str_common_label_do_setting))
        // The do-setting label is inserted into the description-end format string and used as the
        // only message, with no title.
        return DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> listener.onPositiveButtonClicked()}
    }

    /**
     * カメラ側WiFiのオン確認を作成する
     * @param activity
     * @return DialogBuilder
     */
    fun createWiFiOnDialog(activity: Activity, listener : BleDialogInterface.TwoChoiceListener) : DialogBuilder {
        // The formatted text that createSuccessApInfoDialog uses as its message is used here as
        // the title, with the Wi-Fi-on description as the body.
        val message = activity.getString(R.string.str_common_description_end, activity.getString(R.string.str_common_label_do_setting))
        val description = activity.resources.getString(R.string.str_wifi_settings_cameras_wifi_function_turn_on_description)
        // Negative "not now" calls onNegativeButtonClicked and positive "turn on" calls
        // onPositiveButtonClicked, so the caller handles both outcomes through one
        // TwoChoiceListener.
        return DialogBuilder(EnumPriority.LEVEL_3)
            .setTitle(message)
            .setMessage(description)
            .setCancelable(false)
            .setNegativeButton(activity, R.string.str_not_now) { _, _ -> listener.onNegativeButtonClicked()}
            .setPositiveButton(activity, R.string.str_turn_on) { _, _ -> listener.onPositiveButtonClicked()}
    }

    /**
     * カメラ側WiFiオン成功通知を作成する
     * @param activity
     * @return DialogBuilder
     */
    fun createSuccessWiFiOnDialog(activity: Activity, listener: BleDialogInterface.PositiveButtonListener): DialogBuilder {
        val description1 = activity.resources.getString(R.string.str_wifi_settings_cameras_wifi_function_turned_on)
        val description2 = activity.resources.getString(R.string.str_finish_settings)
        // The two strings are joined with a blank line between them, and the finish-settings text
        // comes last.
        val message = "$description1\n\n$description2"
        return DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> listener.onPositiveButtonClicked()}
    }

    /**
     * カメラ側WiFiオン失敗通知を作成する
     * @param activity
     * @return DialogBuilder
     */
    fun createFailureWiFiOnDialog(activity: Activity, listener: BleDialogInterface.PositiveButtonListener): DialogBuilder {
        val description1 = activity.resources.getString(R.string.str_wifi_settings_cameras_wifi_function_failed_to_turn_on)
        val description2 = activity.resources.getString(R.string.str_wifi_settings_cameras_wifi_function_operate_the_camera_turn_on)
        val description3 = activity.resources.getString(R.string.str_finish_settings)
        // The three parts are separated by blank lines and end with the same finish-settings text
        // as the success and finished dialogs.
        val message = "$description1\n\n$description2\n\n$description3"
        return DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> listener.onPositiveButtonClicked()}
    }

    /**
     * 設定完了通知を作成する
     * @param activity
     * @return DialogBuilder
     */
    fun createFinishedDialog(activity: Activity, listener: BleDialogInterface.PositiveButtonListener): DialogBuilder {
        // Shows only the finish-settings text, which the Wi-Fi-on success and failure dialogs
        // append to their own messages.
        val message = activity.resources.getString(R.string.str_finish_settings)
        return DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> listener.onPositiveButtonClicked()}
    }

    /**
     * 接続先設定書き込み中の切断通知を作成する
     * @param activity Activity 親アクティビティ
     * @param listener PositiveButtonListener ボタン選択時の処理
     * @return DialogBuilder
     */
    fun createDisconnectWritingDialog(activity: Activity, listener: BleDialogInterface.PositiveButtonListener) : DialogBuilder {
        // Gives the same untitled disconnect message as createRequestApiInfoErrorDialog does for
        // GATT_DISCONNECTED while WRITING_AP, but without choosing it from an error type.
        return DialogBuilder(EnumPriority.LEVEL_3)
            .setCancelable(false)
            .setMessage(activity, R.string.str_wifi_settings_write_error_disconnect)
            .setPositiveButton(activity, R.string.str_common_label_ok) { _, _ -> listener.onPositiveButtonClicked()}
    }
}
