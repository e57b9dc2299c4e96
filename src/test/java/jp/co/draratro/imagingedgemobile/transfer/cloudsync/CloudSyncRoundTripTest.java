package jp.co.draratro.imagingedgemobile.transfer.cloudsync;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.NetworkAPI;
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.params.GetObjectInfoListParams;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDAO;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.DictionaryDTO;
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListDAO;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDAO;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Cloud sync from the start as a user runs it: a dictionary, a caption template and an IPTC preset made on one phone
 * are stored in the signed-in account's user data, and opening their lists on a phone that has none of them brings
 * them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServalApplication.class)
public class CloudSyncRoundTripTest {
    private final AppStart mApp = new AppStart();

    @After
    public void tearDown() throws Exception {
        StandInWebApi.stop();
    }

    private void run(String... commands) throws Exception {
        for (String command : commands) {
            mApp.command(command);
        }
    }

    /** The objects the account's user data holds in that folder, once there is one (at most 30 s). */
    private static List<String> cloud(String folder) throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 60 && names.isEmpty(); i++) {
            Thread.sleep(500);
            org.json.JSONArray list = new org.json.JSONArray(NetworkAPI.getObjectInfoList(AuthTokenCache.getAccessToken(),
                    new GetObjectInfoListParams(AuthUtil.getUserId(), "userdata", folder)));
            for (int j = 0; j < list.length(); j++) {
                if (list.getJSONObject(j).getString("name").startsWith(folder + "/")) {
                    names.add(list.getJSONObject(j).getString("name"));
                }
            }
        }
        return names;
    }

    @Test
    public void whatOnePhoneMadeComesBackOnAPhoneWithoutIt() throws Exception {
        StandInWebApi.start();
        mApp.launch();
        mApp.tap("agree_statement_eula");
        mApp.back();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        run("drawer", "tap image_list_activity_drawer_caption_dictionary", "wait 1000", "menu dictionary_create",
                "type edit_title Port names", "tap button1", "wait 1000", "back",
                "drawer", "tap image_list_activity_drawer_caption_template", "wait 1000", "menu captiontemplate_create",
                "type edit_title Match report", "tap button1", "wait 1000", "back",
                "drawer", "tap image_list_activity_drawer_iptc_preset", "wait 500", "menu iptc_shortcut_edit",
                "type iptc_title_value Harbour at dawn", "type iptc_edit_value Boats leaving the harbour", "back", "wait 1000");
        assertEquals(1, cloud("dictionary").size());
        assertEquals(1, cloud("caption_template").size());
        assertEquals(1, cloud("iptc").size());
        run("back");

        // The phone has none of them now, as a phone where the same account signs in afresh.
        DictionaryDAO dictionaries = new DictionaryDAO();
        for (DictionaryDTO dictionary : dictionaries.getAllDictionaryList()) {
            dictionaries.deleteDictionaryTrue(dictionary.getId());
        }
        CaptionTemplateDAO templates = new CaptionTemplateDAO();
        for (CaptionTemplateDTO template : templates.getTemplateList()) {
            templates.remove(template);
        }
        IptcListDAO presets = new IptcListDAO(new IptcPresetManager(RuntimeEnvironment.getApplication()));
        for (IptcData preset : presets.getIptcDataList()) {
            presets.deleteIptcPreset(preset.getPresetId());
        }

        run("drawer", "tap image_list_activity_drawer_caption_dictionary", "wait 2000", "back",
                "drawer", "tap image_list_activity_drawer_caption_template", "wait 2000", "back",
                "drawer", "tap image_list_activity_drawer_iptc_preset", "wait 2000", "back");
        assertEquals("Port names", dictionaries.getAllDictionaryList().get(0).getTitle());
        assertEquals("Match report", templates.getTemplateList().get(0).getTitle());
        IptcData preset = presets.getIptcDataList().get(0);
        assertEquals("Harbour at dawn", preset.getPresetTitle());
        assertEquals("Boats leaving the harbour", preset.getIptcPreset().getImageContent().getAltText());
    }
}
