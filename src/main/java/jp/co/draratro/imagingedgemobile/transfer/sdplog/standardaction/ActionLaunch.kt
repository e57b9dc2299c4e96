package jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction

import com.draratro.csx.bda.actionlog.format.CSXActionLog

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionType

/**
 * Class to define the action when launching the application
 */
class ActionLaunch : CSXActionLog.Launch() {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Send action log when launching the application
     */
    fun sendLog() {
        // When sending is not allowed, the launch time is not recorded either.
        if (!SdpLogManager.isAllowedToSendLog()) {
            DebugLogger.d("not allowed to send log. methodName: ${Thread.currentThread().stackTrace[2].methodName}")
            return
        }

        // ActionTerminate subtracts this value from its own current time to get the session
        // duration.
        SdpLogManager.mLaunchTime = System.currentTimeMillis()

        SdpLogManager.sendActionLog(this)
    }

    /**
     * Action type name definition to show on BDA server
     */
    override fun getActionTypeName(): String {
        return EnumCustomActionType.LAUNCH.typeName
    }
}
