/*
 * Checks on construction whether the online service can be used and warns the user if not. With no
 * network connection it queues a network-off warning at once. Otherwise it asks WebRequestManager
 * for service availability and queues a maintenance dialog in two cases: the request succeeds with
 * a result that says the service is unavailable, or it ends in a server error. Other failures show
 * nothing. Both dialogs add the feature-off text to their message and go to DialogManager under
 * this composable's display name at priority LEVEL_3.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.MaintenanceDialogView;
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetServiceAvailabilityListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetServiceAvailabilityResult;

public class CheckServiceAvailabilityComposable extends AbstractComposable {

    public CheckServiceAvailabilityComposable(AppCompatActivity activity) {
        super(activity);
        if (NetworkUtil.isNetworkConnected(activity)) {
            // A new manager is made for each check, and it is shut down in onEndRequest once the
            // request is over.
            final WebRequestManager manager = new WebRequestManager();
            manager.getServiceAvailability(new GetServiceAvailabilityListener() {

                @Override
                public void onBeginRequest() {
                }

                @Override
                public void onGetServiceAvailabilityResponse(WebRequestManager.ResponseStatus status, GetServiceAvailabilityResult result) {
                    // A success with a null result counts as no answer, so nothing is shown. Only
                    // an explicit not-available result shows the dialog.
                    if (status == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
                        if (!result.isAvailable()) {
                            showMaintenanceErrDialog();
                        }
                    } else if (status == WebRequestManager.ResponseStatus.SERVER_ERROR) {
                        showMaintenanceErrDialog();
                    }
                }

                @Override
                public void onEndRequest() {
                    // Shutting down here, rather than in the response callback, releases the
                    // manager whatever the response status was.
                    manager.shutdown();
                }
            });
        } else {
            showErrDialog(R.string.str_warning_dialog_network_off);
        }
    }

    /**
     * The message is the given resource followed by the feature-off text, for example the
     * network-off string plus the feature-off string. It is shown as a non-cancelable dialog with
     * a single OK button that has no listener.
     */
    private void showErrDialog(int msg) {
        String would = mActivity.getString(R.string.str_warning_dialog_feature_off);
        String message = mActivity.getString(msg) + would;

        DialogBuilder mDialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(mActivity,
                        android.R.string.ok, null);
        // ダイアログを生成する
        DialogManager.getInstance().putDialog(mDisplayName, mDialogBuilder);
    }

    private void showMaintenanceErrDialog() {
        String would = mActivity.getString(R.string.str_warning_dialog_feature_off);
        String message = mActivity.getString(R.string.str_warning_dialog_maintenance) + would;

        // The message goes into a MaintenanceDialogView used as the dialog's content view, not
        // into a plain text message as in showErrDialog.
        DialogBuilder mDialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setView(new MaintenanceDialogView(mActivity, message))
                .setCancelable(false)
                .setPositiveButton(mActivity,
                        android.R.string.ok, null);
        // ダイアログを生成する
        DialogManager.getInstance().putDialog(mDisplayName, mDialogBuilder);

    }
}
