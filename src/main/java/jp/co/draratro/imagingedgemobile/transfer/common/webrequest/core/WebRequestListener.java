package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core;

/**
 * WEB通信でのリスナ
 */
public interface WebRequestListener {

    /**
     * リクエスト
     */
    void onBeginRequest();

    /**
     * リクエスト終了
     */
    void onEndRequest();

}
