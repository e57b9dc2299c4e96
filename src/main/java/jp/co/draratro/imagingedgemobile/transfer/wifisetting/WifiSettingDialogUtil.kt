/*
 * Builds the dialogs for the Wi-Fi settings flow as DialogBuilder objects. The caller shows them;
 * none of these methods shows a dialog. Every builder is non-cancelable. The pending dialogs
 * (writing, connecting) use EnumPriority.LEVEL_4 and an inflated pending layout with no buttons.
 * The result and error dialogs use LEVEL_3, a text message and one OK button, which forwards to
 * the caller's PositiveButtonListener where one is given. Most error texts go through the private
 * getTextErrorMessage, which puts the write-error title on the first line and the detail below it.
 * Strings come from the activity's resources or from the ServalApplication singleton's resources.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.ble.BleDialogInterface
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

class WifiSettingDialogUtil {
    companion object {

        /**
         * Get Dialog for unauthenticated or retry error
         *
         * @param activity [Activity]
         * @return [DialogBuilder]
         */
        @JvmStatic
        fun createRetryErrorDialog(activity: Activity): DialogBuilder {
            // The message has two lines: the read-failed text, then the identity-verification
            // description, joined with a newline.
            val message = activity.resources.getString(R.string.str_camera_ftp_settings_list_dialog_read_failed) + "\n" + activity.resources.getString(R.string.str_wifi_settings_error_identity_verification_description)
            // The OK button gets a null handler, so no caller code runs on tap. Unlike the other
            // error dialogs, this one takes no listener.
            return DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(activity, R.string.str_common_label_ok, null)
        }

        /**
         * Get Dialog for not support error
         *
         * @param activity [Activity]
         * @param listener [BleDialogInterface.PositiveButtonListener]
         * @return [DialogBuilder]
         */
        @JvmStatic
        fun createSupportErrorDialog(
            activity: Activity,
            listener: BleDialogInterface.PositiveButtonListener
        ): DialogBuilder {
            // Only the not-supported text is shown. It is not prefixed with the write-error title
            // that getTextErrorMessage adds elsewhere.
            val message = activity.resources.getString(R.string.str_wifi_settings_camera_not_support)
            return DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(
                    activity, R.string.str_common_label_ok
                ) { _, _ ->
                    listener.onPositiveButtonClicked()
                }
        }

        /**
         * Get Dialog for write access point information
         *
         * @param activity  [Activity]
         * @param messageId [Resource]
         * @return [DialogBuilder]
         */
        @JvmStatic
        fun createWritingDialog(activity: Activity, messageId: Int): DialogBuilder {
            // The string comes from the application context, not the activity. messageId must be a
            // valid string resource ID, or getString throws Resources.NotFoundException.
            val messageString = ServalApplication.getInstance().applicationContext.getString(messageId)
            // The layout is inflated with a null parent, so LayoutParams declared on the layout's
            // root are not applied until the dialog attaches the view.
            val dialogBle = LayoutInflater.from(activity).inflate(R.layout.dialog_ble_common_pending, null)
            val textView = dialogBle.findViewById<TextView>(R.id.pending_text_view)
            textView.text = messageString
            // There is no button and cancelling is off, so this dialog stays up until code closes
            // it.
            return DialogBuilder(EnumPriority.LEVEL_4)
                .setCancelable(false)
                .setView(dialogBle)
        }

        /**
         * Get Connecting Dialog
         *
         * @param activity [Activity]
         * @param message  [String]
         * @return [DialogBuilder]
         */
        fun createConnectingDialog(activity: Activity, message: String): DialogBuilder {
            // Uses the same pending layout as createWritingDialog, but takes text that is already
            // resolved instead of a resource ID. This method and those below lack @JvmStatic, so
            // Java callers must reach them through Companion.
            val dialogBle = LayoutInflater.from(activity).inflate(R.layout.dialog_ble_common_pending, null)
            val textView = dialogBle.findViewById<TextView>(R.id.pending_text_view)
            textView.text = message
            return DialogBuilder(EnumPriority.LEVEL_4)
                .setCancelable(false)
                .setView(dialogBle)
        }

        /**
         * createSuccessWritingDialog method
         *
         * @param activity [Activity]
         * @param listener [BleDialogInterface.PositiveButtonListener]
         * @return [DialogBuilder]
         */
        fun createSuccessWritingDialog(
            activity: Activity,
            listener: BleDialogInterface.PositiveButtonListener
        ): DialogBuilder {
            // Formats str_common_description_end with the do-setting label as its format argument.
            // The format string must contain a placeholder for that argument.
            val message = activity.resources.getString(R.string.str_common_description_end, activity.resources.getString(R.string.str_common_label_do_setting))
            return DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(
                    activity, R.string.str_common_label_ok
                ) { _, _ ->
                    listener.onPositiveButtonClicked()
                }
        }

        /**
         * Get Error Dialog for disconnection while writing
         *
         * @param activity   [Activity]
         * @param listener   : [BleDialogInterface.PositiveButtonListener]
         * @return [DialogBuilder]
         */
        fun createDisconnectWritingDialog(
            activity: Activity,
            listener: BleDialogInterface.PositiveButtonListener
        ): DialogBuilder {
            // Uses application resources through getResourceString instead of the passed activity.
            // The activity is used only to label the OK button.
            val message = getResourceString(R.string.str_wifi_settings_write_error_disconnect)
            return DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(
                    activity, R.string.str_common_label_ok
                ) { _, _ ->
                    listener.onPositiveButtonClicked()
                }
        }

        /**
         * Get Error Dialog for camera not found
         *
         * @param activity   [Activity]
         * @param listener   : [BleDialogInterface.PositiveButtonListener]
         * @return [DialogBuilder]
         */

        fun createDisconnectFinishedWritingDialog(
            activity: Activity,
            listener: BleDialogInterface.PositiveButtonListener
        ): DialogBuilder {
            // Shows the camera-not-found message as a plain message, with no write-error title
            // line.
            val message = getResourceString(R.string.str_wifi_settings_write_error_camera_not_found)
            return DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(
                    activity, R.string.str_common_label_ok
                ) { _, _ ->
                    listener.onPositiveButtonClicked()
                }
        }

        /**
         * Get Error Dialog for parameter error
         *
         * @param activity   [Activity]
         * @param errorPrm   : [String]
         * @param listener   : [BleDialogInterface.PositiveButtonListener]
         * @return [DialogBuilder]
         */

        fun createWriteParameterErrorDialog(
            activity: Activity,
            errorPrm: String,
            listener: BleDialogInterface.PositiveButtonListener
        ): DialogBuilder {
            // Builds three lines: the write-error title, the parameter-error text, then errorPrm
            // as given. For example, errorPrm "SSID" gives title / parameter-error text / "SSID".
            val message = getTextErrorMessage(getResourceString(R.string.str_wifi_settings_write_error_parameter)) + "\n" + errorPrm
            return DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(
                    activity, R.string.str_common_label_ok
                ) { _, _ ->
                    listener.onPositiveButtonClicked()
                }
        }

        /**
         * Get Error Dialog for access point setting error
         *
         * @param activity   [Activity]
         * @param errorPrm   [String]
         * @param listener   : [BleDialogInterface.PositiveButtonListener]
         * @return [DialogBuilder]
         */

        fun createWriteApSettingErrorDialog(
            activity: Activity,
            errorPrm: String,
            listener: BleDialogInterface.PositiveButtonListener
        ): DialogBuilder {
            // Here errorPrm itself is the detail, so the result is two lines: the title, then
            // errorPrm.
            val message = getTextErrorMessage(errorPrm)
            return DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(
                    activity, R.string.str_common_label_ok
                ) { _, _ ->
                    listener.onPositiveButtonClicked()
                }
        }

        /**
         * Get Error Dialog for write error
         *
         * @param activity   [Activity]
         * @param resId      [Resource]
         * @param listener   : [BleDialogInterface.PositiveButtonListener]
         * @return [DialogBuilder]
         */
        fun createWriteErrorDialog(
            activity: Activity,
            resId: Int,
            listener: BleDialogInterface.PositiveButtonListener?
        ): DialogBuilder {
            // resId is resolved and placed under the write-error title. Because listener is
            // nullable and called with ?., a null listener leaves the OK tap with no callback.
            val message = getTextErrorMessage(getResourceString(resId))
            return DialogBuilder(EnumPriority.LEVEL_3)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(
                    activity, R.string.str_common_label_ok
                ) { _, _ ->
                    listener?.onPositiveButtonClicked()
                }
        }

        /**
         * Get text error message from errorCode
         *
         * @param errorCode [String]
         * @return [String]
         */
        private fun getTextErrorMessage(errorCode: String) =
            getResourceString(R.string.str_wifi_settings_write_error_title) + "\n" + errorCode

        /**
         * getResourceString method
         *
         * @param resourceId [Resource]
         * @return [String]
         */
        private fun getResourceString(resourceId: Int) =
            ServalApplication.getInstance().resources.getString(resourceId)
    }
}
