/*
 * Decides whether to show the "what's new" dialog and builds it. The decision compares the app
 * version saved in preferences with the installed version name and reads a saved flag set by the
 * dialog's checkbox. When the OK button is pressed, the dialog saves the checkbox state and the
 * current version, which later calls of isNeedShowWhatsNewDialog read.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class WhatsNewInfoUtil {

    /**
     * Create Whats New Dialog
     *
     * @return DialogBuilder
     */
    public static DialogBuilder createWhatsNewDialog(final Activity activity) {
        // Priority LEVEL_3 is the order the dialog manager uses when other dialogs are queued.
        final DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_with_no_display_check_box, null);

        TextView mTextView = (TextView) dialogView.findViewById(R.id.dialog_message);
        mTextView.setText(R.string.str_whats_new_description_aos);
        final CheckBox dialogCheckBox = (CheckBox) dialogView.findViewById(R.id.dialog_checkBox);

        // With cancelable set to false, back and outside taps do not close the dialog, so only OK
        // closes it and saves the state.
        builder.setView(dialogView)
                .setTitle(activity, R.string.str_whats_new_title)
                .setCancelable(false)
                .setPositiveButton(activity, R.string.str_common_label_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A checked box saves true, which stops the dialog for this version;
                        // unchecked saves false, so it shows again on the next check.
                        ServalPreferenceUtil.setWhatsNewDialogFlag(dialogCheckBox.isChecked());
                        ServalPreferenceUtil.setWhatsNewAppVersion(getAppVersionName());
                    }
                });
        return builder;
    }

    /**
     * Check Whats New Dialog should show or not
     * @return  TRUE : show Whats New Dialog, FALSE : Does not show Whats New Dialog
     */
    public static boolean isNeedShowWhatsNewDialog() {
        Context context = ServalApplication.getInstance().getApplicationContext();

        final String whatsNewVersion = ServalPreferenceUtil.getWhatsNewAppVersion();
        // An empty saved version means a first run: the current version and flag true are saved
        // and no dialog is shown.
        if (whatsNewVersion.equals("")) {
            //not install whats new message
            ServalPreferenceUtil.setWhatsNewAppVersion(getAppVersionName());
            ServalPreferenceUtil.setWhatsNewDialogFlag(true);
            return false;
        } else if (!whatsNewVersion.equals(getAppVersionName())) {
            //install whats new message
            return isValidMessage(context);
        } else {
            //already install whats new message
            if (!ServalPreferenceUtil.getWhatsNewDialogFlag()) {
                // Same version: shown again only while the flag is false, meaning the user did not
                // tick the box.
                return isValidMessage(context);
            }
        }

        return false;
    }

    /**
     * Check message is valid or not
     * @return  TRUE : Valid, FALSE : Invalid
     */
    private static boolean isValidMessage(final Context context) {
        final Resources resources = context.getResources();
        final String str = resources.getString(R.string.str_whats_new_description_aos);
        // "NA" as the message text means there is no message for this build, so the dialog is
        // suppressed.
        if (str.equals("NA")) {
            return false;
        }
        return true;
    }

    /**
     * Get the app version name
     * @return  App version name
     */
    private static String getAppVersionName() {
        final Context context = ServalApplication.getInstance().getApplicationContext();
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Flags 0 ask for no extra package data; only versionName is read.
            return packageInfo.versionName;
        } catch (Exception e) {
            //nop
        }
        // Returns null when the package lookup fails; that null is what gets saved as the version.
        return null;
    }
}
