/*
 * Shows the licence agreement screen, tagged with the screen name "UI-OOBE-EULA". After the layout
 * is set it adds three composables: the EULA text view, a back button and a custom action bar
 * titled with the EULA title.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.BackButtonComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

/**
 * ライセンス許諾契約書画面のActivity.
 */
public class EulaStatementActivity extends CommonActivity {

    public EulaStatementActivity() {
        super("UI-OOBE-EULA");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the composables are created, because
        // EulaStatementComposable looks up its views in its constructor.
        setContentView(R.layout.eula_statement_activity);
        mComposables.add(new EulaStatementComposable(this));
        mComposables.add(new BackButtonComposable(this));
        mComposables.add(new CustomActionBarComposable(this, R.string.str_eula_screen_title));
    }
}
