/*
 * Shows one page of the Ethernet tethering wizard. newInstance stores the zero-based page index in
 * the arguments, onCreateView turns it into an EnumEthernetTetheringGuideItem and inflates that
 * layout, and onResume fills the views for that page. The second and fourth pages carry a help
 * link, the second also opens the system tethering settings, and the third shows the FTP server
 * address and account read from preferences. Tapping the write-setting text on the third page
 * checks the chosen wireless type and current IP, then starts FtpCameraSelectedActivity with an
 * FtpSetting built from them.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import jp.co.draratro.imagingedgemobile.transfer.common.SystemProperty;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpCameraSelectedActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerTask;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;

/**
 * 説明：Fragment。
 */

public class EthernetTetheringGuideFragment extends Fragment {
    private View mRootView;
    /**
     * This is set in onCreateView and read in onResume, so it is in place whenever the view
     * exists.
     */
    private EnumEthernetTetheringGuideItem mItem;
    /**
     * Bundle key for the page index, written by newInstance and read by onCreateView.
     */
    private static final String GUIDE_ETHERNET_TETHERING_ITEM = "guide_ethernet_tethering_item";

    /**
     * The framework recreates fragments through this no-argument constructor, so the page index
     * travels in the arguments instead.
     */
    public EthernetTetheringGuideFragment() {
    }

    /**
     * コンストラクタ
     *
     * @param guideItem Guide設定項目の値
     * @return インスタンス
     */
    public static EthernetTetheringGuideFragment newInstance(int guideItem) {
        EthernetTetheringGuideFragment fragment = new EthernetTetheringGuideFragment();
        Bundle args = new Bundle();
        // Example: newInstance(1) stores 1, which onCreateView resolves to GUIDE_2.
        args.putInt(GUIDE_ETHERNET_TETHERING_ITEM, guideItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // An index with no matching page resolves to UNKNOWN, whose resource value is 0.
        mItem = EnumEthernetTetheringGuideItem.getEnumGuideItem(getArguments().getInt(GUIDE_ETHERNET_TETHERING_ITEM));
        mRootView = inflater.inflate(mItem.geResourceID(), container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views are filled on every resume, so values such as the IP address are read again when
        // the user returns to the page. GUIDE_2 gets both links and the alternate text, while
        // UNKNOWN falls to the default branch and stays as inflated.
        switch (mItem) {
            case GUIDE_1:
                setViewWiredInstraction();
                break;
            case GUIDE_2:
                setViewHelpLink();
                setViewTetheringLink();
                setGuideText();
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

    private void setViewWiredInstraction() {
        TextView instraction = mRootView.findViewById(R.id.ftp_import_instraction);
        instraction.setText(getResources().getString(R.string.str_oobe_ftp_import_page1_instraction_v2));
    }

    private void setViewTetheringLink() {
        TextView textViewLink = mRootView.findViewById(R.id.link_tethering_text);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and only adds the
        // underline.
        textViewLink.setPaintFlags(textViewLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textViewLink.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View view) {
                                           Intent intent = new Intent();
                                           // An explicit component names the system Settings
                                           // tethering screen. Its result comes back to this
                                           // fragment under
                                           // FtpServerTask.REQUEST_TETHERING_SETTINGS.
                                           intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.TetherSettings"));
                                           startActivityForResult(intent, FtpServerTask.REQUEST_TETHERING_SETTINGS);
                                       }
                                   }
        );
    }

    private void setGuideText() {
        // The first step's text is replaced only when SystemProperty reports isProT; otherwise the
        // layout's own text stays.
        if (SystemProperty.INSTANCE.isProT()) {
            TextView ethernetTethering = mRootView.findViewById(R.id.tethering_connect_guide1);
            ethernetTethering.setText(R.string.str_oobe_ftp_import_wired_step1_ethrnet_tethering_for_prot);
        }
    }

    private void setViewHelpLink() {
        TextView textViewLink = mRootView.findViewById(R.id.link_text);
        // The anchor is built as HTML around the localized link title. The LinkMovementMethod set
        // below is what makes the link respond to taps.
        String title = "<a href=\"https://support.example/app/transfer/ja/instruction/21_ftp.php\">" + ServalApplication.getInstance().getString(R.string.str_oobe_ftp_import_link_title) + "</a> ";
        textViewLink.setText(HtmlUtils.fromHtmlWithLegacyMode(title));
        textViewLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showStandbyInfo() {
        // Uses the shared detail-link helper on this page's link_text view.
        SupportPageUtil.setDetailLink((TextView) mRootView.findViewById(R.id.link_text));
        // IPAddress
        String ip = FtpServerUtil.getNicIpAddress();
        // The shown IP, port, user name and password are read again on each resume; the tap
        // handler reads them once more.
        TextView serverIp = mRootView.findViewById(R.id.ipAddress);
        serverIp.setText(ip);

        // portNumber
        String port = FtpServerPreferenceUtil.getPortNo();
        TextView serverPort = mRootView.findViewById(R.id.portNumber);
        serverPort.setText(port);

        // userName
        String userName = FtpServerPreferenceUtil.getUserName();
        TextView serverUserName = mRootView.findViewById(R.id.userName);
        serverUserName.setText(userName);

        // password
        String password = FtpServerPreferenceUtil.getUserPassword();
        TextView serverPassword = mRootView.findViewById(R.id.password);
        serverPassword.setText(password);

        TextView skipTextView = mRootView.findViewById(R.id.write_setting_text);
        skipTextView.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View view) {
                // The selected wireless type is checked first. If it is not usable, the error
                // dialog is shown and nothing is sent.
                boolean isWirelessTypeEnable = FtpServerUtil.isSelectedWirelessTypeEnable(getActivity(), FtpServerPreferenceUtil.getWirelessType());
                if (!isWirelessTypeEnable) {
                    TransferGuideDialogUtil.showServerErrorDialog(requireActivity());
                    return;
                }

                // The IP is fetched again at tap time rather than reusing the displayed one, so
                // the current address is what gets sent. Both null and empty lead to the error
                // dialog.
                String ipAddr = FtpServerUtil.getNicIpAddress();
                if (ipAddr != null && !TextUtils.isEmpty(ipAddr)) {
                    sendFtpSetting(ipAddr);
                } else {
                    TransferGuideDialogUtil.showServerErrorDialog(requireActivity());
                }
            }
        });
    }

    private void sendFtpSetting(String ipAddr) {
        FtpSetting ftpSetting = createFtpSetting(ipAddr);
        // The setting is passed to the camera selection screen, marked with the guide as its event
        // source.
        startActivity(FtpCameraSelectedActivity.createIntent(ftpSetting, EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_GUIDE));
    }

    private FtpSetting createFtpSetting(String ipAddres) {
        // Port, user name and password are read from preferences at tap time, so they reflect what
        // is stored then, which may differ from what was shown on resume.
        String host = ipAddres;
        String port = FtpServerPreferenceUtil.getPortNo();
        String user = FtpServerPreferenceUtil.getUserName();
        String password = FtpServerPreferenceUtil.getUserPassword();

        return new FtpSetting(host, port, user, password);
    }
}
