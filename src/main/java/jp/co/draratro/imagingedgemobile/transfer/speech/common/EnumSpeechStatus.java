package jp.co.draratro.imagingedgemobile.transfer.speech.common;

/**
 * Speech State Enum Class
 */
public enum EnumSpeechStatus {
    /**
     * Declaration order fixes each constant's ordinal value, so reordering changes ordinal().
     */
    START_PENDING,
    START,
    RUNNING,
    ANALYZING,
    STOP,
}
