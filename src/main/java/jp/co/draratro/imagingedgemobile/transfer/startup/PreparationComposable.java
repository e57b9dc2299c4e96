package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;

/**
 * This class is composed of business logics for the preparation introduction screen.
 */
public class PreparationComposable extends AbstractComposable {

    /**
     * Set up a Composable class. Please override the constructor and define the object and UI which is needed in this Activity
     *
     * @param appCompatActivity Parent Activity class
     */
    public PreparationComposable(@NonNull AppCompatActivity appCompatActivity) {
        super(appCompatActivity);

        // Binds immediately, so the host must set its content view before constructing this.
        bindViews();
    }

    private void bindViews() {
        // Back button
        Button backBtn = mActivity.findViewById(R.id.preparation_back_btn);
        // Back only finishes the activity. When hosted by PreparationActivity, its finish override
        // adds the slide-out animation.
        backBtn.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                // Back to previous
                mActivity.finish();
            }
        });
        // Next button
        Button nextBtn = mActivity.findViewById(R.id.preparation_next_btn);
        // This screen is not finished, so back from CameraSettingActivity returns here.
        nextBtn.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                // Move to the next.
                mActivity.startActivity(new Intent(mActivity, CameraSettingActivity.class));
            }
        });
    }
}
