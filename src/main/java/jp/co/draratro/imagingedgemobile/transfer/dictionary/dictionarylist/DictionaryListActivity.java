/*
 * Screen that lists the user's dictionaries. onCreate binds the layout and registers an action bar
 * titled with the dictionary settings string, then a DictionaryListComposable that shares the same
 * binding. onResume sends a screen-view log each time the screen returns to the front.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.databinding.DictionaryListActivityBinding;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView;

public class DictionaryListActivity extends CommonActivity {
    public DictionaryListActivity() {
        super("UI-GLOSSARY-LIST");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before the composables are built, because
        // DictionaryListComposable works on it.
        DictionaryListActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.dictionary_list_activity);

        mComposables.add(new CustomActionBarComposable(this, R.string.str_dictionary_settings_screen_title));
        mComposables.add(new DictionaryListComposable(this, binding));
    }

    @Override
    public void onResume() {
        // The log is sent in onResume rather than onCreate, so coming back from another screen,
        // such as the word list, counts as a new view.
        super.onResume();

        // 辞書一覧画面の表示ログを送信
        new ActionScreenView().sendLog(EnumActionScreenView.GLOSSARY_LIST_VIEW);
    }
}
