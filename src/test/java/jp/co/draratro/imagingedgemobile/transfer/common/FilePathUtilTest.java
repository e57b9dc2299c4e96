/*
 * Checks that setting the content storage both writes the preference and moves the current photo,
 * audio and raw voice memo paths to that storage's folders.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.EnumContentStorage;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The storage setting: the choice is saved in the preferences and decides where photos and voice
 * memos go.
 */
@RunWith(RobolectricTestRunner.class)
public class FilePathUtilTest {

    @Test
    public void chosenStorageIsSavedAndPicksTheFolders() {
        // A fresh preference store holds no choice yet, so null is read before any set.
        assertNull(ServalPreferenceUtil.getContentStorage());

        FilePathUtil.setContentStorage(EnumContentStorage.INTERNAL_STORAGE);
        assertEquals(EnumContentStorage.INTERNAL_STORAGE, ServalPreferenceUtil.getContentStorage());
        assertEquals(FilePathUtil.getInternalPhotoDirPath(), FilePathUtil.getCurrentPhotoDirPath());
        assertEquals(FilePathUtil.getInternalAudioDirPath(), FilePathUtil.getCurrentAudioDirPath());
        // The raw voice memo folder is the current audio folder with RAW_VOICE_MEMO/ appended, so
        // the audio path already ends in a separator.
        assertEquals(FilePathUtil.getInternalAudioDirPath() + "RAW_VOICE_MEMO/", FilePathUtil.getCurrentRawAudioPath());

        // Switching to the other storage shows the current paths follow each new choice, not only
        // the first one.
        FilePathUtil.setContentStorage(EnumContentStorage.EXTERNAL_STORAGE);
        assertEquals(EnumContentStorage.EXTERNAL_STORAGE, ServalPreferenceUtil.getContentStorage());
        assertEquals(FilePathUtil.getExternalPhotoDirPath(), FilePathUtil.getCurrentPhotoDirPath());
    }
}
