/*
 * Screen for the word list. Its WordListComposable is given a CustomActionBarComposable to drive,
 * rather than the activity adding the bar itself.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.wordlist;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

/**
 * Activity for word list.
 */
public class WordListActivity extends CommonActivity {

    public WordListActivity(){
        super("UI-GLOSSARY_EDIT");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_list_activity);
        // Only one composable is registered, and it owns the action bar passed in.
        mComposables.add(new WordListComposable(this, new CustomActionBarComposable(this)));
    }
}
