package jp.co.draratro.imagingedgemobile.transfer.common;

import android.text.Html;
import android.text.Spanned;

/**
 * Class for limiting API calls for Html method
 */
public class HtmlUtils {

    /**
     * Function for handling FROM_HTML_MODE_LEGACY mode change
     * @param source HTML String
     * @return Spanned data
     */
    public static Spanned fromHtmlWithLegacyMode(String source) {
        // Always uses the overload that takes a flag, which exists from API level 24.
        return fromHtmlWithLegacyModeNew(source);
    }

    private static Spanned fromHtmlWithLegacyModeNew(String source) {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
    }

    private static Spanned fromHtmlWithLegacyModeOld(String source) {
        return Html.fromHtml(source);
    }

}
