/*
 * Callback pair reporting whether an EE image download finished or failed.
 */
package jp.co.draratro.ips.portalapp.ptpip.liveview.http;

public interface IEeImageDownloaderListener {

    void onDownloadFinished();

    void onDownloadFailed();

}
