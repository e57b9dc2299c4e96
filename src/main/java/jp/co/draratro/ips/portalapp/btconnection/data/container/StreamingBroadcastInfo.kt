package jp.co.draratro.ips.portalapp.btconnection.data.container

import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.AbstractDiRxTxData
import jp.co.draratro.ips.portalapp.btconnection.data.dirxtx.LiveStreamingUrlData

/**
 *
 * StreamingBroadcastInfo base class.
 *
 * @property liveStreamingUrl LiveStreamingUrl object.
 */
abstract class StreamingBroadcastInfo(
    val liveStreamingUrl: LiveStreamingUrlData?,
): AbstractDiRxTxData
