package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;

/**
 * This class is composed of business logics for the screen which is shown if "Imaging Edge Mobile" is not installed.
 */
public class IEmImageAccessGuideNoIEMComposable extends AbstractComposable {

    /**
     * Set up a Composable class. Please override the constructor and define the object and UI which is needed in this Activity.
     *
     * @param appCompatActivity Parent Activity class
     */
    public IEmImageAccessGuideNoIEMComposable(@NonNull AppCompatActivity appCompatActivity) {
        // The parent activity must set its content view before constructing this, because
        // bindViews runs immediately and findViewById returns null for views not in the layout.
        super(appCompatActivity);

        bindViews();
    }

    private void bindViews() {
        String hypertext = mActivity.getString(R.string.str_oobe_app_cooperation_aos_not_installed_link); // example: Imaging Edge Mobile (Android)
        TextView layout = mActivity.findViewById(R.id.not_installed_link);
        String inner = "<a href=\"https://www.vendor.example/iem\">" + hypertext + "</a> "; // example: <a href ="hypertext address">Imaging Edge Mobile (Android)</a>
        // FROM_HTML_MODE_LEGACY turns the anchor into a URLSpan; the space after the closing tag
        // stays as plain, unlinked text.
        Spanned styledText = Html.fromHtml(inner, Html.FROM_HTML_MODE_LEGACY);
        // The span is only tappable once LinkMovementMethod is set below; setText alone shows
        // styled but inert text.
        layout.setText(styledText);
        // Create hypertext link.
        layout.setMovementMethod(LinkMovementMethod.getInstance());

        String hypertextCa = mActivity.getString(R.string.str_oobe_app_cooperation_aos_not_installed_ca_link); // example: Creators' App (Android)
        TextView layoutCa = mActivity.findViewById(R.id.not_installed_creator_app_link);
        String innerCa = "<a href=\"https://www.vendor.example/ca/\">" + hypertextCa + "</a> "; // example: <a href ="hypertext address">Creators' App (Android)</a>
        Spanned styledTextCa = Html.fromHtml(innerCa, Html.FROM_HTML_MODE_LEGACY);
        layoutCa.setText(styledTextCa);
        // Create hypertext link.
        layoutCa.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
