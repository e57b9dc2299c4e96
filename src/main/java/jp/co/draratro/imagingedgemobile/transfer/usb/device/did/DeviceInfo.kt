/*
 * Holds the model name and server version read from the X_DeviceInfo element of the document that
 * DigitalImagingDescription parses, and turns the version into two capability checks. parse
 * receives the shared pull parser already positioned at that element and consumes events up to its
 * end tag, so the caller can carry on from there. The other recognised fields are only logged. The
 * owning DigitalImagingDescription is passed in so that its verbose helper logs each recognised
 * tag.
 */
package jp.co.draratro.imagingedgemobile.transfer.usb.device.did

import android.text.TextUtils
import java.io.IOException
import jp.co.draratro.ips.portalapp.common.log.AdbAssert
import jp.co.draratro.ips.portalapp.common.log.AdbLog
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * デポジトリ デバイス固有の情報をもつクラスです．
 */
class DeviceInfo(private val mDid: DigitalImagingDescription) {

    /**
     * 検出したサーバのバージョンをもちます．<br></br>
     */
    var serverVersion = "0.0"
        /**
         * Starts at 0.0, which makes both version checks false until an X_ServerVersion element is
         * read. Only parse writes it.
         */
        private set


    /** モデル名 */
    var modelName: String? = null
        /**
         * Stays null when no X_ModelName element is read. DigitalImagingDescription then leaves
         * its isAvailable false.
         */
        private set


    /**
     * Remote ControlにWifiで接続し、Transfer Modeで動作する端末かどうかを返します.<br></br>
     *
     * @return 　true/接続する端末がRemote Controlに属するとき　false/接続する端末がIntegration Serverに属するとき
     */
    val isRemoteControlWithTransferModeSupported: Boolean
        get() {
            AdbLog.trace(serverVersion)
            // Compares the version as a decimal number: 4.0 or above gives true, 3.5 gives false.
            // Empty text gives false, and non-numeric text also gives false, after an assertion.
            return try {
                if (TextUtils.isEmpty(serverVersion)) {
                    false
                } else serverVersion.toDouble() >= 4.0

            } catch (e: NumberFormatException) {
                AdbAssert.shouldNeverReachHere(e)
                false
            }

        }

    /**
     * サーバーがIntegration Serverかどうかを返します.
     *
     * @return 対応している場合は、trueを返します。
     */
    val isIntegrationServerType: Boolean
        get() {
            AdbLog.trace(serverVersion)

            // The threshold is 3.0, so 3.5 passes here but fails the transfer-mode check, while
            // 4.0 passes both. DigitalImagingDescription consults this only when that other check
            // is false.
            return try {
                if (TextUtils.isEmpty(serverVersion)) {
                    false
                } else serverVersion.toDouble() >= 3.0

            } catch (e: NumberFormatException) {
                AdbAssert.shouldNeverReachHere(e)
                false
            }

        }

    /**
     * Expects the parser at or inside X_DeviceInfo and reads from the current event onward. It
     * stops on the X_DeviceInfo end tag or at the end of the document and leaves the parser there
     * for the caller.
     */
    fun parse(xmlPullParser: XmlPullParser) {
        val parser = xmlPullParser
        AdbLog.trace()
        try {
            var type = parser.eventType
            var name: String?
            while (type != XmlPullParser.END_DOCUMENT) {
                // Read before the when because the end-tag branch also needs it. For text events
                // it is null.
                name = parser.name
                when (type) {
                    // Each branch logs the tag first. nextText then reads the element text and
                    // leaves the parser on that element's end tag.
                    XmlPullParser.START_TAG -> if (name != null) {
                        when (name) {
                            LENS_MODEL_NUMBER -> {
                                mDid.verbose(parser)
                                AdbLog.verbose("+ lensModelNumber: " + parser.nextText())
                            }

                            MODEL_NAME -> {
                                mDid.verbose(parser)
                                // A repeated X_ModelName overwrites the earlier value, so the last
                                // one wins.
                                modelName = parser.nextText()
                                AdbLog.verbose("+ modelName: $modelName")
                            }

                            LENS_FIRMWARE_VERSION -> {
                                mDid.verbose(parser)
                                AdbLog.verbose("+ lensFirmwareVersion: " + parser.nextText())
                            }

                            SERVER_TYPE -> {
                                mDid.verbose(parser)
                                AdbLog.verbose("+ serverType: " + parser.nextText())
                            }

                            CATEGORY -> {
                                mDid.verbose(parser)
                                AdbLog.verbose("+ category: " + parser.nextText())
                            }

                            SERVER_VERSION -> {
                                mDid.verbose(parser)
                                // The same last-one-wins rule applies here. The raw text is kept,
                                // and the version checks convert it each time they are read.
                                serverVersion = parser.nextText()
                                AdbLog.verbose("+ serverVersion: $serverVersion")
                            }

                            LENS_MODEL_NAME -> {
                                mDid.verbose(parser)
                                AdbLog.verbose("+ lensModelName: " + parser.nextText())
                            }

                            FIRMWARE_VERSION -> {
                                mDid.verbose(parser)
                                AdbLog.verbose("+ firmwareVersion: " + parser.nextText())
                            }
                        }
                    }

                    // The loop ends only on the closing X_DeviceInfo tag. Other end tags fall
                    // through to next().
                    XmlPullParser.END_TAG -> if (DEVICE_INFO == name) {
                        mDid.verbose(type, parser)
                        break
                    }
                }
                type = parser.next()
            }
        } catch (e: XmlPullParserException) {
            // Parser and I/O errors are reported through the assertion and end parsing. Fields
            // read before the error keep their values.
            AdbAssert.shouldNeverReachHere(e)
        } catch (e: IOException) {
            AdbAssert.shouldNeverReachHere(e)
        }

    }

    companion object {
        /**
         * ルート要素名のprifix
         */
        var DEVICE_INFO = "X_DeviceInfo"

        /**
         * Local names of the child elements of X_DeviceInfo. Only the model name and server
         * version are stored.
         */
        private const val LENS_MODEL_NUMBER = "X_LensModelNumber" // NON-NLS
        private const val MODEL_NAME = "X_ModelName" // NON-NLS
        private const val LENS_FIRMWARE_VERSION = "X_LensFirmwareVersion" // NON-NLS
        private const val SERVER_TYPE = "X_ServerType" // NON-NLS
        private const val CATEGORY = "X_Category" // NON-NLS
        private const val SERVER_VERSION = "X_ServerVersion" // NON-NLS
        private const val LENS_MODEL_NAME = "X_LensModelName" // NON-NLS
        private const val FIRMWARE_VERSION = "X_FirmwareVersion" // NON-NLS
    }

}
