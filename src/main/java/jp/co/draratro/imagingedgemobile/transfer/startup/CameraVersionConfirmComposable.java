/*
 * Wires the confirmation screen's single next button to open PreparationActivity. It does its work
 * during construction, so the layout must already be set when the composable is created.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;

class CameraVersionConfirmComposable extends AbstractComposable {

    public CameraVersionConfirmComposable(AppCompatActivity activity) {
        super(activity);
        bindViews();
    }

    private void bindViews() {
        // findViewById returns null if the layout lacks this id, and that null would fail on
        // setOnClickListener.
        Button mNextBtn = mActivity.findViewById(R.id.camera_version_confirm_next_button);
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current screen is not finished, so going back from PreparationActivity
                // returns here.
                Intent intent = new Intent(mActivity, PreparationActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }
}
