package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core;

/**
 * WEB通信の結果をラッピングするクラス
 * <p/>
 */
public class WebRequestResult {

}
