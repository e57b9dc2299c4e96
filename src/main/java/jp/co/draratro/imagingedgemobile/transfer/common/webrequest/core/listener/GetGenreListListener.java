/*
 * Callback contract that GetGenreListRequest uses to hand its outcome back to the caller, context
 * included.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.GetGenreListContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetGenreListResult;

public interface GetGenreListListener extends WebRequestListener {
    /**
     * Gets the request's own context, the status and the parsed genre list; the list is null when
     * parsing the body threw.
     */
    void onGetGenreList(GetGenreListContext context, WebRequestManager.ResponseStatus status, GetGenreListResult result);
}
