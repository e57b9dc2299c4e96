package jp.co.draratro.imagingedgemobile.transfer.iptc.edit;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.AppStart;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.common.FilePathUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumVoiceState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.StandInWebApi;
import jp.co.draratro.imagingedgemobile.transfer.startup.StartFlowTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J8 as a user takes it through the start's driver, from the photo list: Headline, Keywords and City typed into one
 * photo's IPTC editor and kept as a preset, then that preset applied to a selection of both photos. Each file then
 * reads back with them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServalApplication.class, qualifiers = "w411dp-h891dp")
public class IptcEditViewerTest {
    /**
     * The driver whose launch, tap, type, menu, back, hold and settle calls make up the test's
     * user steps.
     */
    private final AppStart mApp = new AppStart();

    @After
    public void tearDown() throws Exception {
        StandInWebApi.stop();
    }

    /**
     * Parent folders are made first, since ImageIO.write does not create them. A new BufferedImage
     * is all black, which is enough for a readable JPEG.
     */
    private static long photo(String name) throws Exception {
        File file = new File(FilePathUtil.getInternalPhotoDirPath() + "100MSDCF/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return PhotoFileObserver.getInstance().savePhotoFile(PhotoFile.create(-1L, null, name, "100MSDCF", "", "", null,
                true, false, false, false, false, EnumVoiceState.NON, EnumAutoVoiceInsertState.NOT_TARGET, null,
                file.getAbsolutePath(), "", EnumC2paAuthState.None, ""));
    }

    /**
     * Looks up the observer's record on every call, so it reflects the record after the app's
     * writes.
     */
    private static IptcData readBack(long id) {
        return IptcUtilsWrapper.getIptcData(PhotoFileObserver.getInstance().getPhotoFile(id));
    }

    @Test
    public void iptcTypedForOnePhotoThenItsPresetAppliedToASelectionIsWrittenIntoTheFiles() throws Exception {
        StandInWebApi.start();
        mApp.launch();
        StartFlowTest.fromWelcomeToPhotoList(mApp);
        long first = photo("DSC00001.JPG");
        long second = photo("DSC00002.JPG");
        // Lets the list pick up the two photos registered after it was shown, before a photo is
        // tapped by name.
        mApp.settle(500);

        mApp.tap("DSC00001");
        mApp.tap("menu_iptc_btn");
        mApp.type("Headline", "Harbour at dawn");
        mApp.type("Keywords", "boats, harbour");
        mApp.type("City", "Hamburg");
        mApp.menu("iptc_create_preset");
        mApp.type("iptc_title_value", "Harbour");
        // After the three back steps the first photo is read back, so the edits must already be
        // written by then.
        mApp.back();
        mApp.back();
        mApp.back();
        assertEquals("Harbour at dawn", readBack(first).getIptcPreset().getImageContent().getHeadline());
        assertEquals("boats, harbour", readBack(first).getIptcPreset().getImageContent().getKeywords());
        assertEquals("Hamburg", readBack(first).getIptcPreset().getEventAndLocation().getCity());

        // A long press and then a tap build a two-photo selection, and OK confirms the IPTC step
        // for it.
        mApp.hold("DSC00001");
        mApp.tap("DSC00002");
        mApp.tap("menu_iptc_btn");
        mApp.tap("OK");
        // Writing to the second file takes time, so the test settles for a full second before
        // reading it.
        mApp.settle(1000);
        assertEquals("Harbour at dawn", readBack(second).getIptcPreset().getImageContent().getHeadline());
        assertEquals("Hamburg", readBack(second).getIptcPreset().getEventAndLocation().getCity());
    }
}
