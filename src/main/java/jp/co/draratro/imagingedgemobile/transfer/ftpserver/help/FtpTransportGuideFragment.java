/*
 * Shows one page of the wireless FTP server wizard. newInstance stores the zero-based page index
 * in the arguments, onCreateView resolves it to an EnumGuideItem to choose the layout, and
 * onResume uses it to fill that page. The second page hands its view to the host activity's
 * WirelessSettingGuideTask, and the third and fifth show a help link. The fourth shows the server
 * address and account and lets the user send them to a camera through FtpCameraSelectedActivity.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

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
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpCameraSelectedActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;

/**
 * ftpサーバアプリのガイド：Fragment
 */
public class FtpTransportGuideFragment extends Fragment {
    /**
     * doGuideLine wraps this help page URL in an HTML anchor.
     */
    public static final String FTP_HELP_GUIDE_LINK_URL = "https://support.example/app/transfer/ja/instruction/21_ftp.php";

    private View mRootView;
    private EnumGuideItem mItem;
    /**
     * Bundle key shared by newInstance and onCreateView.
     */
    private static final String GUIDE_ITEM = "guide_item";

    public FtpTransportGuideFragment() {
    }

    /**
     * コンストラクタ
     *
     * @param guideItem Guide設定項目の値
     * @return インスタンス
     */
    public static FtpTransportGuideFragment newInstance(int guideItem) {
        FtpTransportGuideFragment fragment = new FtpTransportGuideFragment();
        Bundle args = new Bundle();
        args.putInt(GUIDE_ITEM, guideItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Any index outside 0 to 4 resolves to UNKNOWN after a logged warning.
        mItem = EnumGuideItem.getEnumGuideItem(getArguments().getInt(GUIDE_ITEM));
        mRootView = inflater.inflate(mItem.geResourceID(), container, false);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // GUIDE_1 and UNKNOWN match no branch and keep the inflated layout unchanged. The matching
        // work is redone on every resume.
        if (mItem == EnumGuideItem.GUIDE_2) {
            doWireSettingGuide();
        } else if (mItem == EnumGuideItem.GUIDE_3 || mItem == EnumGuideItem.GUIDE_5) {
            doGuideLine();
        } else if (mItem == EnumGuideItem.GUIDE_4) {
            doShowStandbyInfo();
        }

    }

    /**
     * The host must be a FtpTransportGuideActivity. The page casts getActivity() to it to reach
     * the shared task, and passes this page's root view so the task can set up its radio group.
     */
    private void doWireSettingGuide() {
        ((FtpTransportGuideActivity) getActivity()).getGuideTask().setRadioGroup(mRootView);

    }

    private void doGuideLine() {
        TextView textViewLink = mRootView.findViewById(R.id.link_text);
        // The anchor text is the localized link title, and LinkMovementMethod makes the link open
        // on tap.
        String title = "<a href=\"" + FTP_HELP_GUIDE_LINK_URL + "\">" + ServalApplication.getInstance().getString(R.string.str_oobe_ftp_import_link_title) + "</a> ";
        textViewLink.setText(HtmlUtils.fromHtmlWithLegacyMode(title));
        textViewLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void doShowStandbyInfo() {
        // Address and account values are read on each resume and shown as plain text.
        SupportPageUtil.setDetailLink((TextView) mRootView.findViewById(R.id.link_text));
        // IPAddress
        String ip = FtpServerUtil.getNicIpAddress();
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
                // Sending needs a usable wireless type and a non-empty IP read at tap time. If
                // either check fails, the server error dialog is shown instead.
                boolean isWirelessTypeEnable = FtpServerUtil.isSelectedWirelessTypeEnable(getActivity(), FtpServerPreferenceUtil.getWirelessType());
                if (!isWirelessTypeEnable) {
                    TransferGuideDialogUtil.showServerErrorDialog(requireActivity());
                    return;
                }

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
        startActivity(FtpCameraSelectedActivity.createIntent(ftpSetting, EnumCameraEventSource.SEND_CAMERA_EVENT_SOURCE_ACTIVITY_GUIDE));
    }

    private FtpSetting createFtpSetting(String ipAddres) {
        // The host is the IP read at tap time, while port, user name and password are read from
        // preferences now.
        String host = ipAddres;
        String port = FtpServerPreferenceUtil.getPortNo();
        String user = FtpServerPreferenceUtil.getUserName();
        String password = FtpServerPreferenceUtil.getUserPassword();

        return new FtpSetting(host, port, user, password);
    }
}
