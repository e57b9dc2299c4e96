/*
 * Drives WordEditActivity through Robolectric against a DictionaryDAO under the not-signed-in
 * user. Entering a word and pressing done brings up shortcut rows, the back key stores the word
 * with its typed shortcut, an existing word's kana survives an open-and-back round trip, and an
 * empty word brings up an error dialog and stores nothing. setUp stores a fresh dictionary, whose
 * id each editor gets through the ARGS_DICTIONARY_ID extra.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.wordedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.EnumDictionaryCreatedBy;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordRealmObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * A word added to a dictionary on the word editor: its shortcuts hang on the word once the word is stored, and a
 * word left empty is not stored.
 */
@RunWith(RobolectricTestRunner.class)
public class WordEditTest {
    private DictionaryDAO mDao;
    private DictionaryDTO mDictionary;

    @Before
    public void setUp() {
        // Nobody is signed in: the dictionaries are the app's own.
        AuthTokenCache.setUserId(AuthUtil.NOT_SIGN_IN_ID);
        // A new dictionary per test. Its id, read after addOrUpdateDictionary, scopes
        // getWordListAll, so words in other tests' dictionaries are not counted.
        mDao = new DictionaryDAO();
        mDictionary = new DictionaryDTO();
        mDictionary.setTitle("Port names");
        mDao.addOrUpdateDictionary(mDictionary);
    }

    private WordEditActivity newWord() {
        // Without ARGS_WORD_ID the editor opens on a new word in the given dictionary.
        return Robolectric.buildActivity(WordEditActivity.class,
                new Intent().putExtra("ARGS_DICTIONARY_ID", mDictionary.getId())).setup().get();
    }

    @Test
    public void newWordKeepsTheShortcutTypedForIt() {
        WordEditActivity editor = newWord();
        LinearLayout rows = editor.findViewById(R.id.shortcut_list);
        // No shortcut rows exist before a word is entered.
        assertEquals(0, rows.getChildCount());
        EditText word = editor.findViewById(R.id.word_input);
        word.setText("Harbour");
        // The done action on the word field brings in the shortcut rows: ten of them, all left
        // empty except the first, which is filled below.
        word.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(10, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.shortcut_name)).setText("hb");
        // The back key is what triggers the save checked below.
        editor.onBackInvoked();

        WordRealmObject stored = mDao.getWordListAll(mDictionary.getId()).get(0);
        assertEquals("Harbour", stored.getWord());
        assertEquals("hb", mDao.getShortcutsIn(stored.getId()).get(0).getShortcut());
        // A null word id yields no shortcuts, so the lookup above found the shortcut by the stored
        // word's id.
        assertTrue(mDao.getShortcutsIn(null).isEmpty());
    }

    @Test
    public void storedKanaOutlivesAnEditorWithoutKana() {
        // Stored through the DAO with kana, then opened in the editor by ARGS_WORD_ID and left at
        // once with back; the kana must still be there after that save.
        WordDTO word = new WordDTO(mDictionary.getId(), "Harbour", "はーばー", EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER);
        mDao.addOrUpdateWord(word, false);
        Robolectric.buildActivity(WordEditActivity.class, new Intent().putExtra("ARGS_DICTIONARY_ID", mDictionary.getId())
                .putExtra("ARGS_WORD_ID", word.getId())).setup().get().onBackInvoked();
        assertEquals("はーばー", mDao.getWord(word.getId()).getKana());
    }

    @Test
    public void emptyWordIsRefused() {
        WordEditActivity editor = newWord();
        editor.onBackInvoked();
        // Runs the work posted to the main looper, so the refusal dialog is shown before it is
        // read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The refusal keeps the editor open.
        assertFalse(editor.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(editor.getString(R.string.str_dictionary_settings_error_no_word), message.getText().toString());
        assertEquals(0, mDao.getWordListAll(mDictionary.getId()).size());
    }
}
