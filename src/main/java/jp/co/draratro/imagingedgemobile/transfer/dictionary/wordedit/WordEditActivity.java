/*
 * Screen for editing one word: a titled action bar plus a WordEditComposable built from the saved
 * state. The composable also decides whether back navigation may go ahead.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.wordedit;

import android.os.Bundle;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;

/**
 * Activity for editing a word.
 */
public class WordEditActivity extends CommonActivity {

    /**
     * Kept apart from mComposables so that onBackInvoked can ask it canBack.
     */
    private WordEditComposable mComposable;

    public WordEditActivity() {
        super("UI-GLOSSARY-EDIT_WORD");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.word_edit_activity);
        mComposables.add(new CustomActionBarComposable(this, R.string
                .str_dictionary_settings_word_edit_screen_title));
        mComposable = new WordEditComposable(this, savedInstanceState);
        mComposables.add(mComposable);
    }

    @Override
    public void onBackInvoked() {
        // When canBack is false, the back request is dropped and the superclass handler is not
        // reached.
        if (mComposable.canBack()) {
            super.onBackInvoked();
        }
    }
}
