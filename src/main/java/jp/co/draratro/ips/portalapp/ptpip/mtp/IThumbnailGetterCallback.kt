package jp.co.draratro.ips.portalapp.ptpip.mtp

import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumResponseCode

/**
 * This interface is notified whether or not the thumbnail data was able to be acquired.
 */
interface IThumbnailGetterCallback {

    /**
     * This method is called when the thumbnail data was able to be acquired.
     *
     * @param objectHandle   the handle of the contents that corresponds to the thumbnail data.
     * @param thumbnailData  the byte array of the thumbnail data.
     */
    fun onThumbnailAcquired(objectHandle: Int, thumbnailData: ByteArray)

    /**
     * This method is called when the thumbnail data was unable to be acquired.
     *
     * @param objectHandle   the handle of the contents that corresponds to the thumbnail data.
     * @param responseCode   information about the cause of the failure.
     */
    fun onThumbnailAcquisitionFailed(objectHandle: Int, responseCode: EnumResponseCode?)
}
