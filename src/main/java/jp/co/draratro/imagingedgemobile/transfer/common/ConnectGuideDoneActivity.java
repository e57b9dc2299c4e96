/*
 * Last connect-guide screen: it inflates the done layout and attaches a ConnectGuideDoneComposable
 * plus a back-button action bar whose title comes from the launching intent.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.content.Intent;
import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;

/**
 * 接続ガイド完了の画面を表示するActivityクラス。<br>
 */
public class ConnectGuideDoneActivity extends CommonActivity {
    /**
     * アクションバーのタイトルのインテントパラメータキー<br>
     */
    public static final String INTENT_PARAM_KEY_TITLE = "actionBarTitle";

    /**
     * FTP接続のガイドかどうかのインテントパラメータキー<br>
     */
    public static final String INTENT_PARAM_KEY_IS_FTP = "isFTP";


    public ConnectGuideDoneActivity() {
        // Name that keys this screen's DialogManager registrations.
        super("UI-CONNECT-GUIDE-DONE");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_guide_done_activity);

        // コンポーサブルを生成
        mComposables.add(new ConnectGuideDoneComposable(this));

        // 戻る&アクションバーを設定
        Intent intent = getIntent();
        // The title is null when the extra is absent; both composables are added after
        // super.onCreate, so they miss the onCreate dispatch.
        mComposables.add(new ConnectGuideBackButtonComposable(this, intent.getStringExtra(INTENT_PARAM_KEY_TITLE)));
    }
}
