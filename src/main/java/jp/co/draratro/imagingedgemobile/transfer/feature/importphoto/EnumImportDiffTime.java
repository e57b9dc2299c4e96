/*
 * Choices for how far back an import reaches. Each constant holds a button label, read from string
 * resources when the enum loads, and a span in milliseconds, with ALL holding -1. getTexts lists
 * the labels in declaration order, and valueOf(int) maps a button view id to a constant.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

public enum EnumImportDiffTime {

    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms; the 6h and 24h values work out to 21,600,000 and
     * 86,400,000.
     */
    TIME_3H(R.string.str_cameraroll_import_3h_btn, 3 * 60 * 60 * 1000L),
    TIME_6H(R.string.str_cameraroll_import_6h_btn, 6 * 60 * 60 * 1000L),
    TIME_24H(R.string.str_cameraroll_import_24h_btn, 24 * 60 * 60 * 1000L),
    ALL(R.string.str_cameraroll_import_difference_all_btn, -1L);

    EnumImportDiffTime(int resourceId, long diffTimeMs) {
        // Needs the application instance to be ready when the enum class first loads.
        mText = ServalApplication.getInstance().getString(resourceId);
        mDiffTimeMs = diffTimeMs;
    }

    private String mText;
    private long mDiffTimeMs;

    public static String[] getTexts() {
        EnumImportDiffTime[] values = EnumImportDiffTime.values();
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = values[i].mText;
        }
        return texts;
    }

    /**
     * Any id that is not one of the three buttons falls back to ALL.
     */
    public static EnumImportDiffTime valueOf(int buttonId) {
        EnumImportDiffTime result;
        switch (buttonId) {
            case R.id.import_3h_button:
                result = EnumImportDiffTime.TIME_3H;
                break;
            case R.id.import_6h_button:
                result = EnumImportDiffTime.TIME_6H;
                break;
            case R.id.import_24h_button:
                result = EnumImportDiffTime.TIME_24H;
                break;
            default:
                result = EnumImportDiffTime.ALL;
                break;
        }
        return result;
    }

    /**
     * Returns -1 for ALL.
     */
    public long getTimeMs() {
        return mDiffTimeMs;
    }
}
