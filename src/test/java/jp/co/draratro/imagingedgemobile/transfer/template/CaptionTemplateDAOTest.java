/*
 * Works on CaptionTemplateDAO directly. Before each test a random user id goes into AuthTokenCache
 * and a fresh DAO is made; the DAO is destroyed after the test. template builds a DTO for a given
 * user and title with a caption derived from the title. The tests cover duplicate-title checks by
 * category, case and user, and how add, get and remove treat one id.
 */
package jp.co.draratro.imagingedgemobile.transfer.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.template.common.EnumProcessingCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Caption templates stored in Realm by the app's application (ServalApplication sets Realm up).
 * The store lives for the process, so each test works under a user of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionTemplateDAOTest {

    private String mUserId;
    private CaptionTemplateDAO mDao;

    @Before
    public void setUp() {
        // The id is set before the DAO is made, and the list in the later test holds only this
        // test's template even though the store outlives each test.
        mUserId = "user-" + UUID.randomUUID();
        AuthTokenCache.setUserId(mUserId);
        mDao = new CaptionTemplateDAO();
    }

    @After
    public void tearDown() {
        mDao.onDestroy();
    }

    private CaptionTemplateDTO template(String userId, String title) {
        CaptionTemplateDTO dto = new CaptionTemplateDTO();
        dto.setUserId(userId);
        dto.setTitle(title);
        dto.setCaption("caption of " + title);
        return dto;
    }

    @Test
    public void duplicateTitleIsFoundOnlyAmongTheUsersOtherTemplates() {
        CaptionTemplateDTO saved = template(mUserId, "Match report");
        mDao.add(saved);

        // Editing the saved template and keeping its title is no duplicate.
        assertFalse(mDao.existsSameTitleCaption(saved, saved, EnumProcessingCategory.TITLE_EDIT));
        // Same user and title, but as a new template, counts as a duplicate.
        assertTrue(mDao.existsSameTitleCaption(saved, template(mUserId, "Match report"),
                EnumProcessingCategory.NEW_CREATE));
        // Titles match exactly, and only among the same user's templates.
        assertFalse(mDao.existsSameTitleCaption(saved, template(mUserId, "match report"),
                EnumProcessingCategory.NEW_CREATE));
        assertFalse(mDao.existsSameTitleCaption(saved, template(mUserId + "-other", "Match report"),
                EnumProcessingCategory.NEW_CREATE));
    }

    @Test
    public void savingTheSameIdReplacesTheTemplateAndRemoveDeletesIt() {
        CaptionTemplateDTO dto = template(mUserId, "Old title");
        mDao.add(dto);
        // Same DTO and so the same id: the second add replaces the stored template instead of
        // adding one.
        dto.setTitle("New title");
        mDao.add(dto);

        List<CaptionTemplateDTO> list = mDao.getTemplateList();
        assertEquals(1, list.size());
        assertEquals("New title", list.get(0).getTitle());
        // get by id sees the new title as well.
        assertEquals("New title", mDao.get(dto.getId()).getTitle());

        mDao.remove(dto);
        assertTrue(mDao.getTemplateList().isEmpty());
        // get returns null for a removed id.
        assertNull(mDao.get(dto.getId()));
    }
}
