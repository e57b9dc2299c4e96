/*
 * Kinds of voice-memo error, each selecting which dialog opens. The optional message id is stored
 * on the shared constant, so once set it persists for later uses.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption;

public enum EnumVoiceMemoErrorDialogType {
    NON,
    TEXT_EMPTY,
    SIZE_OVER,
    AUTH_ERROR,
    OTHER;

    /**
     * Stays -1 until setStringId is called.
     */
    private int mId = -1;

    public void setStringId(int stringId) {
        mId = stringId;
    }

    public int getStringId() {
        return mId;
    }
}
