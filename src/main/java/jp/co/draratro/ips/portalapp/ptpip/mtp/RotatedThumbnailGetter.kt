/*
 * Supplies AbstractThumbnailGetter with a GetObjectPropValue request for the SONY_THUMBNAIL_DATA
 * property and turns the received bytes into the thumbnail array.
 */
package jp.co.draratro.ips.portalapp.ptpip.mtp

import jp.co.draratro.ips.portalapp.ptpip.base.transaction.AbstractTransaction
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.EnumObjectPropCode
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.GetObjectPropValue
import jp.co.draratro.ips.portalapp.ptpip.base.transaction.ITransactionExecutor
import jp.co.draratro.ips.portalapp.ptpip.mtp.dataset.ObjectPropValue
import jp.co.draratro.ips.portalapp.ptpip.property.dataset.EnumDataType

/**
 * 向き補正済みの Exif Thumbnail の取得を行うクラス です.
 */
class RotatedThumbnailGetter(transactionExecutor: ITransactionExecutor) : AbstractThumbnailGetter(transactionExecutor) {

    /** {@inheritDoc} */
    override val operation: AbstractTransaction
        get() = GetObjectPropValue.create(objectHandle, EnumObjectPropCode.SONY_THUMBNAIL_DATA, this)

    /** {@inheritDoc} */
    override fun getThumbnailData(): ByteArray? {
            // Returns the AUINT8 array only when a buffer exists and parses as valid; a missing
            // buffer or an invalid value gives null. flip comes first so the parser reads from the
            // start up to the last written byte.
            dataBuffer?.let { buff ->
                buff.flip()
                ObjectPropValue.valueOf(buff, EnumDataType.AUINT8).let { objectPropValue ->
                    if (objectPropValue.isValid) {
                        return objectPropValue.auint8Value()
                    }
                }
            }

            return null
        }

}
