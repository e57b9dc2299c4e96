/*
 * Host callbacks from CaptionEditView: text edits with their diff, IME commits, caret moves, back
 * key, and show or hide requests.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.view;

public interface CaptionEditListener {
    void editViewerWatcher(String editString, int diffStartPos, TextWatcherImpl.InputDiff inputDiff);
    void onDecideIME();
    void onMoveCaret(int pos);
    void onHideCaptionEditView();
    void onShowCaptionEditView();
    void onClickBackkey();
}
