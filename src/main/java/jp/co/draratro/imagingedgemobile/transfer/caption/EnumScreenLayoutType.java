/*
 * Voice-memo panel states; setDisplay changes visibility for three of them.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

public enum EnumScreenLayoutType {
    VOICE_TEXT_LAYOUT,
    VOICE_PREVIEW_LAYOUT,
    NOT_GOOGLE_SERVICE_LAYOUT,
    VOICE_NOTHING
}
