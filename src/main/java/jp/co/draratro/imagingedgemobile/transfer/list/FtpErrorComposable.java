/*
 * Shows or hides the FTP upload error banner on the list screen according to a stored preference
 * flag. onResume binds the banner views, applies the flag and starts listening for FTP error
 * broadcasts, each of which re-reads the flag. onPause stops listening. Tapping the banner clears
 * the flag, hides the banner and broadcasts a request to scroll to the latest error. Tapping its
 * close image only clears the flag and hides the banner.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class FtpErrorComposable extends AbstractComposable {

    private RelativeLayout mRelativeLayout;
    private TextView mTextView;
    private ImageView mImageView;

    public FtpErrorComposable(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The views are looked up again on every resume, so they must exist in the activity layout
        // by then. updateErrorMessage uses them without a null check.
        mRelativeLayout = (RelativeLayout) mActivity.findViewById(R.id.image_list_activity_ftp_error);
        mTextView = (TextView) mActivity.findViewById(R.id.image_list_activity_ftp_error_text);
        mImageView = (ImageView) mActivity.findViewById(R.id.image_list_activity_ftp_error_button);

        updateErrorMessage();

        IntentFilter filter = new IntentFilter();
        filter.addAction("FTP_SERVICE_EVENT_ERROR_OCCURRED");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter);

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
    }

    private void updateErrorMessage() {
        // Visibility is set before the early return, so a cleared flag still hides a banner that
        // is showing.
        mRelativeLayout.setVisibility(ServalPreferenceUtil.getFtpErrorVisibility() ? View.VISIBLE : View.GONE);

        if (!ServalPreferenceUtil.getFtpErrorVisibility()) {
            return;
        }

        // Listeners are attached only while the banner is visible. Each call replaces the previous
        // listeners rather than adding more.
        mTextView.setText(R.string.str_ftp_upload_error_failed);

        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before updateErrorMessage runs, so that call sees false and
                // hides the banner.
                ServalPreferenceUtil.setFtpErrorVisibility(false);

                FtpErrorComposable.this.updateErrorMessage();

                Intent intent = new Intent("FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG");
                // The scroll request is sent through the application context, so it does not
                // depend on this activity's receivers.
                LocalBroadcastManager.getInstance(ServalApplication.getInstance()).sendBroadcast(intent);
            }
        });

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServalPreferenceUtil.setFtpErrorVisibility(false);
                FtpErrorComposable.this.updateErrorMessage();
            }
        });

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored. The stored flag alone decides what is shown.
            updateErrorMessage();
        }
    };
}
