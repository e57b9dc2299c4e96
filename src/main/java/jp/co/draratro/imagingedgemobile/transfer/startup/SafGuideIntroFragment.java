/*
 * Static first guide page that inflates the intro layout with attachToRoot false, so the framework
 * attaches it.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;

public class SafGuideIntroFragment extends Fragment {
    /**
     * A public no-argument constructor is needed for fragment recreation. Here it only logs.
     */
    public SafGuideIntroFragment() { DebugLogger.d();}

    public static SafGuideIntroFragment newInstance() {
        return new SafGuideIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.saf_guide_intro_fragment, container, false);
    }
}
