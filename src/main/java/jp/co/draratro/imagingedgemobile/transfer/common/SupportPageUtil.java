/*
 * Opens support web pages in an outside app and turns a TextView into a single clickable link. The
 * open methods send an ACTION_VIEW intent for a fixed address. The set methods build an anchor tag
 * through getSupportPageLinkHtmlString and pass it to setSupportPageLink, which sets the text and
 * enables link taps.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import jp.co.draratro.imagingedgemobile.transfer.R;

public class SupportPageUtil {
    public static void openSupportPage(Activity activity) {
        // startActivity throws ActivityNotFoundException when no app can handle the ACTION_VIEW
        // intent.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/ttad/")));
    }

    public static void openUsbPcRemoteSupportPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://support.example/app/transfer/l/instruction/2_import/usbpc.php")));
    }

    public static void openUsbMassStorageSupportPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://support.example/app/transfer/l/instruction/2_import/import5.php")));
    }

    public static void setDetailLink(TextView textView) {
        // The link text comes from a string resource, so this needs the application singleton to
        // exist.
        setSupportPageLink(textView, ServalApplication.getInstance().getString(R.string.str_detail_is_here), "https://portal.example/ttad/");
    }

    public static void setMigrationDetailLink(TextView textView) {
        String url = "https://support.example/app/transfer/l/";
        setSupportPageLink(textView, ServalApplication.getInstance().getString(R.string.str_detail_is_here), url);
    }

    public static void setWifiSettingLink(TextView textView) {
        // Uses the view's current text as the link text, so that text must be set before the call.
        setSupportPageLink(textView, textView.getText().toString(),
                "https://support.example/app/transfer/l/instruction/2_import/wifiset.php");
    }

    public static void setUsbTetheringDetailLink(TextView textView) {
        setSupportPageLink(textView, ServalApplication.getInstance().getString(R.string.str_detail_is_here),
                "https://support.example/app/transfer/l/instruction/2_import/import3.php");
    }

    public static void setEthernetTetheringDetailLink(TextView textView) {
        setSupportPageLink(textView, ServalApplication.getInstance().getString(R.string.str_detail_is_here),
                "https://support.example/app/transfer/l/instruction/2_import/import4.php");
    }

    public static void setCameraSupportPageLink(TextView textView) {
        setSupportPageLink(textView, textView.getText().toString(),
                "https://support.example/app/transfer/l/macaddress/index.php");
    }

    public static void setWiFiSettingDeviceLink(TextView textView) {
        setSupportPageLink(textView, ServalApplication.getInstance().getString(R.string.str_detail_is_here),
                "https://support.example/app/transfer/l/devices/cameras.php");
    }

    public static void setUnregisterAccountLink(TextView textView) {
        // Same as the other link setters, except that the address comes from ApplicationConst.
        setSupportPageLink(textView, textView.getText().toString(), ApplicationConst.UNREGISTER_ACCOUNT_PAGE_URL);
    }

    /**
     * The first %s is the address and the second the visible text.
     */
    private static final String SUPPORT_PAGE_LINK_HTML_STRING_FORMAT = "<a href=\"%s\">%s</a>";

    public static String getSupportPageLinkHtmlString(String anchorTag, String url) {
        // The arguments go in the reverse of the method's parameter order; ("Details", "u") gives
        // <a href="u">Details</a>.
        return String.format(SUPPORT_PAGE_LINK_HTML_STRING_FORMAT, url, anchorTag);
    }

    private static void setSupportPageLink(TextView textView, String anchorTag, String url) {
        String linkHtmlString = getSupportPageLinkHtmlString(anchorTag, url);
        // Sets the result of HtmlUtils.fromHtmlWithLegacyMode on the link markup as the view's
        // text.
        textView.setText(HtmlUtils.fromHtmlWithLegacyMode(linkHtmlString));
        // Without LinkMovementMethod the link spans show but taps on them do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void openFranceOnlineCommunicationPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://support.example/accessibility/onlinecom/transfer/")));
    }
}
