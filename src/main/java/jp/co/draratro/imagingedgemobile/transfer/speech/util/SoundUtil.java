package jp.co.draratro.imagingedgemobile.transfer.speech.util;

import android.content.Context;
import android.media.AudioManager;

import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;

/**
 * sound effect Util.
 */
public class SoundUtil {

    /**
     * constructor
     */
    private SoundUtil() {
        //not use
    }

    /**
     * mute sound effect
     */
    public static void soundMute() {
        soundEffect(true);
    }

    /**
     * recover sound effect
     */
    public static void soundRecover() {
        soundEffect(false);
    }

    /**
     * control sound effect
     * @param isMuteSelection whether do mute sound effect
     */
    private static void soundEffect(boolean isMuteSelection) {
        // The audio service is taken from the application context, so these methods need no
        // Activity.
        AudioManager am = (AudioManager) ServalApplication.getInstance()
                .getSystemService(Context.AUDIO_SERVICE);
        // Mute and unmute act on the whole music stream rather than just this app. Flags 0 shows
        // no volume UI and plays no feedback sound.
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, (isMuteSelection) ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }

}
