package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.HtmlUtils;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

/**
 * This class is composed of business logics for the oobe screen which allows you to introduce "Imaging Edge Mobile" and "Creator's App".
 */
public class ImagingEdgeServiceIntroComposable extends AbstractComposable {

    /**
     * Set up a Composable class. Please override the constructor and define the object and UI which is needed in this Activity
     *
     * @param appCompatActivity Parent Activity class
     */
    public ImagingEdgeServiceIntroComposable(@NonNull AppCompatActivity appCompatActivity) {
        super(appCompatActivity);

        bindViews();
    }

    private void bindViews() {
        TextView introText = mActivity.findViewById(R.id.ie_service_intro_text);
        introText.setText(mActivity.getString(R.string.str_oobe_ie_service_introduction1));

        String hypertext = mActivity.getString(R.string.str_imaging_edge_online_function); // example: Camera remote control
        TextView layout = mActivity.findViewById(R.id.imaging_edge_service_link);
        String inner = "<a href=\"https://www.vendor.example/imagingedge-online-function\"> " + hypertext + "</a> "; // example: <a href ="hypertext address">Camera remote control</a>
        // This screen uses the HtmlUtils helper, where the sibling screens call Html.fromHtml with
        // FROM_HTML_MODE_LEGACY directly.
        Spanned styledText = HtmlUtils.fromHtmlWithLegacyMode(inner);
        layout.setText(styledText);

        // Create hypertext link.
        layout.setMovementMethod(LinkMovementMethod.getInstance());

        Button okButton = mActivity.findViewById(R.id.imaging_edge_service_intro_ok_btn);
        okButton.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View view) {
                // This screen is recorded as disappearing, in Preference.
                ServalPreferenceUtil.setIEServiceIntroShown(true);

                // Transitions to StartUpActivity.
                Intent intent = new Intent(mActivity, StartUpActivity.class);
                // The shown flag is stored before StartUpActivity is relaunched. This activity is
                // then finished, so back does not return to the intro.
                mActivity.startActivity(intent);
                mActivity.finish();
                // Zero resources mean no transition animation.
                mActivity.overridePendingTransition(0, 0);
            }
        });

    }
}
