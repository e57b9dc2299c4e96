/*
 * Exercises DictionaryDAO's Realm-backed storage of dictionaries, words and shortcuts: lookups,
 * active counts, title clashes, case-insensitive search limited to selected dictionaries, and
 * removal that cascades from words to shortcuts. Each test sets a fresh random user id before
 * creating its DAO, and closes the DAO afterwards. The helpers add rows through the DAO and return
 * the DTOs, whose ids the tests read after the add to address the stored rows.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * User dictionaries stored in Realm by the app's application (ServalApplication sets Realm up).
 * The store lives for the process, so each test works under a user of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryDAOTest {

    private DictionaryDAO mDao;

    @Before
    public void setUp() {
        // Set before any DAO call, so every row this test writes and counts belongs to a user no
        // other test uses.
        AuthTokenCache.setUserId("user-" + UUID.randomUUID());
        mDao = new DictionaryDAO();
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so each DAO made in setUp is closed.
        mDao.onDestroy();
    }

    private static DictionaryDTO dictionary(String title) {
        DictionaryDTO dto = new DictionaryDTO();
        dto.setTitle(title);
        return dto;
    }

    private DictionaryDTO addDictionary(String title, boolean select) {
        DictionaryDTO dto = dictionary(title);
        dto.setSelect(select);
        mDao.addOrUpdateDictionary(dto);
        return dto;
    }

    private WordDTO addWord(DictionaryDTO dictionary, String word, String... shortcuts) {
        // The word is stored before its shortcuts are built, so dto.getId() is the stored word's
        // id, which each shortcut points at.
        WordDTO dto = new WordDTO(dictionary.getId(), word, "", EnumDictionaryCreatedBy.DICTIONARY_CREATED_BY_USER);
        mDao.addOrUpdateWord(dto, false);
        ShortcutDTO[] list = new ShortcutDTO[shortcuts.length];
        for (int i = 0; i < shortcuts.length; i++) {
            list[i] = new ShortcutDTO(dto.getId(), shortcuts[i]);
        }
        mDao.addOrUpdateShortcutList(Arrays.asList(list));
        return dto;
    }

    @Test
    public void dictionaryIsFoundAgainUntilSoftDeleted() {
        DictionaryDTO birds = addDictionary("Birds", true);

        assertEquals("Birds", mDao.getDictionary(birds.getId()).getTitle());
        assertEquals(1, mDao.getActiveDictionaryCount());
        // existSameTitle leaves the dictionary itself out: the stored one does not clash with
        // itself, while a new DTO with the same title does.
        assertFalse(mDao.existSameTitle(birds));
        assertTrue(mDao.existSameTitle(dictionary("Birds")));

        // deleteDictionaryPre only marks the dictionary. It drops out of the active count and the
        // title check, yet getAllDictionaryList still returns it, unlike deleteDictionaryTrue in
        // the last test.
        mDao.deleteDictionaryPre(birds.getId());
        assertEquals(0, mDao.getActiveDictionaryCount());
        assertFalse(mDao.existSameTitle(dictionary("Birds")));
        assertEquals(1, mDao.getAllDictionaryList().size());
    }

    @Test
    public void findWordsSearchesWordsAndShortcutsOfSelectedDictionariesIgnoringCase() {
        DictionaryDTO selected = addDictionary("Birds", true);
        DictionaryDTO unselected = addDictionary("Planes", false);
        addWord(selected, "Kingfisher", "KF");
        addWord(selected, "Heron", "hr");
        // Kfir's shortcut also matches kf ignoring case, but it sits in the unselected dictionary,
        // so the search below must return Kingfisher alone (shortcut KF).
        addWord(unselected, "Kfir", "kf");

        List<WordDTO> byShortcut = mDao.findWords("kf");
        assertEquals(1, byShortcut.size());
        assertEquals("Kingfisher", byShortcut.get(0).getWord());
        // ERO matches inside Heron by word text, ignoring case; no shortcut contains it.
        List<WordDTO> byWord = mDao.findWords("ERO");
        assertEquals(1, byWord.size());
        assertEquals("Heron", byWord.get(0).getWord());
        assertTrue(mDao.findWords("xyz").isEmpty());
    }

    @Test
    public void removingWordsAndDictionariesTakesTheirShortcutsAlong() {
        DictionaryDTO birds = addDictionary("Birds", true);
        WordDTO kingfisher = addWord(birds, "Kingfisher", "KF", "kfi");
        WordDTO heron = addWord(birds, "Heron", "hr");
        assertEquals(2, mDao.getShortcutCount(kingfisher.getId()));
        assertTrue(mDao.existSameShortcutInSameWord(kingfisher.getId(), "KF"));

        // Removing the word takes its two shortcuts along, and the other word stays, so the word
        // count drops from 2 to 1.
        mDao.removeWord(kingfisher.getId());
        assertNull(mDao.getWord(kingfisher.getId()));
        assertEquals(0, mDao.getShortcutCount(kingfisher.getId()));
        assertEquals(1, mDao.getWordCount(birds.getId()));

        // The hard delete removes the dictionary, its remaining word and that word's shortcut.
        mDao.deleteDictionaryTrue(birds.getId());
        assertNull(mDao.getDictionary(birds.getId()));
        assertEquals(0, mDao.getWordCount(birds.getId()));
        assertEquals(0, mDao.getShortcutCount(heron.getId()));
    }
}
