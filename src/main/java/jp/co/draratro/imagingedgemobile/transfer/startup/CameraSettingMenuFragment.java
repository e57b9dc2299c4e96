/*
 * Provides the tutorial's first page, pager position 0 in CameraSettingComposable, by inflating a
 * static layout with no listeners or state.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;

public class CameraSettingMenuFragment extends Fragment {
    public static CameraSettingMenuFragment newInstance() {
        return new CameraSettingMenuFragment();
    }

    public CameraSettingMenuFragment() {
        DebugLogger.d();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, leaving it to the pager to add the view.
        return inflater.inflate(R.layout.camera_setting_menu_fragment, container, false);
    }
}
