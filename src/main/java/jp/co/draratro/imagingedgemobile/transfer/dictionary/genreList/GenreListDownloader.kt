/*
 * Requests the genre list from the web API through WebRequestManager and reports the outcome to
 * one listener held in an AtomicReference. downloadGenreList stores the listener, then posts the
 * request with the access token and the current language code, passing itself as the callback.
 * onGetGenreList parses the raw body with Gson into a GenreListDTO on success, or passes the
 * status to the listener on failure. dispose clears the listener so later callbacks are dropped. A
 * new download replaces the listener, so a response to an earlier request reaches the newest
 * listener.
 */
package jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList

import com.google.gson.Gson
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.APIParamsUtil
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetGenreListContext
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetGenreListListener
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetGenreListResult
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreListDTO
import java.util.concurrent.atomic.AtomicReference

class GenreListDownloader(private val mWebRequestManager: WebRequestManager):
    GetGenreListListener {

    // ジャンル一覧ダウンロードリスナー
    private val mGenreListListener: AtomicReference<GenreListDownloadListener?> =
        AtomicReference()

    fun dispose() {
        mGenreListListener.set(null)
    }

    // ジャンル一覧をダウンロードする
    fun downloadGenreList(accessToken: String, listener: GenreListDownloadListener?) {
        // The listener is stored before the request is posted, so a callback that arrives at once
        // still finds it.
        mGenreListListener.set(listener)
        getGenreList(accessToken)
    }

    // ジャンル一覧を取得する
    private fun getGenreList(accessToken: String) {
        val languageCode =
            APIParamsUtil.getLanguageCode()
        // Any exception thrown while posting is logged and reported as an UNKNOWN failure, not
        // thrown to the caller.
        try {
            mWebRequestManager.postGetGenreList(
                accessToken,
                languageCode,
                null,
                this
            )
        } catch (e: Exception) {
            DebugLogger.d(e.toString())
            downloadFailed(WebRequestManager.ResponseStatus.UNKNOWN)
        }
    }

    // ジャンル一覧のダウンロードに失敗した
    private fun downloadFailed(responseStatus: WebRequestManager.ResponseStatus) {
        // The listener is read at call time, so after dispose the failure is silently dropped.
        val listener = mGenreListListener.get()
        if (listener != null) {
            listener.onDownloadFailed(responseStatus)
        }
    }

    override fun onGetGenreList(context: GetGenreListContext,
                                status: WebRequestManager.ResponseStatus,
                                result: GetGenreListResult?) {
        // Every status other than SUCCEEDED counts as a failure and is passed on unchanged.
        if (status != WebRequestManager.ResponseStatus.SUCCEEDED) {
            DebugLogger.d(status.toString())
            downloadFailed(status)
            return
        }

        DebugLogger.d(result?.mRawBody)
        // The raw response body is parsed directly into GenreListDTO with a new Gson instance each
        // time.
        val genreListDTO = Gson().fromJson(result?.mRawBody, GenreListDTO::class.java)
        DebugLogger.d(genreListDTO.toString())

        val listener = mGenreListListener.get()
        if (listener != null) {
            listener.onDownloadSucceed(genreListDTO)
        }
    }

    /**
     * These begin and end hooks of GetGenreListListener do nothing here.
     */
    override fun onBeginRequest() {}

    override fun onEndRequest() {}
}
