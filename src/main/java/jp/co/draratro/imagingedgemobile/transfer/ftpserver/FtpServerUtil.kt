/*
 * Utility functions for the FTP server feature. The service is started and stopped through the
 * application instance, and the running state is read back from FtpServerService. getNicIpAddress
 * chooses the IP address the server should show: it reads the stored wireless type, scans the
 * network interfaces by name prefix into sorted name-to-address maps, and picks one entry. The
 * other functions check whether a network type is available, generate and check passwords, and
 * record imports in the shared history singleton, then broadcast an intent that carries the
 * result.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftpserver

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.text.TextUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.security.SecureRandom
import java.util.Enumeration
import java.util.TreeMap
import java.util.regex.Pattern
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.ImportingFilePathInfo
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryItem
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.history.FtpServerHistoryUtil

/**
 * Camera Bridge の Util
 */
object FtpServerUtil {

    /**
     * Lowercase pool for generated passwords. It leaves out l and o, the uppercase pool leaves out
     * I, L and O, and the digit pool leaves out 0 and 1, so the pools hold 24, 23 and 8
     * characters.
     */
    private const val CANDIDATE1 = "abcdefghijkmnpqrstuvwxyz"
    private const val CANDIDATE2 = "ABCDEFGHJKMNPQRSTUVWXYZ"
    private const val CANDIDATE3 = "23456789"
    /**
     * The first three characters come one from each pool; the remaining five come from the
     * combined 55-character pool.
     */
    private const val PASSWORD_LENGTH = 8
    /**
     * Interface name prefixes, matched with startsWith in getNicList. "wl" matches names such as
     * wlan0, and "ap" also matches names beginning with ap_br_wlan.
     */
    private const val NW_INTERFACE_NAME_WL = "wl"
    private const val NW_INTERFACE_NAME_SWL = "swl"
    private const val NW_INTERFACE_NAME_AP = "ap"
    private const val NW_INTERFACE_NAME_ET = "et"
    private const val NW_INTERFACE_NAME_RNDIS = "rndis"
    private const val NW_INTERFACE_AP_BR_WLAN = "ap_br_wlan"
    /**
     * Minimum length and the two patterns used by isValidPassword: at least one digit and at least
     * one ASCII letter must occur anywhere in the password.
     */
    private const val PASS_MINI = 8
    private const val PATTERN_1 = "[0-9]"
    private const val PATTERN_2 = "[a-zA-Z]"
    const val FTP_SERVER_HOME_DIR_NAME = "Temp"
    const val OTHER_MAKER_DIR_UUID = "77b0a2c6-7080-4bb7-91da-261a5d4da505"

    /**
     * Camera Bridge を有効化する
     *
     * @param isShownHeadsUp Headsup を実施するか否か
     */
    @JvmStatic
    fun startForService(isShownHeadsUp: Boolean) {
        // Starting is skipped when the service already runs. The heads-up flag is stored on the
        // application instance before startForegroundService is called.
        if (!isServiceStarted()) {
            val intent = Intent(ServalApplication.getInstance(), FtpServerService::class.java)
            ServalApplication.getInstance().setIsCameraBridgeHeadsUp(isShownHeadsUp)
            ServalApplication.getInstance().startForegroundService(intent)
        }
    }

    /**
     * Camera Bridge を無効化する
     */
    @JvmStatic
    fun stopForService() {
        // Stopping only happens while running, and the heads-up flag is cleared both in the intent
        // extra and on the application instance.
        if (isServiceStarted()) {
            val intent = Intent(ServalApplication.getInstance(), FtpServerService::class.java)
            intent.putExtra("IS_SHOWN_HEADS_UP", false)
            ServalApplication.getInstance().setIsCameraBridgeHeadsUp(false)
            ServalApplication.getInstance().stopService(intent)
        }
    }

