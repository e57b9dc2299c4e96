/*
 * Reads the device's DID.XML, either from a string or fetched from a URL. From it, this class
 * records the model name and server version through DeviceInfo, plus the two PTP support flags.
 * Both entry points feed the same stream parser, which finds X_DigitalImagingDeviceInfo and
 * descends into X_DeviceInfo and X_PTP_Information with one shared pull parser; each nested reader
 * returns at its element's end tag. isAvailable is set only when a model name came out, and
 * isContentsTransferAvailable combines it with the version and flags to decide whether content
 * transfer is possible.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb.device.did

import android.util.Xml
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.nio.charset.StandardCharsets
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import jp.co.draratro.ips.portalapp.wificonnection.EnumNetwork
import jp.co.draratro.ips.portalapp.wificonnection.NetworkUtil
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * DMSのddを扱うクラスです．
 */
class DigitalImagingDescription {
    /**
     * [DeviceInfo.DEVICE_INFO]をもちます．<br></br>
     * デバイス固有の情報<br></br>
     * モデル名，レンズモデル名，サーバータイプなどをもちます．
     */
    private val mDeviceInfo = DeviceInfo(this)

    /**
     * Stays UNKNOWN unless an X_PTP_MediaServerSupport element is read. Only ENABLE counts as
     * supported.
     */
    private var mMediaServerSupport = EnumMediaServerSupport.UNKNOWN

    /**
     * Same rule for X_PTP_ContentsTransferSupport: absent, empty or unrecognised text leaves a
     * value other than ENABLE.
     */
    private var mContentsTransferSupport = EnumContentsTransferSupport.UNKNOWN

    /**
     * Either entry point sets this true once a model name is present, and nothing sets it false,
     * so a later failed parse keeps an earlier true.
     */
    var isAvailable = false
        private set

    /**
     * The string is encoded as UTF-8 bytes to match the UTF-8 encoding the stream parser is given.
     */
    fun parseXml(content: String) {
        try {
            val inStream = ByteArrayInputStream(
                    content.toByteArray(StandardCharsets.UTF_8))
            inStream.use {
                parse(it)
                // モデル名 必須項目のためINVALID判定条件とする
                if (null != mDeviceInfo.modelName) {
                    isAvailable = true
                }
            }

        } catch (e: IOException) {
            AdbAssert.shouldNeverReachHere(e)
        }

    }

    /**
     * 指定されたURLからDID.XMLを取得して解析します．
     *
     * @param url 参照の場所を指すURLです．
     */
    fun parse(url: String) {
        // Runs on the calling thread and blocks while the connection is opened and the body is
        // read.
        AdbLog.trace(url)

        try {
            // A malformed URL throws here. Like any other exception in this method, it is reported
            // through the assertion and leaves isAvailable unchanged.
            val locationUrl = URL(url)

            AdbLog.trace("SSDP - connect DID.XML started")

            val connection = NetworkUtil.openConnection(EnumNetwork.P2P, locationUrl)

            // A null connection ends the call early without parsing, leaving isAvailable
            // unchanged.
            if (!AdbAssert.isNotNull(connection, "URLConnection")) {
                return
            }

            AdbLog.trace("SSDP - read DID.XML started")

            val inputStream = connection!!.inputStream

            // The stream parser closes this input stream when it finishes.
            parse(inputStream)

            AdbLog.trace("SSDP - read DID.XML finished")

            if (null != mDeviceInfo.modelName) {
                isAvailable = true
            }

        } catch (e: Exception) {
            AdbAssert.shouldNeverReachHere(e)
        }

    }

    private val isMediaServerSupportEnabled: Boolean
        get() = mMediaServerSupport == EnumMediaServerSupport.ENABLE

    private val isContentsTransferSupportEnabled: Boolean
        get() = mContentsTransferSupport == EnumContentsTransferSupport.ENABLE

