/*
 * Hosts the rotate-and-crop screen: it passes its name to CommonActivity, inflates
 * rotate_crop_activity in onCreate and adds a RotateCropComposable bound to itself to
 * mComposables.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;

public class RotateCropActivity extends CommonActivity {
    public RotateCropActivity() {
        super("RotateCropActivity");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rotate_crop_activity);
        mComposables.add(new RotateCropComposable(this));
    }
}
