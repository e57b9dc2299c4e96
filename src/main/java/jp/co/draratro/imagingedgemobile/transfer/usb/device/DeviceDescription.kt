/*
 * Reads a UPnP device description held in a string with a pull parser, logs a few device fields,
 * and looks for the service whose type equals the DigitalImaging constant. When that service has
 * an SCPDURL, the URL is resolved against the base URL field and passed to the held
 * DigitalImagingDescription, which fetches and parses it. Callers then read the result through
 * digitalImagingDescription. isAvailable turns true only after parse walks to the end of the
 * document without a parser or I/O exception.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb.device

import android.text.TextUtils
import java.io.IOException
import java.io.Reader
import java.io.StringReader
import jp.co.draratro.imagingedgemobile.transfer.usb.device.did.DigitalImagingDescription
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Class that holds a UPnP device description.
 */
class DeviceDescription {

    /**
     * SCPDURLの基準となるURLです．
     */
    private val dDUrl = ""

    /**
     * ddクラスヘの参照をもちます。
     */
    private val mDidXml = DigitalImagingDescription()

    /**
     * False until a parse call reaches the end of the document. A call that ends in an exception
     * leaves it at its previous value.
     */
    var isAvailable = false
        private set

    /**
     * Returns the same held instance every time, so whatever the SCPDURL step parsed into it is
     * visible here. Until then it keeps its default state, with isAvailable false.
     */
    val digitalImagingDescription: DigitalImagingDescription
        get() = mDidXml

    init {
        AdbLog.trace("NULL OBJECT")
    }

    fun parse(xml: String?) {
        parseXml(StringReader(xml))
    }

    private fun parseXml(reader: Reader) {
        try {
            val factory = XmlPullParserFactory.newInstance()
            // With namespace awareness, parser.name is the local tag name without a prefix, so the
            // constants below match whatever prefix the description uses.
            factory.isNamespaceAware = true

            val parser = factory.newPullParser()
            parser.setInput(reader)

            var type = parser.eventType
            var nodeName: String?

            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    nodeName = parser.name
                    AdbLog.debug("nodeName = $nodeName")

                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the next() at the bottom of the loop moves past the whole element.
                    if (LIVE_VIEW_URL == nodeName) {
                        AdbLog.debug("nodeText = " + parser.nextText())
                    } else if (FRIENDLY_NAME == nodeName) {
                        AdbLog.debug("nodeText = " + parser.nextText())
                    } else if (UDN == nodeName) {
                        AdbLog.debug("nodeText = " + parser.nextText())
                    } else if (SERVICE_TYPE == nodeName) {
                        var nodeText = parser.nextText()
                        AdbLog.debug("nodeText = $nodeText")
                        // Only the exact DigitalImaging service type string starts the inner scan.
                        // Any other service type is logged and skipped.
                        if (SERVICE_TYPE_DIGITAL_IMAGING == nodeText) {
                            AdbLog.information("SERVICE_TYPE_DIGITAL_IMAGING is found")

                            // Scans forward inside the current service element for its SCPDURL. It
                            // stops at the service end tag, at the end of the document, or once an
                            // SCPDURL has been handled, so an SCPDURL of a different service is
                            // not picked up.
                            do {
                                type = parser.next()
                                if (type == XmlPullParser.END_DOCUMENT) {
                                    break
                                }

                                if (type == XmlPullParser.START_TAG && SCPDURL == parser.name) {
                                    nodeText = parser.nextText()
                                    // With an empty base URL there is nothing to resolve against,
                                    // so the scan stops without a fetch.
                                    if (TextUtils.isEmpty(dDUrl)) {
                                        break
                                    }
                                    // Keeps the base up to, but not including, its last slash and
                                    // appends the SCPDURL text. For example, base a/b/dd.xml with
                                    // SCPDURL /did.xml gives a/b/did.xml.
                                    val absoluteUrl = dDUrl.substring(0, dDUrl.lastIndexOf('/')) + nodeText
                                    AdbLog.information("SERVICE_TYPE_DIGITAL_IMAGING is found / $absoluteUrl")
                                    // The fetch and parse run synchronously inside this call, so
                                    // their network time adds to parse.
                                    mDidXml.parse(absoluteUrl)
                                    break
                                }
                            } while (type != XmlPullParser.END_TAG || SERVICE != parser.name)
                        }
                    } else if (MODEL_NAME == nodeName) {
                        AdbLog.debug("nodeText = " + parser.nextText())
                    }
                }
                // After the inner scan, this continues from wherever that scan stopped, so the
                // outer loop resumes with the elements that follow.
                type = parser.next()
            }
            // Reached only when the whole document was read without exception. Exceptions jump to
            // the catch blocks below and skip this line.
            isAvailable = true

        } catch (e: XmlPullParserException) {
            AdbAssert.shouldNeverReachHere(e)
        } catch (e: IOException) {
            AdbAssert.shouldNeverReachHere(e)
        }

    }

    /**
     * Tag names compared against the namespace-free local name. The last constant is the full
     * service type text matched against serviceType content.
     */
    companion object {
        private const val LIVE_VIEW_URL = "X_ScalarWebAPI_LiveView_URL"
        private const val FRIENDLY_NAME = "friendlyName"
        private const val MODEL_NAME = "modelName"
        private const val UDN = "UDN"
        private const val SERVICE_TYPE = "serviceType"
        private const val SCPDURL = "SCPDURL"
        private const val SERVICE = "service"
        private const val SERVICE_TYPE_DIGITAL_IMAGING = "urn:schemas-sony-com:service:DigitalImaging:1"
    }
}
