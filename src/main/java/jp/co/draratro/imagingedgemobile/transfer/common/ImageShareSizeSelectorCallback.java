/*
 * Receives voice-memo, quality and size choices when the share dialog confirms.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

public interface ImageShareSizeSelectorCallback {
    void onImageSizeSelected(boolean sendVoiceMemo, int quality, int size);
}
