/*
 * Builds and sends one upload action-log record through the action-log library. sendLog first
 * checks SdpLogManager's permission, then fills each field through the private setters under the
 * ActionUploadKeys names. It then hands the whole object to SdpLogManager.sendActionLog.
 * RESTRICTION, passed to the base class, lists every key with a required flag and its bounds. The
 * six required fields are always set, while the C2PA and error fields are written only when their
 * argument is non-null.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.uploadaction

import com.draratro.csx.bda.actionlog.format.ActionLog
import com.draratro.csx.bda.actionlog.format.CSXActionLogField

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.ftp.EnumFtpProtocol
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionFileType
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionStatus
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionType

import kotlin.Throws

class ActionUpload : ActionLog.Action<ActionUpload>(RESTRICTION) {
    /**
     * Made public so callers can copy a filled record; it can still throw
     * CloneNotSupportedException, as declared.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()

    /**
     * These key names become the field names in the sent record, and each of the nine keys has
     * exactly one entry in RESTRICTION.
     */
    private enum class ActionUploadKeys(private val keyName: String) : CSXActionLogField.Key {
        STATUS("status"),
        ID("id"),
        PROTOCOL("protocol"),
        FILE_TYPE("fileType"),
        FILE_SIZE("fileSize"),
        RESIZE("resize"),
        C2PA_SIGN("c2paSign"),
        C2PA_TIMESTAMP("c2paTimestamp"),
        ERROR_DESCRIPTION("errorDescription");

        override fun keyName(): String = keyName
    }

    /**
     * When sending is not allowed, this only writes a debug line and sets no field. Otherwise it
     * writes the fields into this object itself, so each record needs its own ActionUpload.
     */
    fun sendLog(
        status: EnumCustomActionStatus,
        id: String,
        protocol: EnumFtpProtocol,
        fileType: EnumCustomActionFileType,
        fileSize: Long,
        resize: Boolean,
        c2paSign: EnumC2paSign?,
        c2psTimestamp: Boolean?,
        errorDescription: EnumUploadErrorDescription?
    ) {
        if (!SdpLogManager.isAllowedToSendLog()) {
            DebugLogger.d("not allowed to send log. methodName: ${Thread.currentThread().stackTrace[2].methodName}")
            return
        }
        // Setters run before sending. A null optional argument leaves its key unset instead of
        // writing a null value.
        setStatus(status)
        setId(id)
        setProtocol(protocol)
        setFileType(fileType)
        setFileSize(fileSize)
        setResize(resize)
        setC2paSign(c2paSign)
        setC2paTimestamp(c2psTimestamp)
        setErrorDescription(errorDescription)
        SdpLogManager.sendActionLog(this)
    }

    private fun setStatus(status: EnumCustomActionStatus) =
        setObject(ActionUploadKeys.STATUS.keyName(), status.state)
    private fun setId(id: String) =
        setObject(ActionUploadKeys.ID.keyName(), id)
    private fun setProtocol(protocol: EnumFtpProtocol) =
        setObject(ActionUploadKeys.PROTOCOL.keyName(), protocol.toString())
    private fun setFileType(fileType: EnumCustomActionFileType) =
        setObject(ActionUploadKeys.FILE_TYPE.keyName(), fileType.fileType)
    private fun setFileSize(fileSize: Long) =
        setObject(ActionUploadKeys.FILE_SIZE.keyName(), fileSize)
    private fun setResize(resize: Boolean) =
        setObject(ActionUploadKeys.RESIZE.keyName(), resize)
    private fun setC2paSign(c2paSign: EnumC2paSign?) =
        c2paSign?.let { setObject(ActionUploadKeys.C2PA_SIGN.keyName(), it.c2paSign) }
    private fun setC2paTimestamp(c2psTimestamp: Boolean?) =
        c2psTimestamp?.let { setObject(ActionUploadKeys.C2PA_TIMESTAMP.keyName(), it) }
    private fun setErrorDescription(errorDescription: EnumUploadErrorDescription?) =
        errorDescription?.let { setObject(ActionUploadKeys.ERROR_DESCRIPTION.keyName(), it.description) }
    /**
     * Type id and name both come from the UPLOAD entry, which ties this record to that action
     * type.
     */
    override fun getActionTypeId(): Int = EnumCustomActionType.UPLOAD.typeId

    override fun getActionTypeName(): String = EnumCustomActionType.UPLOAD.typeName

    companion object {
        /**
         * The boolean is true for the six fields sendLog always sets and false for the three it
         * may skip. Strings carry the bounds 0 and 200, and file size carries 0 and
         * Long.MAX_VALUE.
         */
        private val RESTRICTION = arrayOf<CSXActionLogField.Restriction>(
            CSXActionLogField.RestrictionString(ActionUploadKeys.STATUS, true, null, 0, 200),
            CSXActionLogField.RestrictionString(ActionUploadKeys.ID, true, null, 0, 200),
            CSXActionLogField.RestrictionString(ActionUploadKeys.PROTOCOL, true, null, 0, 200),
            CSXActionLogField.RestrictionString(ActionUploadKeys.FILE_TYPE, true, null, 0, 200),
            CSXActionLogField.RestrictionLong(ActionUploadKeys.FILE_SIZE, true, 0, Long.MAX_VALUE),
            CSXActionLogField.RestrictionBoolean(ActionUploadKeys.RESIZE, true),
            CSXActionLogField.RestrictionString(ActionUploadKeys.C2PA_SIGN, false, null, 0, 200),
            CSXActionLogField.RestrictionBoolean(ActionUploadKeys.C2PA_TIMESTAMP, false),
            CSXActionLogField.RestrictionString(ActionUploadKeys.ERROR_DESCRIPTION, false, null, 0, 200)
        )
    }
}