    /**
     * 検出した機器がコンテンツ転送が可能な機器であることを判別するためのチェックを行います。<br></br>
     * 正しい判定を行うためには、対象機器のDIDXmlを対象機器を検出後に取得している必要があります。<br></br>
     *
     * @return 接続する端末がコンテンツ転送機能をサポートしている場合、またはDIDXmlが未取得の場合、trueを返します。<br></br>
     * 上記以外の場合は、falseを返します
     */
    fun isContentsTransferAvailable(): Boolean {
        AdbLog.trace("isAvailable()=$isAvailable")

        // Before a successful parse it answers true, so a device whose DID.XML was never read, or
        // had no model name, is treated as able to transfer.
        if (!isAvailable) {
            return true
        }

        // Version 4.0 or above needs ContentsTransferSupport Enable. Otherwise, version 3.0 or
        // above plus MediaServerSupport Enable is needed. For example, 3.5 with media Enable gives
        // true; 4.0 with contents Disable gives false even if media is Enable; 2.0 gives false.
        return if (mDeviceInfo.isRemoteControlWithTransferModeSupported) {
            isContentsTransferSupportEnabled
        } else {
            mDeviceInfo.isIntegrationServerType && isMediaServerSupportEnabled
        }

    }

    /**
     * ディバイス情報を取得します．<br></br>
     * ディバイス情報は，DID.XMLに記述されています．
     *
     * @return mDeviceInfoを返します．<br></br>
     */
    val deviceInfo: DeviceInfo
        get() = mDeviceInfo

    /**
     * ディジタル情報のサーバのxmlを解析します．<br></br>
     *
     * @param inputStream ストリーム情報から解析します．
     */
    private fun parse(inputStream: InputStream) {
        // Scans the whole document. Each X_DigitalImagingDeviceInfo start tag hands the shared
        // parser to the nested reader, which returns at the element's end tag, and scanning then
        // resumes after it.
        val pullParser = Xml.newPullParser()
        try {
            // use closes the stream even when parsing fails. Parse errors are caught inside the
            // block, and the outer catch covers an error raised while closing.
            inputStream.use { xml ->
                try {
                    pullParser.setInput(xml,
                            "UTF-8") // NON-NLS
                    var type = pullParser.eventType
                    var name: String?

                    while (type != XmlPullParser.END_DOCUMENT) {
                        if (type == XmlPullParser.START_TAG) {
                            name = pullParser.name

                            if ("X_DigitalImagingDeviceInfo" == name) { // NON-NLS
                                verbose(pullParser)
                                parseDigitalImagingDeviceInfo(pullParser)
                            }

                        }

                        type = pullParser.next()
                    }
                } catch (e: XmlPullParserException) {
                    AdbAssert.shouldNeverReachHere(e)
                } catch (e: IOException) {
                    AdbAssert.shouldNeverReachHere(e)
                }

            }
        } catch (e: IOException) {
            AdbAssert.shouldNeverReachHere(e)
        }

    }

    /**
     * 開始要素のログ表示です．
     *
     * @param p ひとつの要素をもちます．
     */
    fun verbose(p: XmlPullParser) {
        val tag = p.name

        // namespaceをのぞいてタグだけ
        if (tag == null) {
            // Returning here keeps text and document events, which have no name, out of the log.
            return
        }
        AdbLog.information("<$tag>")

    }

    /**
     * 開始要素または終了要素のログ表示です．
     *
     * @param type [org.xmlpull.v1.XmlPullParser] の定数
     * @param p    ひとつの要素をもちます．
     */
    fun verbose(type: Int, p: XmlPullParser) {
        val tag = p.name

        // namespaceをのぞいてタグだけ
        if (tag == null) {
            return
        }
        // Start tags log as <tag and end tags as a space plus tag>. Any other named event logs
        // nothing.
        if (XmlPullParser.START_TAG == type) {
            AdbLog.information("<$tag")
        } else if (XmlPullParser.END_TAG == type) {
            AdbLog.information(" $tag>")
        }
    }

