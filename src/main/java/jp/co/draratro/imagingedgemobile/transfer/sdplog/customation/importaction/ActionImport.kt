/*
 * Builds and sends one Import action-log record. sendLog first checks with SdpLogManager whether
 * logging is allowed, then writes each field into this action under its key from ActionImportKeys,
 * and finally hands the action to SdpLogManager.sendActionLog. RESTRICTION declares the allowed
 * fields and their bounds to the ActionLog base class. The file size is attached only for End
 * records and for Error records whose method is not FTP.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.importaction

import com.draratro.csx.bda.actionlog.format.ActionLog
import com.draratro.csx.bda.actionlog.format.CSXActionLogField

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionFileType
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionStatus
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionType

/**
 * class for action log (Import)
 */
class ActionImport : ActionLog.Action<ActionImport>(RESTRICTION) {
    companion object {
        /**
         * Each key has one entry here. The Boolean is true only for status, id, method and
         * fileType, the four values sendLog always sets. Strings are bounded by 0 and 200, and the
         * file size by 0 and Long.MAX_VALUE.
         */
        private val RESTRICTION: Array<CSXActionLogField.Restriction?> = arrayOf<CSXActionLogField.Restriction?>(
            CSXActionLogField.RestrictionString(ActionImportKeys.STATUS, true, null, 0, 200),
            CSXActionLogField.RestrictionString(ActionImportKeys.ID, true, null, 0, 200),
            CSXActionLogField.RestrictionString(ActionImportKeys.METHOD, true, null, 0, 200),
            CSXActionLogField.RestrictionString(ActionImportKeys.FILE_TYPE, true, null, 0, 200),
            CSXActionLogField.RestrictionLong(ActionImportKeys.FILE_SIZE, false, 0, Long.MAX_VALUE),
            CSXActionLogField.RestrictionString(ActionImportKeys.MODEL_NAME, false, null, 0, 200),
            CSXActionLogField.RestrictionString(ActionImportKeys.LENS_MODEL, false, null, 0, 200),
            CSXActionLogField.RestrictionString(ActionImportKeys.C2PA_STATUS, false, null, 0, 200),
            CSXActionLogField.RestrictionString(ActionImportKeys.ERROR_DESCRIPTION, false, null, 0, 200)
        )
    }

    /**
     * Clone object.
     */
    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        // Cloning is delegated entirely to the ActionLog.Action base class.
        return super.clone()
    }

    /**
     * Send call of action log (Import)
     *
     * @param status
     * @param id
     * @param method
     * @param fileType
     * @param fileSize
     * @param modelName
     * @param lensModel
     * @param c2paStatus
     * @param errorDescription
     */
    fun sendLog(
        status: EnumCustomActionStatus, id: String, method: EnumMethod, fileType: EnumCustomActionFileType,
        fileSize: Long? = null, modelName: String? = null, lensModel: String? = null,
        c2paStatus: EnumC2paStatus? = null, errorDescription: EnumImportErrorDescription? = null
    ) {
        // When sending is not allowed, nothing is set on this action and nothing is sent.
        if (!SdpLogManager.isAllowedToSendLog()) {
            // Logs the name of a method taken from the current thread's stack trace, so the
            // skipped call can be traced.
            DebugLogger.d("not allowed to send log. methodName: " + Thread.currentThread().stackTrace[2].methodName)
            return
        }

        // Fields are written onto this instance. The optional setters write nothing for null
        // arguments, and the migration utility creates a new ActionImport for every call.
        setStatus(status)
        setId(id)
        setMethod(method)
        setFileType(fileType)
        // For example, a Start record never includes the size, even when a size is passed in.
        if (isNeedFileSize(status, method)) {
            setFileSize(fileSize)
        }
        setModelName(modelName)
        setLensModel(lensModel)
        setC2paStatus(c2paStatus)
        setErrorDescription(errorDescription)

        SdpLogManager.sendActionLog(this)
    }

    /**
     * need for fileSize or not.
     *
     * @param status
     * @param method
     * @return
     */
    private fun isNeedFileSize(status: EnumCustomActionStatus, method: EnumMethod): Boolean {
        // fileSize is unnecessary
        // if status is error and method is ftp upload error
        return if (status == EnumCustomActionStatus.END) {
            // The result is true for END. It is also true for ERROR when method.isFtp is false.
            // Every other combination gives false, for example ERROR with an FTP method, or START.
            true
        } else status == EnumCustomActionStatus.ERROR && !method.isFtp
    }

    private fun setStatus(status: EnumCustomActionStatus) {
        setObject(ActionImportKeys.STATUS.keyName(), status.state)
    }

    private fun setId(id: String) {
        setObject(ActionImportKeys.ID.keyName(), id)
    }

    private fun setMethod(method: EnumMethod) {
        setObject(ActionImportKeys.METHOD.keyName(), method.method)
    }

    private fun setFileType(fileType: EnumCustomActionFileType?) {
        // The parameter is nullable, but sendLog always passes a non-null type.
        setObject(ActionImportKeys.FILE_TYPE.keyName(), fileType?.fileType)
    }

    private fun setFileSize(fileSize: Long?) {
        // A null size adds no fileSize entry to the record.
        if (fileSize != null) {
            val ai = setObject(ActionImportKeys.FILE_SIZE.keyName(), fileSize)
        }
    }

    private fun setModelName(modelName: String?) {
        if (modelName != null) {
            val ai = setObject(ActionImportKeys.MODEL_NAME.keyName(), modelName)
        }
    }

    private fun setLensModel(lensModel: String?) {
        if (lensModel != null) {
            val ai = setObject(ActionImportKeys.LENS_MODEL.keyName(), lensModel)
        }
    }

    private fun setC2paStatus(status: EnumC2paStatus?) {
        if (status != null) {
            val ai = setObject(ActionImportKeys.C2PA_STATUS.keyName(), status.c2paStatus)
        }
    }

    private fun setErrorDescription(errorDescription: EnumImportErrorDescription?) {
        if (errorDescription != null) {
            val ai = setObject(ActionImportKeys.ERROR_DESCRIPTION.keyName(), errorDescription.description)
        }
    }

    /**
     * The IMPORT id and name from EnumCustomActionType identify these records as import actions.
     */
    override fun getActionTypeId(): Int {
        return EnumCustomActionType.IMPORT.typeId
    }

    override fun getActionTypeName(): String {
        return EnumCustomActionType.IMPORT.typeName
    }

    /**
     * ActionImport log keys
     *
     */
    private enum class ActionImportKeys(private val keyName: String) : CSXActionLogField.Key {
        /**
         * These strings are the field names written into the sent log.
         */
        STATUS("status"),
        ID("id"),
        METHOD("method"),
        FILE_TYPE("fileType"),
        FILE_SIZE("fileSize"),
        MODEL_NAME("modelName"),
        LENS_MODEL("lensModel"),
        C2PA_STATUS("c2paStatus"),
        ERROR_DESCRIPTION("errorDescription");

        override fun keyName(): String {
            return keyName
        }
    }
}
