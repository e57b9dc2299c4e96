/*
 * Shows one page of a USB tethering help guide, picked by an integer kept in the fragment
 * arguments. newInstance stores that index, onCreateView turns it into an
 * EnumUsbTetheringGuideItem and inflates that item's layout, and onResume fills the page with one
 * of these: instruction text, a help link, a link into the system tethering settings, or the FTP
 * server's address and login. On the standby page, tapping the send text checks the connection
 * again. If it is up, it passes an FtpSetting built from current preferences to
 * FtpCameraSelectedActivity.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.ble.EnumCameraEventSource;
import jp.co.draratro.imagingedgemobile.transfer.common.HtmlUtils;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpCameraSelectedActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerTask;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;

/**
 *  help USB tethering view
 *
 */
public class UsbTetheringGuideFragment extends Fragment {

    /**
     * Argument key used by both newInstance and onCreateView; keeping the index in the arguments
     * Bundle lets it survive the framework recreating the fragment.
     */
    final private static String GUIDE_USBTETHERING_ITEM = "guide_usbtethering_item";

    private View mRootView;
    /**
     * Set in onCreateView and read in onResume, so onResume depends on the view having been
     * created first.
     */
    private EnumUsbTetheringGuideItem mItem;

    /**
     * newInstance
     *
     * @param item index passed to {@link EnumUsbTetheringGuideItem#getEnumGuideItem}
     * @return UsbTethering guide fragment
     */
    public static UsbTetheringGuideFragment newInstance(int item) {
        UsbTetheringGuideFragment fragment = new UsbTetheringGuideFragment();
        Bundle args = new Bundle();
        args.putInt(GUIDE_USBTETHERING_ITEM, item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mItem = EnumUsbTetheringGuideItem.getEnumGuideItem(
                getArguments().getInt(GUIDE_USBTETHERING_ITEM));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(mItem.geResourceID(), container, false);

        return mRootView;
    }

    // ***********************************************
    // Override Method
    // ***********************************************

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not once, so the standby page re-reads the IP address and
        // preferences whenever the user comes back, for example from the tethering settings
        // screen.
        switch (mItem) {
            case GUIDE_1:
                setViewUsbInstraction();
                break;
            case GUIDE_2:
                setViewHelpLink();
                setViewUsbTetheringLink();
                break;
            case GUIDE_3:
                showStandbyInfo();
                break;
            case GUIDE_4:
                setViewHelpLink();
                break;
            default:
                break;
        }
    }

    // ***********************************************
    // View Control
    // ***********************************************

    private void setViewUsbInstraction() {
        // Instruction
        TextView viewInstruct = mRootView.findViewById(R.id.ftp_import_instraction);
        viewInstruct.setText(getResources().getString(R.string.str_oobe_ftp_import_page1_instraction_v2));
    }

    private void setViewUsbTetheringLink() {
        TextView viewLink = mRootView.findViewById(R.id.link_tethering_text);
        // ORs the underline bit into the existing paint flags, keeping any flags already set, so
        // the text reads as a link.
        viewLink.setPaintFlags(viewLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Activate Settings Activity
                Intent intent = new Intent();
                // Opens the settings app's tethering screen by explicit component name rather than
                // by an action.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                // Uses REQUEST_TETHERING_SETTINGS, the same request code the guide tasks'
                // onActivityResult methods test for.
                startActivityForResult(intent, FtpServerTask.REQUEST_TETHERING_SETTINGS);
            }
        });
    }

    private void setViewHelpLink() {
        TextView viewHelpLink = (TextView) mRootView.findViewById(R.id.link_text);
        String linkStr = "https://support.example/app/transfer/ja/instruction/21_ftp.php";
        String linkTitle = ServalApplication.getInstance().getString(R.string.str_oobe_ftp_import_link_title);
        // Builds an HTML anchor whose visible text is the localized link title, followed by a
        // space.
        StringBuilder link = new StringBuilder();
        link.append("<a href=\"");
        link.append(linkStr);
        link.append("\">");
        link.append(linkTitle);
        link.append("</a> ");
        Spanned s = HtmlUtils.fromHtmlWithLegacyMode(link.toString());
        viewHelpLink.setText(s);
        // Parsing makes the anchor a clickable span, but taps only open it because
        // LinkMovementMethod is installed.
        viewHelpLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showStandbyInfo() {
        // Link Text
        TextView viewLink = mRootView.findViewById(R.id.link_text);
        SupportPageUtil.setDetailLink(viewLink);

        // Values are shown as read, with no formatting; a null address leaves the field empty.
        String ipAddress = FtpServerUtil.getNicIpAddress();
        TextView txtAddress = mRootView.findViewById(R.id.ipAddress);
        txtAddress.setText(ipAddress);

        String portNo = FtpServerPreferenceUtil.getPortNo();
        TextView txtPort = mRootView.findViewById(R.id.portNumber);
        txtPort.setText(portNo);

        String user = FtpServerPreferenceUtil.getUserName();
        TextView txtUsr = mRootView.findViewById(R.id.userName);
        txtUsr.setText(user);

        String password = FtpServerPreferenceUtil.getUserPassword();
        TextView txtPsw = mRootView.findViewById(R.id.password);
        txtPsw.setText(password);

        TextView txtSend = mRootView.findViewById(R.id.write_setting_text);
        txtSend.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                // Rechecks the saved connection type at tap time, since the link may have dropped
                // after the page was shown; if it is down, the server error dialog appears and
                // nothing is sent.
                if (!FtpServerUtil.isSelectedWirelessTypeEnable(getActivity(), FtpServerPreferenceUtil.getWirelessType())) {
                    TransferGuideDialogUtil.showServerErrorDialog(requireActivity());
                    return;
                }
                // The address is fetched again instead of reusing the displayed one, so a changed
                // IP is what gets sent; a null or empty result gives the error dialog.
                String ipAddress = FtpServerUtil.getNicIpAddress();
                if (null != ipAddress && !TextUtils.isEmpty(ipAddress)) {
                    sendFtpSetting(ipAddress);
                } else {
                    TransferGuideDialogUtil.showServerErrorDialog(requireActivity());
                }
            }
        });
    }

    // ***********************************************
    // Support Method
    // ***********************************************

    private void sendFtpSetting(final String ipAddress) {
        // create Setting
        FtpSetting setting = createFtpSetting(ipAddress);

        // [LINK] FTPの転送画面へ
        Intent intent = FtpCameraSelectedActivity.createIntent(setting, EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_GUIDE);
        startActivity(intent);
    }

    /**
     * Reads port, user and password from preferences at send time, so the FtpSetting reflects the
     * stored values even if they changed after the page was filled.
     */
    private FtpSetting createFtpSetting(final String ipAddress) {
        String portNo = FtpServerPreferenceUtil.getPortNo();
        String user = FtpServerPreferenceUtil.getUserName();
        String password = FtpServerPreferenceUtil.getUserPassword();
        return new FtpSetting(ipAddress, portNo, user, password);
    }
}
