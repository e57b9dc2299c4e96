/*
 * Records a screen view action log for a given screen, tagging it with the screen's name before
 * handing it to SdpLogManager. Which check gates the send depends on the screen. MAIN_VIEW is
 * checked only against the unsupported-region test, and every other screen only against
 * SdpLogManager.isAllowedToSendLog.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction

import com.draratro.csx.bda.actionlog.format.CSXActionLog

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import jp.co.draratro.imagingedgemobile.transfer.sdplog.customation.EnumCustomActionType

/**
 * Class to define the action in screen view
 */
class ActionScreenView : CSXActionLog.ScreenView() {

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Send action log in screen view
     */
    fun sendLog(screenView: EnumActionScreenView) {
        // check allowed to send log
        if (screenView == EnumActionScreenView.MAIN_VIEW) {
            // MAIN_VIEW skips isAllowedToSendLog, so it is still logged when that check would
            // block other screens, as long as the selected region is supported.
            if (SupportCountryUtil.isUnSupportUserSelectRegion()) {
                DebugLogger.d("not allowed to send log. methodName: ${Thread.currentThread().stackTrace[2].methodName}")
                return
            }
        } else {
            if (!SdpLogManager.isAllowedToSendLog()) {
                DebugLogger.d("not allowed to send log. methodName: ${Thread.currentThread().stackTrace[2].methodName}")
                return
            }
        }

        // The screen name must be set before sending, because this object itself is the log that
        // gets sent.
        setContainerScreenName(screenView.screenName)

        SdpLogManager.sendActionLog(this)
    }

    /**
     * Definition for action type name to show on BDA server
     */
    override fun getActionTypeName(): String {
        return EnumCustomActionType.VIEW_SCREEN.typeName
    }
}
