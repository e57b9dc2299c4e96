/*
 * Opens CaptionTemplateListActivity with nobody signed in. By reflection it reaches the
 * CaptionTemplateComposable among the activity's mComposables and that composable's
 * mCreateCallback, then calls afterTapPositive as the dialog's OK would. named counts stored
 * templates with an exact title through a fresh CaptionTemplateDAO, closed in finally. A random
 * UUID in the title keeps templates from other tests out of the count.
 */
package jp.co.draratro.imagingedgemobile.transfer.template;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.template.common.EnumProcessingCategory;
import jp.co.draratro.imagingedgemobile.transfer.template.factory.CreateDialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The caption template list screen: what its create / copy / rename dialog confirms is stored,
 * unless the title is already taken.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptionTemplateCreateTest {

    private static CaptionTemplateDTO typed(String title) {
        CaptionTemplateDTO dto = new CaptionTemplateDTO();
        dto.setTitle(title);
        // An empty caption, so only the title differs between calls.
        dto.setCaption("");
        return dto;
    }

    private static List<CaptionTemplateDTO> named(String title) {
        CaptionTemplateDAO dao = new CaptionTemplateDAO();
        try {
            return dao.getTemplateList().stream().filter(t -> title.equals(t.getTitle())).collect(Collectors.toList());
        } finally {
            dao.onDestroy();
        }
    }

    @Test
    public void takenTitleIsRefusedOnCreateAndCopy() {
        // Nobody is signed in: the templates are the app's own.
        AuthTokenCache.setUserId(AuthUtil.NOT_SIGN_IN_ID);
        CaptionTemplateListActivity activity = Robolectric.buildActivity(CaptionTemplateListActivity.class).setup().get();
        // mComposables and mCreateCallback are read by name, so renaming either field breaks this
        // test at run time, not at compile time.
        List<AbstractComposable> composables = ReflectionHelpers.getField(activity, "mComposables");
        CaptionTemplateComposable screen = (CaptionTemplateComposable) composables.stream()
                .filter(c -> c instanceof CaptionTemplateComposable).findFirst().get();
        CreateDialogFactory.Callback dialog = ReflectionHelpers.getField(screen, "mCreateCallback");
        String title = "Match report " + UUID.randomUUID();

        dialog.afterTapPositive(null, typed(title), EnumProcessingCategory.NEW_CREATE);
        dialog.afterTapPositive(null, typed(title), EnumProcessingCategory.NEW_CREATE);
        // The second create with the same title was refused, so the count stays 1.
        assertEquals(1, named(title).size());

        CaptionTemplateDTO saved = named(title).get(0);
        // The first argument is the template being copied; copying it under a taken title is
        // refused.
        dialog.afterTapPositive(saved, typed(title), EnumProcessingCategory.COPY_CAPTION);
        assertEquals(1, named(title).size());
        // A free title is accepted for the copy, and the original keeps its single entry.
        dialog.afterTapPositive(saved, typed(title + " (2)"), EnumProcessingCategory.COPY_CAPTION);
        assertEquals(1, named(title + " (2)").size());
        assertEquals(1, named(title).size());
    }
}
