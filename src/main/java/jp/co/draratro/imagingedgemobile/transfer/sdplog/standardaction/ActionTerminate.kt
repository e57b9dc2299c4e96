package jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction

import com.draratro.csx.bda.actionlog.format.CSXActionLog

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionType

/**
 * Class to define the action when terminating the application
 */
class ActionTerminate : CSXActionLog.Terminate() {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Send action log when terminating the application
     */
    fun sendLog() {
        if (!SdpLogManager.isAllowedToSendLog()) {
            DebugLogger.d("not allowed to send log. methodName: ${Thread.currentThread().stackTrace[2].methodName}")
            return
        }

        // Duration in milliseconds since ActionLaunch.sendLog stored mLaunchTime. For example,
        // launch at 1,000 and terminate at 61,000 gives 60,000. If no launch was recorded, the
        // result depends on whatever mLaunchTime already holds.
        setStd_duration(System.currentTimeMillis() - SdpLogManager.mLaunchTime)

        SdpLogManager.sendActionLog(this)
    }

    /**
     * Action type name definition to show on BDA server
     */
    override fun getActionTypeName(): String {
        return EnumCustomActionType.TERMINATE.typeName
    }
}
