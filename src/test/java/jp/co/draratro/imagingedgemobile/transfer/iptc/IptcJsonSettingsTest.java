/*
 * Exercises the export and import of IPTC field settings through a JSON file. Each test seeds the
 * store with store(), builds JSON with IptcJsonEncode.createExportJson and writes it to a temp
 * file in read(), which feeds it to an IptcJsonReader. After the reader returns a verdict,
 * saveReadingData writes what it parsed, and storedInfo() is polled until the custom name shows
 * up. setUp gives every test a new random user id before anything is stored.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcShortcutUseCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The IPTC field settings (custom names, visibility and shortcut fields) exported as a JSON file
 * and imported again from one.
 */
@RunWith(RobolectricTestRunner.class)
public class IptcJsonSettingsTest {

    private Activity mActivity;

    @Before
    public void setUp() {
        AuthTokenCache.setUserId("user-" + UUID.randomUUID());
        // Built but not set up, so no lifecycle runs; it serves only as a Context, a
        // ContentResolver and a source of strings.
        mActivity = Robolectric.buildActivity(Activity.class).get();
    }

    /**
     * Starts from an empty info (null JSON) and sets only the headline name and keywords
     * visibility. It saves them with the shortcut tag names, such as "DESCRIPTION_CAPTION", and
     * the current time.
     */
    private static void store(String headlineName, boolean keywordsVisible, String... shortcuts) {
        IptcFieldCustomInfo info = new IptcFieldCustomInfo(null);
        info.setCustomName(IptcTag.HEADLINE, headlineName);
        info.setVisible(IptcTag.KEYWORDS, keywordsVisible);
        IptcFieldCustomDAO.INSTANCE.saveIptcInfo(info.getJson(), shortcuts, new Date());
    }

    /**
     * The JSON goes to a temp file as UTF-8 and is read back through a file Uri and the
     * ContentResolver, as a picked document would be. The same reader keeps what it parsed for a
     * later saveReadingData call.
     */
    private IptcJsonReader.EnumReaderResult read(IptcJsonReader reader, String json) throws Exception {
        File file = File.createTempFile("iptc-settings", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return reader.readFile(Uri.fromFile(file), mActivity.getContentResolver());
    }

    /**
     * Loads from the DAO on every call, so the polling loops see writes made in the background.
     */
    private static IptcFieldCustomInfo storedInfo() {
        return new IptcFieldCustomInfo(IptcFieldCustomDAO.loadIptcCustomInfo());
    }

    @Test
    public void exportedSettingsAreImportedBack() throws Exception {
        store("Title line", false, "DESCRIPTION_CAPTION", "HEADLINE");
        String exported = IptcJsonEncode.createExportJson(mActivity).toString();
        // Overwrites the stored settings so that the import below has something different to
        // restore.
        store("Something else", true, "DESCRIPTION_CAPTION");

        IptcJsonReader reader = new IptcJsonReader();
        assertEquals(IptcJsonReader.EnumReaderResult.SUCCEED, read(reader, exported));
        // Stores what the reader parsed; the checks below see it only after the background write
        // of the names.
        reader.saveReadingData(mActivity);

        // The custom names are written in the background.
        for (int i = 0; i < 100 && !"Title line".equals(storedInfo().getCustomName(IptcTag.HEADLINE)); i++) {
            // At most 100 rounds of 50 ms, about 5 s, before the assertions run anyway.
            Thread.sleep(50);
        }
        assertEquals("Title line", storedInfo().getCustomName(IptcTag.HEADLINE));
        assertFalse(storedInfo().isVisible(IptcTag.KEYWORDS));
        assertArrayEquals(new String[]{"DESCRIPTION_CAPTION", "HEADLINE"},
                new IptcShortcutUseCase(mActivity).loadSetting());
    }

    @Test
    public void filesBreakingTheRulesAreRefusedOrCut() throws Exception {
        store("", true, "DESCRIPTION_CAPTION");
        JSONObject json = IptcJsonEncode.createExportJson(mActivity);
        // The numeric id the export uses for HEADLINE. It keys both the shortcut array and the
        // entry under KEY_IPTC_SETTING_INFO.
        int headlineId = IptcCommonFunction.INSTANCE.getId(IptcTag.HEADLINE);

        // The caption must be the first shortcut.
        json.put(IptcJsonEncode.KEY_SHORTCUT, new JSONArray().put(headlineId));
        // A shortcut list that opens with the headline instead of the caption refuses the whole
        // file.
        assertEquals(IptcJsonReader.EnumReaderResult.FAIL_READ, read(new IptcJsonReader(), json.toString()));

        // An unknown shortcut field is left out and reported.
        json.put(IptcJsonEncode.KEY_SHORTCUT, new JSONArray()
                .put(IptcCommonFunction.INSTANCE.getId(IptcTag.DESCRIPTION_CAPTION)).put(9999));
        assertEquals(IptcJsonReader.EnumReaderResult.FAIL_NON_COMPLIANT_FIELD,
                read(new IptcJsonReader(), json.toString()));

        // A custom name over 40 characters is cut to 40 and reported.
        json.put(IptcJsonEncode.KEY_SHORTCUT, new JSONArray().put(IptcCommonFunction.INSTANCE.getId(IptcTag.DESCRIPTION_CAPTION)));
        // The shortcuts are set back to the caption alone, so the only broken rule is the name. It
        // is 48 characters: 40 digits plus "TOO LONG".
        json.getJSONObject(IptcJsonEncode.KEY_IPTC_SETTING_INFO).getJSONObject(String.valueOf(headlineId))
                .put(IptcJsonEncode.KEY_CUSTOM_NAME, "0123456789012345678901234567890123456789TOO LONG");
        IptcJsonReader reader = new IptcJsonReader();
        assertEquals(IptcJsonReader.EnumReaderResult.FAIL_OVER_LIMIT, read(reader, json.toString()));
        // Even with FAIL_OVER_LIMIT the reader's data is saved, and the name is already cut to its
        // first 40 characters.
        reader.saveReadingData(mActivity);
        for (int i = 0; i < 100 && storedInfo().getCustomName(IptcTag.HEADLINE) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("0123456789012345678901234567890123456789", storedInfo().getCustomName(IptcTag.HEADLINE));
    }

    @Test
    public void everySubTitleFieldHasItsLabel() {
        for (IptcTag tag : IptcCommonFunction.getSubTitleTagList()) {
            // The tag name is the failure message, so a missing label points at its tag.
            assertFalse(tag.name(), IptcCommonFunction.INSTANCE.getOriginalTagName(tag).isEmpty());
        }
        assertEquals(mActivity.getString(R.string.str_iptc_item_circa_date_created),
                IptcCommonFunction.INSTANCE.getOriginalTagName(IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED));
    }
}