    /**
     * Camera Bridge が有効化されているか否か
     *
     * @return 有効/無効
     */
    fun isServiceStarted(): Boolean {
        DebugLogger.d()
        return FtpServerService.isFtpServerStart()
    }

    /**
     * 現在有効なNWインタフェースのIPを取得し返す
     *
     * @return IPアドレス
     */
    @JvmStatic
    fun getNicIpAddress(): String? {
        // The choice follows the stored preference, not the currently active network. If no
        // interface with a matching prefix has a site-local address, the result is null.
        val targetType = FtpServerPreferenceUtil.getWirelessType()
        return when (targetType) {
            EnumWirelessType.WIRE_TYPE_TETHERING -> {
                // For tethering, the interface named by the soft AP system property is tried
                // first; an empty result falls back to prefix scanning.
                val tetheringIpAddress = getTetheringIpAddressFromProp()
                if (TextUtils.isEmpty(tetheringIpAddress)) {
                    // Prefixes are tried in the order swl, wl, ap_br_wlan, ap. The first one that
                    // finds anything wins, and the last name in that map is used: if swl finds
                    // nothing and wl finds wlan0 and wlan1, the address of wlan1 is returned.
                    getTetheringNicAddress(
                        getNicList(NW_INTERFACE_NAME_SWL),
                        getNicList(NW_INTERFACE_NAME_WL),
                        getNicList(NW_INTERFACE_AP_BR_WLAN),
                        getNicList(NW_INTERFACE_NAME_AP)
                    )
                } else {
                    tetheringIpAddress
                }
            }
            // Both Ethernet variants use the "et" prefix and take the alphabetically first
            // interface, so eth0 is chosen before eth1.
            EnumWirelessType.WIRE_TYPE_ETHERNET, EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING -> {
                getEthernetNicAddress(getNicList(NW_INTERFACE_NAME_ET))
            }
            EnumWirelessType.WIRE_TYPE_RNDIS -> {
                getEthernetNicAddress(getNicList(NW_INTERFACE_NAME_RNDIS))
            }
            else -> getWifiNicAddress(getNicList(NW_INTERFACE_NAME_WL), getNicList(NW_INTERFACE_NAME_SWL))
        }
    }

    /**
     * Returns the address of the alphabetically first interface in the map, or null when the map
     * is empty.
     */
    private fun getEthernetNicAddress(etMap: TreeMap<String, String>): String? {
        val etEntry = etMap.firstEntry()
        return if (etEntry != null) {
            val ipAddress = etEntry.value
            DebugLogger.d("IP: $ipAddress")
            ipAddress
        } else {
            null
        }
    }

    private fun getTetheringIpAddressFromProp(): String? {
        // The command output is used as an interface name prefix; a null or empty output skips the
        // lookup and gives null.
        findNameWithGetProp("getprop wifi.softap.interface")?.takeIf { it.isNotEmpty() }?.let {
            DebugLogger.d("getprop result: $it")
            val prop = getNicList(it)
            val prpFirst = prop.firstEntry()
            if (prpFirst != null) {
                return prpFirst.value
            }
        }
        return null
    }

    /**
     * Maps each interface whose name starts with startStr to its first site-local address. TreeMap
     * keeps the names sorted, so the firstEntry and lastEntry calls made by the callers choose by
     * name order. On SocketException, whatever was collected so far is returned, which may be
     * empty.
     */
    private fun getNicList(startStr: String): TreeMap<String, String> {
        val resTreeMap = TreeMap<String, String>()
        try {
            val enumeration = NetworkInterface.getNetworkInterfaces()
            while (enumeration.hasMoreElements()) {
                val networkInterface = enumeration.nextElement()
                // The address is looked up for every interface before the name check; interfaces
                // without a site-local address are dropped by the isEmpty test.
                val ipAddress = getIpAddress(networkInterface.inetAddresses)
                if (networkInterface.name.startsWith(startStr) && !TextUtils.isEmpty(ipAddress)) {
                    resTreeMap[networkInterface.name] = ipAddress!!
                    DebugLogger.d("Target interface is :$startStr*, detect name: ${networkInterface.name}, ip: $ipAddress")
                }
            }
        } catch (e: SocketException) {
            DebugLogger.e(e.toString())
        }

        return resTreeMap
    }

