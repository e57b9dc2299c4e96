/*
 * Callback contract for an upload that hands back its UploadFileContext together with the response
 * status and result.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener;

import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.WebRequestListener;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.context.UploadFileContext;
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.UploadFileResult;

public interface UploadFileListener extends WebRequestListener {
    /**
     * Has the same shape as the other listeners here that pass a context: context first, then
     * status, then result.
     */
    void onUploadUserLogFile(UploadFileContext context, WebRequestManager.ResponseStatus status, UploadFileResult result);
}
