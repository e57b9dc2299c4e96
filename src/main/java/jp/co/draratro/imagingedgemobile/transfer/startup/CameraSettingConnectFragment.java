/*
 * Provides the tutorial's connect page: it inflates its layout and makes the details link open the
 * USB mass-storage support page for the hosting activity. CameraSettingComposable creates it
 * through newInstance as pager position 1.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportPageUtil;

public class CameraSettingConnectFragment extends Fragment {
    public static CameraSettingConnectFragment newInstance() {
        return new CameraSettingConnectFragment();
    }

    public CameraSettingConnectFragment() {
        // Logs construction only; the fragment keeps no state of its own.
        DebugLogger.d();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager's fragment machinery adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.camera_setting_connect_fragment, container, false);
        TextView detailsLinkBtn = view.findViewById(R.id.link_details);
        // The link is a TextView used as a button, wired through the app's click listener base
        // class.
        detailsLinkBtn.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                // getActivity supplies the context for opening the page, so this runs while the
                // fragment is attached.
                SupportPageUtil.openUsbMassStorageSupportPage(getActivity());
            }
        });
        return view;
    }
}
