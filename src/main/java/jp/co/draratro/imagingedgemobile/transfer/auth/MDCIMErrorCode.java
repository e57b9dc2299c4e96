/*
 * Holds six-digit error codes, as strings, for the device-link screen: a cancelled page, a network
 * failure, a script error, a closed sign-in page and unknown failures. 100102 and 100999 carry the
 * same description but are separate codes.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth;

public class MDCIMErrorCode {
    /**
     * エラーコード 100001: デバイス連携画面表示をキャンセルした場合
     */
    public static final String ERR_DEVICE_LIMITED_PAGE_CANCEL = "100001";
    /**
     * エラーコード 100101: ネットワークエラー発生した場合
     */
    public static final String ERR_NETWORK_ERROR = "100101";
    /**
     * エラーコード 100102: 不明なエラーが発生した場合
     */
    public static final String ERR_UNEXPECTED_ERROR = "100102";
    /**
     * エラーコード 100999: 不明なエラーが発生した場合
     */
    public static final String ERR_UNKNOWN_ERROR = "100999";
    /**
     * エラーコード 100103: デバイス連携画面でのJavaScriptエラーが発生した場合
     */
    public static final String ERR_JAVASCRIPT_ERROR = "100103";
    /**
     * エラーコード 100104: デバイス連携画面でのサインイン画面表示をキャンセルした場合
     */
    public static final String ERR_SIGN_PAGE_CLOSE = "100104";
}
