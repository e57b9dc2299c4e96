/*
 * Callback that receives a voice file's path info once FileImportTimer stops waiting.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo

interface FileImportListener {
    fun sendTmpFilePath(waitingFilePathInfo: ImportingFilePathInfo)
}
