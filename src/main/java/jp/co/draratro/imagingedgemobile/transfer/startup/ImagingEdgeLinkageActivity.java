package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;

/**
 * Setting Information screen for receiving images from the camera with "Imaging Edge Mobile"
 */
public class ImagingEdgeLinkageActivity extends CommonActivity {

    /**
     * Default constructor
     */
    public ImagingEdgeLinkageActivity() {
        super("UI-OOBE-IMAGING_EDGE_LINKAGE");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the composable is created, because its constructor looks
        // up views by ID right away.
        setContentView(R.layout.imaging_edge_linkage_activity);

        // Setting Information screen for receiving images from the camera.
        mComposables.add(new ImagingEdgeLinkageComposable(this));
    }
}
