/*
 * Loads the licence agreement text for the user's selected region from app assets and shows it in
 * a scrollable text view. A country code is mapped to one asset name, then the file's bytes are
 * read and decoded as UTF-8. The reading position survives instance-state saving as a float
 * "scroll spot", which is restored once the text has been laid out again.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;
import android.text.Layout;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

/**
 * ライセンス許諾契約書画面のComposable.
 */
public class EulaStatementComposable extends AbstractComposable {

    private ScrollView mEulaStatementScrollView;
    private TextView mEulaStatementText;

    private static final String SAVED_SCROLL_SPOT = "savedScrollSpot";

    // EULA text file name format
    // eula/{country-code}_EULA.txt ( e.g. eula/JP_EULA.txt )
    private static final String EULA_FILE_FORMAT = "eula/%s_EULA.txt";

    // Country codes that have their own EULA text file
    private static final String[] COUNTRY_LIST = new String[] {
            "AR", "AU", "BA", "BE", "BG", "BR", "CA", "CH", "CN", "CO", "CR", "CY", "CZ", "DE", "DK", "EE",
            "ES", "FI", "FR", "GA", "GB", "GR", "HK", "HR", "HU", "ID", "IT", "JP", "KR", "LT", "LU", "ME",
            "MX", "NL", "NO", "OT", "PE", "PL", "PR", "PT", "RO", "RU", "SE", "SI", "SK", "TH", "TR", "TW",
            "UA", "US"
    };

    /**
     * Static, so the value is shared by every instance, not kept per screen.
     */
    private static float scrollSpot;

    public EulaStatementComposable(AppCompatActivity activity) {
        super(activity);
        bindViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The position is computed from the current layout and stored under SAVED_SCROLL_SPOT,
        // then read back in onRestoreInstanceState.
        scrollSpot = getScrollSpot();
        outState.putFloat(SAVED_SCROLL_SPOT, scrollSpot);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        scrollSpot = savedInstanceState.getFloat(SAVED_SCROLL_SPOT);
        // Restoring cannot scroll right away because the text may not be laid out yet;
        // setScrollSpot waits for layout.
        setScrollSpot(scrollSpot);
    }

    /**
     * View要素を構築する。
     */
    private void bindViews() {
        mEulaStatementScrollView = mActivity.findViewById(R.id.eula_statement_scroll);
        mEulaStatementText = mActivity.findViewById(R.id.eula_statement_text);
        mEulaStatementText.setText(readEulaTxt());
    }

    /**
     * Read EULA (*.txt).
     *
     * @return EULA body
     */
    private String readEulaTxt() {
        // Bytes are collected in 1024-byte chunks and decoded once at the end. This way a
        // multi-byte UTF-8 character that is split across two chunks still decodes correctly.
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            try (InputStream is = mActivity.getAssets().open(getEulaFileName());
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = bis.read(buf)) != -1) {
                    byteArrayOutputStream.write(buf, 0, len);
                }
            } catch (IOException ignored) {
                // If the asset cannot be opened or read, an empty string is returned and the
                // screen shows no text instead of failing.
                return "";
            }
            return new String(byteArrayOutputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
        return "";
    }

    /**
     * SharedPreferenceに保存されている国に対応したEULAファイルを開くためのファイル名を取得する。
     *
     * @return 対応した国コードのファイル名
     */
    private String getEulaFileName() {
        String fileName;
        String countryCode = ServalPreferenceUtil.getUserSelectedRegion();
        List<String> countryList = Arrays.asList(COUNTRY_LIST);
        // Codes in COUNTRY_LIST use their own file. Example: "JP" gives "eula/JP_EULA.txt". Other
        // codes fall back through the shared mappings below: "NZ" gives "eula/AU_EULA.txt", "AT"
        // gives "eula/DE_EULA.txt", and any unlisted code such as "XX" gives "eula/OT_EULA.txt".
        if (countryList.contains(countryCode)) {
            fileName = String.format(EULA_FILE_FORMAT, countryCode);
        } else {
            // NZ -> AU
            if (countryCode.equals("NZ")) {
                fileName = String.format(EULA_FILE_FORMAT, "AU");
            } else {
                // IE, MT, LV -> GB
                if (Arrays.asList("IE", "MT", "LV").contains(countryCode)) {
                    fileName = String.format(EULA_FILE_FORMAT, "GB");
                } else {
                    // AT -> DE
                    if (countryCode.equals("AT")) {
                        fileName = String.format(EULA_FILE_FORMAT, "DE");
                    } else {
                        // PA, VE, EC -> ES
                        if (Arrays.asList("PA", "VE", "EC").contains(countryCode)) {
                            fileName = String.format(EULA_FILE_FORMAT, "ES");
                        } else {
                            // other -> OT
                            fileName = String.format(EULA_FILE_FORMAT, "OT");
                        }
                    }
                }
            }
        }
        DebugLogger.d("countryCode=" + countryCode + ", EULA=" + fileName);
        return fileName;
    }

    private float getScrollSpot() {
        int scrollY = mEulaStatementScrollView.getScrollY();
        Layout layout = mEulaStatementText.getLayout();
        int topPadding = layout.getTopPadding();
        // When the view has scrolled no further than the layout's top padding, the result is the
        // remaining padding expressed in line heights. Example: topPadding 10, scrollY 5, line
        // height 20 gives 0.25.
        if (scrollY <= topPadding) {
            //maybe less than one line is pushed down or nothing is pushed
            return (float) (topPadding - scrollY) / (float) mEulaStatementText.getLineHeight();
        } else {
            int line;
            // Otherwise the value is built from the line after the one at scrollY. The integer
            // part is that line's starting character offset, and the fraction comes from the gap
            // to its top in line heights.
            line = layout.getLineForVertical(scrollY); //maybe again line0 but more than line0 is pushed down
            line += 1;
            int baseline = layout.getLineTop(line) - scrollY;
            int spot = layout.getLineStart(line);
            return spot + baseline / (float) mEulaStatementText.getLineHeight();
        }
    }

    private void setScrollSpot(final float spot) {
        // The listener runs on the next global layout, when getLayout() is available, and then
        // removes itself so the scroll is applied only once.
        mEulaStatementText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The spot is split into an integer part, used as a character offset to find the
                // line, and a fractional part, which is turned back into pixels with the line
                // height.
                int line = (int) spot;
                int offset = (int) ((spot - line) * mEulaStatementText.getLineHeight());
                Layout layout = mEulaStatementText.getLayout();
                line = layout.getLineForOffset(line);
                int scrollY;
                if (line == 0) {
                    scrollY = layout.getTopPadding() - offset;
                } else {
                    scrollY = layout.getLineTop(line) - offset;
                }
                mEulaStatementScrollView.scrollTo(0, scrollY);
                mEulaStatementText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
