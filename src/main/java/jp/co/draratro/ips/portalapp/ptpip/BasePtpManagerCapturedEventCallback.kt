/*
 * Handles a received capture event by writing a verbose performance log line and ignoring the
 * event parameters.
 */
package jp.co.draratro.ips.portalapp.ptpip

import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver

class BasePtpManagerCapturedEventCallback : IEventReceiver.IEventReceiverCallback {
    override fun onEventReceived(parameters: List<Int>) {
        AdbLog.verbose(AdbLog.TAG_PERFORMANCE_MEASURE, "received capture event")
    }
}
