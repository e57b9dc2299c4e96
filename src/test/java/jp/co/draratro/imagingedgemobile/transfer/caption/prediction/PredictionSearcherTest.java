package jp.co.draratro.imagingedgemobile.transfer.caption.prediction;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import java.util.Collections;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.EnumDictionaryCreatedBy;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.ShortcutDTO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.WordDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The caption editor's prediction bar: what the user types is looked up in the selected
 * dictionaries, and a tapped candidate replaces the typed text.
 */
@RunWith(RobolectricTestRunner.class)
public class PredictionSearcherTest {

    private DictionaryDAO mDao;
    private PredictionBar mBar;
    private PredictionSearcher mSearcher;
    private String mTapped;

    @Before
    public void setUp() {
        AuthTokenCache.setUserId("user-" + UUID.randomUUID());
        mDao = new DictionaryDAO();
        DictionaryDTO birds = new DictionaryDTO();
        birds.setTitle("Birds");
        birds.setSelect(true);
        mDao.addOrUpdateDictionary(birds);
        addWord(birds, "Kingfisher", "kf");
        addWord(birds, "Heron", "hr");

        mBar = new PredictionBar(RuntimeEnvironment.getApplication());
        mBar.setDictionaryDAO(mDao);
        mBar.setCallback(new PredictionBar.Callback() {
            @Override
            public void didTapPredictionItem(String inputString, int inputStart, String word, EditText editText) {
                mTapped = inputString + "@" + inputStart + "->" + word;
            }

            @Override
            public void afterRefresh() {
            }

            @Override
            public void afterClearing() {
            }
        });
        mSearcher = new PredictionSearcher(mBar);
    }

    @After
    public void tearDown() {
        mDao.onDestroy();
    }

    private void addWord(DictionaryDTO dictionary, String word, String shortcut) {
        WordDTO dto = new WordDTO(dictionary.getId(), word, "", EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER);
        mDao.addOrUpdateWord(dto, false);
        mDao.addOrUpdateShortcutList(Collections.singletonList(new ShortcutDTO(dto.getId(), shortcut)));
    }

    private void tapFirstCandidate() {
        PredictionItemOnRecyclerListener listener = ReflectionHelpers.getField(mBar, "mPredictionListener");
        listener.onRecyclerClicked(null, 0);
    }

    @Test
    public void typedTextWithoutMatchFallsBackToItsLastCharacter() {
        // "xk" is typed at the start of the caption: no word holds it, but "k" is in Kingfisher.
        mSearcher.addInputStr("x", 1);
        mSearcher.addInputStr("k", 2);
        mSearcher.refresh();

        assertEquals(1, mSearcher.getWordListSize());
        tapFirstCandidate();
        assertEquals("k@1->Kingfisher", mTapped);
    }

    @Test
    public void pendingTextWinsAndUnknownSingleCharacterClearsTheBar() {
        mSearcher.addInputStr("k", 5);
        mSearcher.setPendingStr("HR", 3);
        mSearcher.refresh();
        tapFirstCandidate();
        assertEquals("HR@3->Heron", mTapped);

        mSearcher.clearPendingStr();
        mSearcher.deleteInputStr();
        mSearcher.addInputStr("z", 7);
        mSearcher.refresh();
        assertEquals(0, mSearcher.getWordListSize());
        assertEquals(View.GONE, mBar.getVisibility());
    }
}
