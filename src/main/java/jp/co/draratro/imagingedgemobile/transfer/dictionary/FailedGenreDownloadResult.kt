package jp.co.draratro.imagingedgemobile.transfer.dictionary

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager

/**
 * When failure during downloading genre list
 */
internal class FailedGenreDownloadResult(val responseStatus: WebRequestManager.ResponseStatus?) : GenreListDownloadResult()