    /**
     * Runs the given command line, joins all stdout lines with no separator, and trims the result.
     * Returns null when exec fails, reading fails or the output is empty.
     */
    private fun findNameWithGetProp(prop: String): String? {
        val process: Process? = try {
            Runtime.getRuntime().exec(prop)
        } catch (e: IOException) {
            DebugLogger.d("IOException detected.")
            null
        }
        if (process == null) {
            DebugLogger.d("process is null.")
            return null
        }
        val line = StringBuilder()
        var result: String? = null
        try {
            BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8)).use { reader ->
                var s = reader.readLine()
                while (s != null) {
                    line.append(s)
                    s = reader.readLine()
                }
                // Trimming removes spaces and control characters at both ends, the same rule as
                // Java's String.trim.
                result = line.toString().trim { it <= ' ' }
            }
        } catch (e: IOException) {
            DebugLogger.e("IOException detected. error:$e")
        } finally {
            // The process is destroyed whether or not reading succeeded.
            process.destroy()
        }

        return if (!TextUtils.isEmpty(result)) result else null
    }

    /**
     * Takes the first non-empty map in argument order and returns its last entry, meaning the
     * highest interface name. Returns null when every map is empty.
     */
    private fun getTetheringNicAddress(vararg maps: TreeMap<String, String>): String? {
        var targetMap: TreeMap<String, String>? = null
        val it = maps.iterator()
        while (it.hasNext()) {
            val map = it.next()
            DebugLogger.d("map: ${map.firstEntry()}")
            if (!map.isEmpty()) {
                targetMap = map
                break
            }
        }
        if (targetMap == null) {
            return null
        }
        val tetheringEntry = targetMap.lastEntry()
        var ipAddress: String? = null
        if (tetheringEntry != null) {
            ipAddress = tetheringEntry.value
            DebugLogger.d("IP: $ipAddress")
        }
        return ipAddress
    }

    /**
     * The wl interfaces take priority; swl is used only when no wl interface has a site-local
     * address.
     */
    private fun getWifiNicAddress(wlMap: TreeMap<String, String>, swlMap: TreeMap<String, String>): String? {
        val targetMap = if (wlMap.isEmpty()) swlMap else wlMap
        DebugLogger.d("(targetMap = (wlMap.isEmpty() ? swlMap : wlMap)    isEmpty? ${wlMap.isEmpty()}")
        val wifiEntry = targetMap.firstEntry()
        return if (wifiEntry != null) {
            val ipAddress = wifiEntry.value
            DebugLogger.d("IP: $ipAddress")
            ipAddress
        } else {
            null
        }
    }

    /**
     * Returns the first site-local address, meaning the IPv4 ranges 10/8, 172.16/12 and 192.168/16
     * or IPv6 fec0::/10. Loopback, link-local and public addresses are passed over.
     */
    private fun getIpAddress(enumIpAddr: Enumeration<InetAddress>): String? {
        while (enumIpAddr.hasMoreElements()) {
            val inetAddress = enumIpAddr.nextElement()
            if (inetAddress.isSiteLocalAddress) {
                return inetAddress.hostAddress
            }
        }
        return null
    }

    /**
     * 指定のNWが有効か否かを返す
     *
     * @param context Application Context
     * @param type  NWタイプ
     * @return 有効か否か
     */
    @JvmStatic
    fun isSelectedWirelessTypeEnable(context: Context, type: EnumWirelessType?): Boolean {
        // Each type uses its own check: Ethernet checks the available transports, Ethernet
        // tethering and RNDIS check for a matching interface, Wi-Fi checks the radio state, and
        // tethering uses a reflective call. Any other type gives false.
        if (type == null) {
            DebugLogger.d("type is null.")
            return false
        }
        return when (type) {
            EnumWirelessType.WIRE_TYPE_ETHERNET -> {
                isEthernetEnable(context)
            }
            EnumWirelessType.WIRE_TYPE_ETHERNET_TETHERING -> {
                isEthernetTetheringEnable()
            }
            EnumWirelessType.WIRE_TYPE_RNDIS -> {
                isRndisEnable()
            }
            EnumWirelessType.WIRE_TYPE_WIFI -> {
                isWiFiEnable(context)
            }
            EnumWirelessType.WIRE_TYPE_TETHERING -> {
                isTetheringEnable(context)
            }
            else -> false
        }
    }

    /**
     * NWタイプを取得する
     *
     * @param context Application Context
     * @return NWタイプ
     */
    @JvmStatic
    fun getWirelessType(context: Context): EnumWirelessType {
        // Ethernet wins over Wi-Fi when it is the active transport. Tethering is considered only
        // when the active transport is neither. This function never returns ETHERNET_TETHERING or
        // RNDIS.
        val activeNetworkTransport = NetworkUtil.getActiveNetworkTransport(context)
        return when {
            activeNetworkTransport == "TRANSPORT_ETHERNET" -> {
                EnumWirelessType.WIRE_TYPE_ETHERNET
            }
            activeNetworkTransport == "TRANSPORT_WIFI" -> {
                EnumWirelessType.WIRE_TYPE_WIFI
            }
            isTetheringEnable(context) -> {
                EnumWirelessType.WIRE_TYPE_TETHERING
            }
            else -> {
                EnumWirelessType.WIRE_TYPE_OTHER
            }
        }
    }

    private fun isWiFiEnable(context: Context): Boolean {
        val wifiStatus: Boolean
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // isWifiEnabled reports whether the radio is switched on, not whether a network is
        // connected.
        val status = wifiManager.isWifiEnabled
        wifiStatus = status
        DebugLogger.d("result is : $wifiStatus")
        return wifiStatus
    }

    private fun isEthernetEnable(context: Context): Boolean {
        val result = NetworkUtil.getAvailableNetworkTransports(context)
        DebugLogger.d(result.toString())
        // This checks all available transports, so Ethernet counts even when another network is
        // active.
        return result.contains("TRANSPORT_ETHERNET")
    }

    private fun isRndisEnable(): Boolean {
        val result = getNicList(NW_INTERFACE_NAME_RNDIS)
        // A type counts as enabled when at least one interface with the prefix holds a site-local
        // address.
        return !result.isEmpty()
    }

    private fun isEthernetTetheringEnable(): Boolean {
        val result = getNicList(NW_INTERFACE_NAME_ET)
        return !result.isEmpty()
    }

    private fun isTetheringEnable(context: Context): Boolean {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        try {
            // isWifiApEnabled is looked up by name at runtime. A missing method, an access failure
            // or an exception inside the call is logged and gives false.
            val method1 = wifiManager.javaClass.getMethod("isWifiApEnabled")
            // 返値はObject型のため文字列で判定する
            val result = method1.invoke(wifiManager)

            if (result != null && "true" == result.toString()) {
                return true
            }
        } catch (e: NoSuchMethodException) {
            DebugLogger.w(e.message)
        } catch (e: IllegalAccessException) {
            DebugLogger.w(e.message)
        } catch (e: InvocationTargetException) {
            DebugLogger.w(e.message)
        }
        DebugLogger.d("result is : false")
        return false
    }

    /**
     * インポートデータ格納フォルダを取得
     *
     * @return フォルダ位置 （正常に取得できない場合はnullを返す）
     */
    fun getImportTempDir(): String? {
        // Returns the path only after FileUtil.createDir reports success. The non-null assertion
        // throws if the path constant is null.
        val dirPath = ApplicationConst.IMPORT_TEMP_DIR_PATH!!
        // Tempフォルダ格納用フォルダ
        if (!FileUtil.createDir(dirPath)) {
            return null
        }

        return dirPath
    }

    /**
     * 任意のパスワードを生成し返す
     *  条件：数字、英小文字、英大文字がそれぞれ最低1つ含まれたランダムな文字列
     *        ※小文字l、大文字I、数値0は使用しない。
     *
     *  @return 生成されたパスワード文字列
     */
    @JvmStatic
    fun autoGeneratePassword(): String {
        // Positions 0, 1 and 2 always get a lowercase letter, an uppercase letter and a digit in
        // that order, for example "kR7"; the other five characters come from the combined pool.
        // SecureRandom supplies every index.
        val candidates = arrayOf(CANDIDATE1, CANDIDATE2, CANDIDATE3)
        val randomChar = CharArray(PASSWORD_LENGTH)
        val candidateSb = StringBuffer()
        var passLength = 0
        val random = SecureRandom()
        for (i in candidates.indices) {
            if (candidates[i] != "") {
                randomChar[passLength] = candidates[i][random.nextInt(candidates[i].length)]
                candidateSb.append(candidates[i])
                passLength++
            }
        }

        val allCandidates = candidateSb.toString()
        while (passLength < PASSWORD_LENGTH) {
            randomChar[passLength] = allCandidates[random.nextInt(allCandidates.length)]
            passLength++
        }
        return String(randomChar)
    }

    /**
     * インポート履歴の作成もしくは更新を行う
     *
     * @param filePathInfo 写真のファイルパス情報
     * @param ip クライアントのIPアドレス
     * @param voiceFilePathInfo 音声のファイルパス情報
     * @param state インポート状態
     */
    fun updateImportHistory(
        filePathInfo: ImportingFilePathInfo,
        ip: String,
        voiceFilePathInfo: ImportingFilePathInfo?,
        state: EnumImportState
    ) {
        // The new item goes first into the shared queue at index 0, so the newest item is at the
        // front, and is then added to the history. Exactly one broadcast is sent per call.
        val item = createHistoryItem(filePathInfo, voiceFilePathInfo, ip, state)
        FtpServerHistoryUtil.instance.queuedFtpImportItems.add(0, item)
        FtpServerHistoryUtil.instance.add(item)
        // Every error state makes the error indicator visible and posts a notification. Only the
        // four unsupported-format states set the not-supported flag; a storage error and all other
        // errors clear it and each broadcast their own action.
        val intent = if (state.isError()) {
            FtpServerPreferenceUtil.setImportErrorVisibility(true)
            FtpServerNotificationUtil.notifyImportError()
            when (state) {
                EnumImportState.ERROR_NOT_SUPPORTED_RAW, EnumImportState.ERROR_NOT_SUPPORTED_HEIF, EnumImportState.ERROR_NOT_SUPPORTED_OTHER, EnumImportState.ERROR_NOT_SUPPORTED_OTHER_MAKER -> {
                    FtpServerPreferenceUtil.setShowNotSupportError(true)
                    Intent("jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_ERROR_NOT_SUPPORT")
                }
                EnumImportState.ERROR_STORAGE -> {
                    FtpServerPreferenceUtil.setShowNotSupportError(false)
                    Intent("jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_STORAGE_ERROR")
                }
                else -> {
                    FtpServerPreferenceUtil.setShowNotSupportError(false)
                    Intent("jp.co.draratro.imagingedgemobile.transfer.ftpserver.SERVER_IMPORT_ERROR_OCCURRED")
                }
            }
        } else {
            // A state that is not an error only broadcasts completion, without changing any
            // preference.
            Intent("jp.co.draratro.imagingedgemobile.transfer.ftpserver.SERVER_IMPORT_COMPLETE")
        }
        ServalApplication.getInstance().sendBroadcast(intent)
    }

    /**
     * インポート履歴のURLエンコードされたファイルパスを更新する
     */
    fun updateEncodedHistory() {
        // Passes the call on to the history singleton, which rewrites the stored paths in
        // URL-encoded form.
        FtpServerHistoryUtil.instance.updateUrlEncodedFilePath()
    }

    /**
     * インポート履歴の更新を行う（マイグレーション時に使用）
     *
     * @param oldFilePath 更新前のファイルパス
     * @param photoPathInfo 写真のファイルパス情報
     * @param voicePathInfo 音声のファイルパス情報
     */
    fun updateImportHistory(oldFilePath: String, photoPathInfo: ImportingFilePathInfo, voicePathInfo: ImportingFilePathInfo?) {
        // A content URI takes precedence over the plain file path. The voice path becomes an empty
        // string when there is no voice info, and the assertion throws if a photo has neither a
        // URI nor a path.
        val newPhotoPath = (photoPathInfo.uri?.toString() ?: photoPathInfo.filePath)!!
        val newVoicePath = (voicePathInfo?.uri?.toString() ?: if (voicePathInfo != null) voicePathInfo.filePath else "")!!

        FtpServerHistoryUtil.instance.updateForMigration(
            oldFilePath,
            newPhotoPath,
            newVoicePath
        )
    }

    /**
     * インポート履歴のアイテムを作成する
     *
     * @param photoPathInfo 写真ファイルパスの情報
     * @param voicePathInfo 音声ファイルパスの情報
     * @param ipAddress Clientのアクセスしているip
     * @param state 状態
     */
    private fun createHistoryItem(
        photoPathInfo: ImportingFilePathInfo,
        voicePathInfo: ImportingFilePathInfo?,
        ipAddress: String,
        state: EnumImportState
    ): FtpServerHistoryItem {
        // The photo and voice paths follow the same URI-first rule as the migration update. The
        // timestamp is wall-clock milliseconds at the moment the item is created.
        val photoPath = (photoPathInfo.uri?.toString() ?: photoPathInfo.filePath)!!
        val contentsName = photoPathInfo.file.name
        val voicePath = (voicePathInfo?.uri?.toString() ?: if (voicePathInfo != null) voicePathInfo.filePath else "")!!
        return FtpServerHistoryItem(
            photoPath,
            contentsName,
            voicePath,
            ipAddress,
            System.currentTimeMillis(),
            state
        )
    }

    /**
     * Passwordが条件に合致しているかを判定して結果を返す。
     *
     * @param password 判定対象のパスワード
     * @return 判定結果
     */
    @JvmStatic
    fun isValidPassword(password: String): Boolean {
        // 「数字」と「英字」を含む8文字以上であれば認証OK
        return (matchingPattern(PATTERN_1, password) && matchingPattern(PATTERN_2, password)
                && password.length >= PASS_MINI)
    }

    /**
     * 正規表現に対してマッチングした文字列が存在するか判定して結果を返す。
     *
     * @param pattern 対象の正規表現
     * @param target　判定対象文字
     * @return true:成功、false:失敗
     */
    private fun matchingPattern(pattern: String, target: String): Boolean {
        val patternOption = Pattern.MULTILINE
        var result = false
        // find succeeds if any substring matches, so "abc12345" passes both patterns while
        // "abcdefgh" fails the digit one. The patterns have no anchors, so the MULTILINE flag does
        // not change the result.
        val answer = Pattern.compile(pattern, patternOption).matcher(target).find()
        if (answer) {
            result = true
        }
        return result
    }

    /**
     * 未対応のデータのインポートが行われた場合に通知を行う
     */
    fun notifyImportNotSupport() {
        // Sends the same not-supported action as the import-history error branch, but changes no
        // history or preference.
        val intent = Intent("jp.co.draratro.imagingedgemobile.transfer.ftpserver.FTP_IMPORT_ERROR_NOT_SUPPORT")
        ServalApplication.getInstance().sendBroadcast(intent)
    }
}
