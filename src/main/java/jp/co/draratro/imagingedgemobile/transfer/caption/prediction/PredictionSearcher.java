/*
 * Tracks two candidate strings from an editor and turns them into suggestions on a PredictionBar.
 * The pending string is set whole along with its start. The input string is built one character at
 * a time, and its start is taken from the cursor. refresh searches both: hits for the pending
 * string win; otherwise the input string's hits are shown, and if it has none it is cut to its
 * last character and searched again. clearInputStr, clearPendingStr and reset change the strings
 * and then refresh, while clear empties the bar and leaves the stored strings unchanged.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.prediction;

import android.text.TextUtils;

import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 予測変換検索処理クラス。
 */
public class PredictionSearcher {
    private final PredictionBar mPredictionBar;

    /**
     * 切り出し前の文字列(例：keyu)。
     */
    private String mPendingStr = "";
    /**
     * 入力された文字列(例：keyで使用)。
     */
    private String mInputStr = "";
    /**
     * 切り出し前の文字列の開始位置(例：keyuの「k」の位置)
     */
    private int mPendingStart = 0;
    /**
     * 入力された文字列の開始位置(例：keyの「k」の位置) カーソル前が取得されるため1引いている。
     */
    private int mInputStart = 0;

    public PredictionSearcher(PredictionBar predictionBar) {
        mPredictionBar = predictionBar;
    }

    /**
     * 予測変換候補を更新する。
     * <p>
     * 更新ルール
     * 1. mPendingStrで検索して見つかれば優先的に表示。
     * 2. mInputStrで見つからなければ、一番右の1文字だけを残してmInputStrを上書きし、再検索する。
     * 3. mInputStrが1文字以下なら0文字とする。0文字のときは予測変換は0件。
     */
    public void refresh() {
        // Both searches run on every refresh. A blank string gets an empty list from the bar
        // without a dictionary query.
        List<WordDTO> pendingStrList = mPredictionBar.search(mPendingStr);
        List<WordDTO> inputStrList = mPredictionBar.search(mInputStr);

        // 2. 見つからなければ消して再検索。例外(case3)の処理もあり。
        if (CollectionUtils.isEmpty(inputStrList)) {
            // Example: "keyu" starting at 5 with no hits becomes "u" starting at 8 and is searched
            // again. A one-character "k" becomes "", and the second search returns an empty list.
            resetInputStr();
            inputStrList = mPredictionBar.search(mInputStr);
        }
        // 1, 2被りの処理
        // lsitは1が無ければ2が入り、両方0件なら両方空になるので判定のみで対応可能。
        if (!CollectionUtils.isEmpty(pendingStrList)) {
            // The pending hits are shown with the pending start, so a tap reports the position
            // where the pending text begins.
            mPredictionBar.refresh(pendingStrList, mPendingStr, mPendingStart);
        } else {
            mPredictionBar.refresh(inputStrList, mInputStr, mInputStart);
        }
    }

    /**
     * 切り出し前文字のセット。
     *
     * @param inputString 入力文字列
     * @param start       入力文字列の開始位置
     */
    public void setPendingStr(String inputString, int start) {
        mPendingStr = inputString;
        mPendingStart = start;
    }

    /**
     * 入力された文字の追加。(割り込み入力などの可能性もあるので入力させる位置も含む)
     *
     * @param input    入力文字
     * @param cursorAt カーソル位置
     */
    public void addInputStr(String input, final int cursorAt) {
        // The start is fixed only when the first character arrives, one less than the cursor
        // because the cursor sits after that character. For example, a cursor at 4 gives a start
        // of 3.
        if (TextUtils.isEmpty(mInputStr)) {
            // カーソル前が取得されるため1引いている
            mInputStart = cursorAt - 1;
        }
        mInputStr += input;
    }

    /**
     * 入力された文字の1文字削除。最後の文字の削除のイメージ。
     */
    public void deleteInputStr() {
        if (TextUtils.isEmpty(mInputStr)) {
            return;
        }
        // The start is left unchanged, so once the string empties, the next addInputStr takes a
        // fresh start from the cursor.
        mInputStr = mInputStr.substring(0, mInputStr.length() - 1);
    }

    /**
     * 入力された文字の初期化。一番最後の文字以外は削除。一文字になる場合は0文字。
     */
    private void resetInputStr() {
        // case3
        if (TextUtils.isEmpty(mInputStr) || mInputStr.length() == 1) {
            mInputStr = "";
        } else {
            int beforeLength = mInputStr.length();
            mInputStr = mInputStr.substring(mInputStr.length() - 1);
            // The start moves forward by the old length minus one so that it points at the kept
            // last character, e.g. "keyu" at 5 becomes "u" at 8.
            mInputStart = mInputStart + beforeLength - 1;
        }
    }

    /**
     * Prediction Bar の表示をクリアする。
     */
    public void clearInputStr() {
        mInputStr = "";
        refresh();
    }

    /**
     * Prediction Bar の表示をクリアする。
     */
    public void clearPendingStr() {
        mPendingStr = "";
        refresh();
    }

    /**
     * Prediction Bar の表示をクリアする。
     */
    public void reset() {
        mPendingStr = "";
        mInputStr = "";
        refresh();
    }

    /**
     * Prediction Bar の表示をクリアする。
     */
    public void clear() {
        // Only the bar is emptied; the stored strings remain, so the next refresh can bring the
        // same suggestions back.
        mPredictionBar.clear();
    }

    /**
     * Prediction Bar の表示を設定する。
     */
    public void setVisibility(final int visibility) {
        mPredictionBar.setVisibility(visibility);
    }

    /**
     * Prediction Bar のコールバックを設定する。
     */
    public void setCallback(final PredictionBar.Callback callback) {
        mPredictionBar.setCallback(callback);
    }

    /**
     * getWordListSize を呼び出す。
     * @return 単語リストの件数
     */
    public int getWordListSize() {
        return mPredictionBar.getWordListSize();
    }

    /**
     * Prediction Bar の EditText を設定する。
     */
    public void setEditText(final ExEditText editText) {
        mPredictionBar.setEditText(editText);
    }
}
