package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;

/**
 * Screen that introduces the camera functions of "Imaging Edge Mobile" and "Creator's App".
 */
public class ImagingEdgeServiceIntroActivity extends CommonActivity {

    /**
     * Default constructor
     */
    public ImagingEdgeServiceIntroActivity() {
        super("UI-OOBE-IMAGING_EDGE_SERVICE_INTRO");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the composable's constructor binds views by ID
        // immediately.
        setContentView(R.layout.imaging_edge_service_intro_activity);

        mComposables.add(new ImagingEdgeServiceIntroComposable(this)); // Screen that introduces the camera functions of "Imaging Edge Mobile" and "Creator's App".
    }
}
