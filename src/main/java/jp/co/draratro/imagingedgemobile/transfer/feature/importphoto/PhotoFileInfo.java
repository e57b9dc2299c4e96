/*
 * Serializable pair of an image file path and its voice file path, both set by the constructor.
 */
package jp.co.draratro.imagingedgemobile.transfer.feature.importphoto;

import java.io.Serializable;

public class PhotoFileInfo implements Serializable {
    public String mFilePath;
    public String mVoiceFilePath;

    public PhotoFileInfo(String filePath, String voiceFilePath) {
        mFilePath = filePath;
        mVoiceFilePath = voiceFilePath;
    }
}
