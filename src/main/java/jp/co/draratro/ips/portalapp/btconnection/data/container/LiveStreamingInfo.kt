package jp.co.draratro.ips.portalapp.btconnection.data.container

import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.AutoPowerOffTempData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.ImageQualityData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.LiveStreamingUrlData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.VideoDeliveryRecordData

/**
 * @property imageQuality Image Quality.
 * @property videoDeliveryRecord Video Delivery Record.
 * @property autoPowerOffTemp Auto Power Off Temp.
 * @property liveStreamingUrl Live Streaming Url.
 */
class LiveStreamingInfo {
    /**
     * All four start null; clear() returns the instance to this same state.
     */
    var imageQuality: ImageQualityData? = null
    var videoDeliveryRecord: VideoDeliveryRecordData? = null
    var autoPowerOffTemp: AutoPowerOffTempData? = null
    var liveStreamingUrl: LiveStreamingUrlData? = null
    /**
     * Clear properties.
     */
    fun clear() {
        // Resets every property so the object can be reused; afterwards it matches a freshly built
        // instance.
        this.imageQuality = null
        this.videoDeliveryRecord = null
        this.autoPowerOffTemp = null
        this.liveStreamingUrl = null
    }
}
