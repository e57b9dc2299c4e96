/*
 * The failure branch of GetAccessTokenResult, holding the AuthUtil error from token retrieval.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil

data class FailedGetAccessTokenResult(val error: AuthUtil.GetAccessTokenError) : GetAccessTokenResult()
