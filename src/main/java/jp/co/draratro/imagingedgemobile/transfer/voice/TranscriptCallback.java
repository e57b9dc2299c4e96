/*
 * Receives one transcription outcome: the optimized text or an error reason.
 */
package jp.co.draratro.imagingedgemobile.transfer.voice;

public interface TranscriptCallback {
    void completedTranscript(String text);
    void failedTranscript(VoiceMemoTranscription.Error error);
}
