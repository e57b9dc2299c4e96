package jp.co.draratro.imagingedgemobile.transfer.ftpserver.help;

/**
 * 説明：OnNextButtonEnableListener。
 */

public interface OnNextButtonEnableListener {
    /**
     * 次のページ遷移
     */
    void onNextPage();

    /**
     * 次のページに遷移可能かの判断
     *
     * @param enable 遷移可能か不可か
     */
    void onNextButtonEnable(boolean enable);
}
