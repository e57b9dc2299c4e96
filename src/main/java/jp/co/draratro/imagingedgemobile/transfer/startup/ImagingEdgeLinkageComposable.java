package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.PermissionUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

/**
 * This class is composed of business logics for the oobe screen which allows you to introduce "Imaging Edge Mobile" and "Creator's App".
 */
public class ImagingEdgeLinkageComposable extends AbstractComposable {

    /**
     * Set up a Composable class. Please override the constructor and define the object and UI which is needed in this Activity.
     *
     * @param appCompatActivity Parent Activity class
     */
    public ImagingEdgeLinkageComposable(@NonNull AppCompatActivity appCompatActivity) {
        super(appCompatActivity);

        // Views are bound first; the permission request below does not touch them.
        bindViews();
        // The request runs every time this composable is constructed, i.e. on each creation of the
        // activity. The OK button does not wait for or check its result.
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.TIRAMISU)) {
            PermissionUtil.requestNotificationPermission(appCompatActivity); // Notification Permission on device Android OS 13 or later.
        }
    }

    private void bindViews() {
        String hypertext = mActivity.getString(R.string.str_oobe_ie_service_link); // example: Imaging Edge Mobile (Android)
        TextView layout = mActivity.findViewById(R.id.imaging_edge_app_link);
        // Unlike the not-installed guide, the link text here starts with a space inside the
        // anchor, so the leading space is part of the link.
        String inner = "<a href=\"https://www.vendor.example/iem\"> " + hypertext + "</a> "; // example: <a href ="hypertext address">Imaging Edge Mobile (Android)</a>
        Spanned styledText = Html.fromHtml(inner, Html.FROM_HTML_MODE_LEGACY);
        layout.setText(styledText);
        // Create hypertext link.
        layout.setMovementMethod(LinkMovementMethod.getInstance());

        String hypertextCa = mActivity.getString(R.string.str_oobe_ca_service_link); // example: Creator's App (Android)
        TextView layoutCa = mActivity.findViewById(R.id.creators_app_link);
        String innerCa = "<a href=\"https://www.vendor.example/ca/\"> " + hypertextCa + "</a> "; // example: <a href ="hypertext address">Creator's App (Android)</a>
        Spanned styledTextCa = Html.fromHtml(innerCa, Html.FROM_HTML_MODE_LEGACY);
        layoutCa.setText(styledTextCa);
        // Create hypertext link.
        layoutCa.setMovementMethod(LinkMovementMethod.getInstance());

        Button okButton = mActivity.findViewById(R.id.imaging_edge_linkage_ok_btn);
        okButton.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View view) {
                // This screen is recorded as disappearing, in Preference.
                ServalPreferenceUtil.setIEmCooperationIntroShown(true);

                // Transitions to StartUpActivity.
                Intent intent = new Intent(mActivity, StartUpActivity.class);
                // The preference is written before StartUpActivity is launched, so it is already
                // set when that activity starts. Finishing this one keeps back from returning
                // here.
                mActivity.startActivity(intent);
                mActivity.finish();
                // Zero for both animation resources means no transition when switching screens.
                mActivity.overridePendingTransition(0, 0);
            }
        });
    }
}
