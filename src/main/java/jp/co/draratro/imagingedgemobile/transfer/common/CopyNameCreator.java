/*
 * Builds a name for a copied entry by appending " #" and the next number, keeping the result
 * within a maximum length. getCopyName asks getMaxSettingNumber for the highest number already
 * used by names of the same origin, which isSameOrigin decides over the subclass's getNameList. It
 * then adds one to that number, keeping its zero padding, and trims either the base name or the
 * suffix to fit.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.text.TextUtils;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;

public abstract class CopyNameCreator {
    /**
     * The separator is a space plus '#'; a bare '#' is not treated as one.
     */
    private static final String NAME_NUMBER_DELIMITER = " #";  // スペースを含めること。

    /**
     * Upper bound on the length of a copy name, in chars.
     */
    private final int mMaxLength;

    public CopyNameCreator(int maxLength) {
        mMaxLength = maxLength;
    }

    /**
     * Existing names scanned for copy numbers already in use.
     */
    protected abstract List<String> getNameList();

    /**
     * 数字を+1したコピー名を返す
     * <p>
     * 現在ある設定項目名を調べ、末尾の数字が最大のものに+1した数字を末尾に付ける
     * 一致するコピー項目が無い場合は「2」を付ける
     * コピー名が最大文字数を超えないように、数字を付加して余った分はカットする
     *
     * @param name コピー元の名前
     * @return コピー名
     */
    public String getCopyName(String name) {
        // An empty string when no matching copy exists, otherwise the digits as written, leading
        // zeros included.
        String maxDupNumber = getMaxSettingNumber(name);
        String paddedNextNumber;

        if (maxDupNumber.isEmpty()) {
            paddedNextNumber = "2"; // before 1st copy
        } else {
            BigInteger nextNumberBigInt = new BigInteger(maxDupNumber).add(new BigInteger("1"));
            // Keeps the old number's width: "009" becomes "010", while "99" becomes "100" and
            // grows.
            paddedNextNumber = String.format(Locale.getDefault(), "%0" + maxDupNumber.length() + "d", nextNumberBigInt);
        }

        // "dup number"
        String dupColumnNumberText = NAME_NUMBER_DELIMITER + paddedNextNumber;

        // e.g. with a maximum of 3, " #12" becomes "#12" and the base name is dropped entirely.
        if (dupColumnNumberText.length() > mMaxLength) {
            // dup count too large: keep only the tail of the number
            return dupColumnNumberText.substring(dupColumnNumberText.length() - mMaxLength);
        }

        String baseNameWithoutDup;

        if (name.contains(NAME_NUMBER_DELIMITER)) {
            // Copying "Preset #3" starts from "Preset"; only the text after the last " #" is
            // removed.
            baseNameWithoutDup = name.substring(0, name.lastIndexOf(NAME_NUMBER_DELIMITER));
        } else {
            baseNameWithoutDup = name;
        }

        // Cuts the original name, not the stripped base; e.g. with a maximum of 10, "Landscape1"
        // with suffix " #2" becomes "Landsca #2".
        if (baseNameWithoutDup.length()+dupColumnNumberText.length() > mMaxLength) {
            // "really" too long?
            baseNameWithoutDup = name.substring(0, mMaxLength - dupColumnNumberText.length());
        }

        return baseNameWithoutDup + dupColumnNumberText;
    }

    private String getMaxSettingNumber(final String name) {
        String maxNumberText = "";
        // Starts at -1 so any number, even 0, replaces it.
        BigInteger lastMaxNumber = new BigInteger("-1");

        for (String writtenName : getNameList()) {

            if (writtenName.contains(NAME_NUMBER_DELIMITER)) {

                if (isSameOrigin(name, writtenName)) {
                    String currentNumberText = writtenName.substring(writtenName.lastIndexOf(NAME_NUMBER_DELIMITER) + NAME_NUMBER_DELIMITER.length());
                    // Only tails made entirely of digits count; "A #x" and "A #" are skipped.
                    if (!TextUtils.isEmpty(currentNumberText) && TextUtils.isDigitsOnly(currentNumberText)) {
                        BigInteger currentNumber = new BigInteger(currentNumberText);

                        if (lastMaxNumber.compareTo(currentNumber) < 0) {
                            maxNumberText = currentNumberText;
                            lastMaxNumber = currentNumber;
                        }
                    }
                }
            }
        }

        return maxNumberText;
    }

    /**
     * 以下のように同一の元となるコピー項目を判別する。
     * ・#の前まで一致または最大文字までが一致する
     *
     * @param name コピー元の名前
     * @param writtenName 既存の設定項目名
     * @return trueの場合は同一の元項目からコピーされた可能性あり
     */
    private boolean isSameOrigin(String name, String writtenName) {
        boolean result = false;
        String writtenNameWithoutNumber;

        if (writtenName.contains(NAME_NUMBER_DELIMITER)) {
            writtenNameWithoutNumber = writtenName.substring(0, writtenName.lastIndexOf(NAME_NUMBER_DELIMITER));
        } else {
            writtenNameWithoutNumber = writtenName;
        }

        if (!name.contains(NAME_NUMBER_DELIMITER)) {  // has no '#'
            // e.g. with a maximum of 10, names under 8 chars need an exact base match, so "Photo"
            // matches "Photo #3"; longer names may have been cut, so only a full-length written
            // name whose base the name starts with counts.
            if (name.length() < mMaxLength - 2) {
                // 元項目の文字列が最大文字数より2文字以上短い場合は、末尾の数字を除いた項目名が元項目に
                // ・一致する場合は同一の元項目からコピーされた可能性あり
                result = writtenNameWithoutNumber.equals(name);
            } else {
                // 元項目の文字列が最大文字数に近い場合はカットされてコピーされるため
                // ・最大文字数の項目で、元項目の文字列が数字を除いた項目名で始まっている場合は
                //   同一の元項目からコピーされた可能性あり
                if (writtenName.length() == mMaxLength && name.startsWith(writtenNameWithoutNumber)) {
                    result = true;
                }
            }
        } else {  // has '#' and digits
            String nameWithoutNumber = name.substring(0, name.lastIndexOf(NAME_NUMBER_DELIMITER));
            // A full-length written name may have been cut, so a prefix of the name's base is
            // enough; e.g. "Sunset" matches a written "Suns #7" when that is exactly the maximum
            // length.
            if (writtenName.length() == mMaxLength) {
                // 注目する文字列が最大文字数の場合はカットされている可能性があるため前方一致で調査
                result = nameWithoutNumber.startsWith(writtenNameWithoutNumber);
            } else {
                // 注目する文字列が最大文字数に満たない場合は
                // ・元項目が最大文字数でなく、#より前の文字列が同じ場合のみ同一の元項目からコピーされた可能性あり
                if (name.length() != mMaxLength && writtenNameWithoutNumber.equals(nameWithoutNumber)) {
                    result = true;
                }
            }
        }

        return result;
    }
}
