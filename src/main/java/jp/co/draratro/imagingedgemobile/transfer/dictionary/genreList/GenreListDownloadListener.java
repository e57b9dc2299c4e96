package jp.co.draratro.imagingedgemobile.transfer.dictionary.genreList;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.GenreListDTO;

/**
 * Listener for genre list download from Web
 */
public interface GenreListDownloadListener {

    /**
     * success
     *
     * @param genreListDTO downloaded genreListDTO
     */
    void onDownloadSucceed(GenreListDTO genreListDTO);

    /**
     * failed
     *
     * @param responseStatus responseStatus
     */
    void onDownloadFailed(WebRequestManager.ResponseStatus responseStatus);
}
