/*
 * Receives the outcome of an access-token request: either the token or an error.
 */
package jp.co.draratro.imagingedgemobile.transfer.auth.util;

public interface GetAccessTokenCallback {
    void onGetAccessTokenSuccess(String accessToken);
    void onGetAccessTokenError(AuthUtil.GetAccessTokenError error);
}
