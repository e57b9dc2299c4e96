/*
 * The success branch of GetAccessTokenResult, carrying the obtained access token.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

data class SucceedGetAccessTokenResult(
    val accessToken: String
) : GetAccessTokenResult()
