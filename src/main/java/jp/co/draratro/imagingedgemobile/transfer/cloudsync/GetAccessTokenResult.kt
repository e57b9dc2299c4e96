/*
 * A sealed base, so a when over access-token outcomes can be exhaustive.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

sealed class GetAccessTokenResult
