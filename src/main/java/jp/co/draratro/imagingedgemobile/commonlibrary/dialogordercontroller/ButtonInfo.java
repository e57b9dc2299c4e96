/*
 * Holds the text and click listener for one dialog button. Both are set once in the constructor
 * and are only read back through the two getters.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller;

import android.content.DialogInterface;

/**
 * {@link AlertDialog} のボタン情報を保持するクラス
 */
class ButtonInfo {
    private String mButtonText;
    private DialogInterface.OnClickListener mClickListener;

    /**
     * Neither argument is checked, so either may be null.
     */
    ButtonInfo(String buttonText, DialogInterface.OnClickListener onClickListener) {
        mButtonText = buttonText;
        mClickListener = onClickListener;
    }

    /**
     * ボタンテキストの取得
     *
     * @return ボタンテキスト
     */
    String getButtonText() {
        return mButtonText;
    }

    /**
     * ボタンクリックリスナーの取得
     *
     * @return ボタンクリックリスナー
     */
    DialogInterface.OnClickListener getListener() {
        return mClickListener;
    }
}