    /**
     * "X_DigitalImagingDeviceInfo" タグ内の情報を解析します．
     *
     * @param p サーバのDID.XMLを読み取るパーサーです．
     */
    private fun parseDigitalImagingDeviceInfo(p: XmlPullParser) {
        AdbLog.trace()
        try {
            // Starts from the current event, the X_DigitalImagingDeviceInfo start tag, and stops
            // at that element's end tag or at the end of the document.
            var type = p.eventType
            var name: String?

            while (type != XmlPullParser.END_DOCUMENT) {
                verbose(p)
                name = p.name

                if (type == XmlPullParser.START_TAG) {
                    if (DeviceInfo.DEVICE_INFO == name) {
                        // DeviceInfo.parse returns with the parser on the X_DeviceInfo end tag, so
                        // the next() below continues after that element.
                        mDeviceInfo.parse(p)

                    } else if (TAG_PTP_INFORMATION == name) {
                        // Likewise returns on the X_PTP_Information end tag.
                        parsePtpInformation(p)
                    }

                } else if (type == XmlPullParser.END_TAG
                        && TAG_DIGITAL_IMAGING_DEVICE_INFO == name) {
                    break
                }
                type = p.next()
            }
        } catch (e: XmlPullParserException) {
            AdbAssert.shouldNeverReachHere(e)
        } catch (e: IOException) {
            AdbAssert.shouldNeverReachHere(e)
        }

    }

    private fun parsePtpInformation(parser: XmlPullParser) {
        AdbLog.trace()

        try {
            // Starts at the X_PTP_Information start tag and reads until its end tag. Each flag's
            // text goes through its enum's parse, so empty or unknown text becomes UNKNOWN.
            var type = parser.eventType
            var name: String?

            while (type != XmlPullParser.END_DOCUMENT) {
                verbose(parser)
                name = parser.name

                if (type == XmlPullParser.START_TAG) {
                    if (TAG_MEDIA_SERVER_SUPPORT == name) {
                        val tmpmMediaServerSupportString = parser.nextText()
                        // A repeated flag tag overwrites the earlier value.
                        mMediaServerSupport = EnumMediaServerSupport.parse(tmpmMediaServerSupportString)

                    } else if (TAG_CONTENTS_TRANSFER_SUPPORT == name) {
                        val tmpContentsTransferSupportString = parser.nextText()
                        mContentsTransferSupport = EnumContentsTransferSupport.parse(tmpContentsTransferSupportString)
                    }

                } else if (type == XmlPullParser.END_TAG
                        && TAG_PTP_INFORMATION == name) {
                    verbose(parser)
                    AdbLog.verbose("mMediaServerSupport: $mMediaServerSupport"
                            + ", mContentsTransferSupport: " + mContentsTransferSupport)
                    break
                }

                type = parser.next()
            }
        } catch (e: XmlPullParserException) {
            AdbAssert.shouldNeverReachHere(e)
        } catch (e: IOException) {
            AdbAssert.shouldNeverReachHere(e)
        }

    }

    /**
     * Local tag names. The X_DigitalImagingDeviceInfo value is also written as a literal in the
     * stream parser, so both places must change together.
     */
    companion object {

        /** [.parseDigitalImagingDeviceInfo]で使用する */
        private const val TAG_DIGITAL_IMAGING_DEVICE_INFO = "X_DigitalImagingDeviceInfo" // NON-NLS

        /** [.parsePtpInformation] で使用する */
        private const val TAG_PTP_INFORMATION = "X_PTP_Information" // NON-NLS

        /** [.parsePtpInformation] で使用する */
        private const val TAG_MEDIA_SERVER_SUPPORT = "X_PTP_MediaServerSupport" // NON-NLS

        /** [.parsePtpInformation] で使用する */
        private const val TAG_CONTENTS_TRANSFER_SUPPORT = "X_PTP_ContentsTransferSupport" // NON-NLS
    }

}
