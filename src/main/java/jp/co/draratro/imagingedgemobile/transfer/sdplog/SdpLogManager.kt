/*
 * Sets up an action-log client and an opting manager, then sends action logs and consent records
 * through them. initialize runs four steps in order: register a logger under APPLICATION_ID, build
 * the opting manager, apply the selected region as the logger's location, and set service info.
 * Later calls such as sendActionLog, setLocation and setServiceInfo fetch the logger from the
 * client singleton by APPLICATION_ID rather than reading the stored field.
 * sendOptingPPAgreementInfo needs optingManager, which is assigned only when
 * initializeOptingManager gets as far as building its config.
 */
package jp.co.draratro.imagingedgemobile.transfer.sdplog

import android.content.Context
import android.text.TextUtils
import com.draratro.csx.bda.actionlog.CSXActionLogClient
import com.draratro.csx.bda.actionlog.CSXActionLogger
import com.draratro.csx.bda.actionlog.CSXActionLoggerConfig
import com.draratro.csx.bda.actionlog.auth.CSXApiKeyAuthenticator
import com.draratro.csx.bda.actionlog.format.ActionLog
import com.draratro.csx.bda.optingmanager.SDPAgreementCallbackResult
import com.draratro.csx.bda.optingmanager.SDPMatchingInfo
import com.draratro.csx.bda.optingmanager.SDPOptingManager
import com.draratro.csx.bda.optingmanager.SDPOptingManagerClient
import com.draratro.csx.bda.optingmanager.SDPOptingManagerConfig
import com.draratro.csx.bda.optingmanager.SDPRegisterAgreementCallback
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.datashare.util.PackageInfoUtility
import jp.co.draratro.imagingedgemobile.transfer.sdplog.serviceinfo.AppServiceInfo
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionLaunch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object SdpLogManager {

    /**
     * These strings are read from resources once, when the object is first touched, so the
     * application instance must already exist by then.
     */
    private val API_KEY
            = ServalApplication.getInstance().getString(R.string.sdp_api_key)
    private val APPLICATION_ID
            = ServalApplication.getInstance().getString(R.string.sdp_app_id)
    private val CONFIG_BASE_URL_LOG_UPLOADER
            = ServalApplication.getInstance().getString(R.string.sdp_config_base_log_uploader_url)
    private val CONFIG_CERTIFICATE_URL_LOG_UPLOADER
            = ServalApplication.getInstance().getString(R.string.sdp_config_certificate_log_uploader_url)
    private val CONFIG_BASE_URL_OPTING_MANAGER
            = ServalApplication.getInstance().getString(R.string.sdp_config_base_opting_manager_url)
    private val CONFIG_CERTIFICATE_URL_OPTING_MANAGER
            = ServalApplication.getInstance().getString(R.string.sdp_config_certificate_opting_manager_url)
    private const val SERVICE_ID = "Transfer"
    private const val VERSION_OF_SERVICE = "1.1"
    /**
     * Written only by initializeActionLog; the other methods here look the logger up by
     * APPLICATION_ID on the client and never read this field.
     */
    private var actionLogger: CSXActionLogger? = null
    /**
     * If it was never assigned, reading it in sendOptingInfo throws inside that method's try, so
     * the error is only logged.
     */
    private lateinit var optingManager: SDPOptingManager
    /**
     * Public and mutable; nothing in this object reads or writes it.
     */
    var mLaunchTime: Long = 0

    /**
     * The order matters: setLocation and setServiceInfo act on the logger that initializeActionLog
     * registers under APPLICATION_ID.
     */
    fun initialize(appContext: Context) {
        initializeActionLog(appContext)
        initializeOptingManager(appContext)
        setLocation()
        initializeServiceInfo()
    }

    private fun initializeActionLog(appContext: Context) {
        try {
            // A failed client init is logged as a warning, and setup still goes on to create the
            // logger.
            CSXActionLogClient.getInstance().init(appContext)
        } catch (e: IllegalArgumentException) {
            DebugLogger.w(e.toString())
        }
        val authenticator = getCSXApiKeyAuthenticator()
        try {
            actionLogger = newActionLogger(authenticator)
        } catch (e: IllegalArgumentException) {
            DebugLogger.w(e.toString())
        } catch (e: IllegalStateException) {
            DebugLogger.w(e.toString())
        }
        // Unlike setLocation, this lookup by APPLICATION_ID is not wrapped in a try.
        setDryRunMode()
    }

    /**
     * Opt-out is fixed at false here, and the IDs set on this config are what later
     * getActionLogger(APPLICATION_ID) lookups depend on.
     */
    private fun newActionLogger(authenticator: CSXApiKeyAuthenticator): CSXActionLogger {
        return CSXActionLogClient.getInstance().newActionLogger(CSXActionLoggerConfig()
                .setAuthenticator(authenticator)
                .setAppId(APPLICATION_ID)
                .setServiceId(SERVICE_ID)
                .setVersionOfService(VERSION_OF_SERVICE)
                .setConfigBaseUrl(CONFIG_BASE_URL_LOG_UPLOADER)
                .setConfigCertificateUrl(CONFIG_CERTIFICATE_URL_LOG_UPLOADER)
                .setOptOut(false))
    }

    private fun setDryRunMode() {
        CSXActionLogClient.getInstance().getActionLogger(APPLICATION_ID).setDryRun(false)
    }

    fun initializeOptingManager(appContext: Context) {
        lateinit var optingManagerClient: SDPOptingManagerClient
        try {
            optingManagerClient = SDPOptingManagerClient.getInstance()
            // Errors from getting or initializing the client are logged only at debug level, and
            // building the config continues.
            optingManagerClient.initialize(appContext, null)
        } catch (e: IllegalArgumentException) {
            DebugLogger.d(e.toString())
        } catch (e: IllegalStateException) {
            DebugLogger.d(e.toString())
        }
        // deviceId is always set; profileUserId is added only for a non-empty ID other than
        // "-100", so an empty user ID yields matching info with deviceId alone.
        val matchingInfo = SDPMatchingInfo()
        val deviceId = AuthUtil.getDeviceId()
        matchingInfo.setString("deviceId", deviceId)
        val userId = AuthUtil.getUserId()
        if (!TextUtils.isEmpty(userId) && userId != "-100") {
            matchingInfo.setString("profileUserId", userId) //subscriberIdじゃなくプロフィールユーザID
        }
        // The opting manager downloads its remote config from these two resource URLs, separate
        // from the log uploader's pair.
        val settings = SDPOptingManagerConfig.RemoteConfigDownloadSettings()
        settings.setConfigBaseUrl(CONFIG_BASE_URL_OPTING_MANAGER)
        settings.setConfigCertificateUrl(CONFIG_CERTIFICATE_URL_OPTING_MANAGER)
        val authenticator = getCSXApiKeyAuthenticator()
        lateinit var config: SDPOptingManagerConfig
        try {
            config = SDPOptingManagerConfig(deviceId, matchingInfo, APPLICATION_ID,
                authenticator, settings)
        } catch (e: IllegalArgumentException) {
            DebugLogger.w(e.toString())
            // Returning here leaves optingManager unassigned, so later agree or disagree calls
            // fail and are only logged.
            return
        }
        optingManager = optingManagerClient.newOptingManager(config)
    }

    /**
     * Service info is set first with false, carrying the device UUID alone, so the logger has it
     * before the token check finishes on an IO thread. On success it is replaced with the checked
     * result. The launch log runs after runCatching, so it is sent even when the token check
     * fails.
     */
    private fun initializeServiceInfo() {
        setServiceInfo(false)
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                AuthUtil.isAccessTokenAvailable()
            }.onSuccess { token ->
                setServiceInfo(token)
            }.onFailure { e ->
                DebugLogger.e("Get access token failed.  Error:${e}")
            }
            val sendLog = ActionLaunch()
            sendLog.sendLog()
        }
    }

    private fun getCSXApiKeyAuthenticator(): CSXApiKeyAuthenticator {
        lateinit var authenticator: CSXApiKeyAuthenticator
        try {
            authenticator = CSXApiKeyAuthenticator(API_KEY)
        } catch (e: IllegalArgumentException) {
            DebugLogger.w(e.toString())
        }
        return authenticator
    }

    private fun setTerminate() {
        CSXActionLogClient.getInstance().terminate()
    }

    /**
     * The logger is fetched on every call; if the client throws IllegalStateException, the action
     * is dropped after a warning. This method does not consult isAllowedToSendLog.
     */
    fun sendActionLog(action: ActionLog.Action<*>) {
        DebugLogger.d()
        lateinit var actionLogger: CSXActionLogger
        try {
            actionLogger = CSXActionLogClient.getInstance().getActionLogger(APPLICATION_ID)
        } catch (e: IllegalStateException) {
            DebugLogger.w(e.toString())
            return
        }
        actionLogger.send(action)
    }

    /**
     * Example: with an unsupported region selected, the result is false even if all three consents
     * are given; otherwise any single consent, such as delivery alone, makes it true.
     */
    fun isAllowedToSendLog(): Boolean {
        val shouldSendLog: Boolean
        shouldSendLog = if (SupportCountryUtil.isUnSupportUserSelectRegion()) {
            // 非対応の地域が選択されている場合は送信しない
            false
        } else {
            ServalPreferenceUtil.isAgreedImprovementDevelop() ||
                    ServalPreferenceUtil.isAgreedImprovementCustomize() ||
                    ServalPreferenceUtil.isAgreedDelivery()
        }

        return shouldSendLog
    }

    /**
     * Reads the region preference at call time, so it must be called again after the user changes
     * region. A missing logger is logged, not thrown.
     */
    fun setLocation() {
        val location = ServalPreferenceUtil.getUserSelectedRegion()
        try {
            CSXActionLogClient.getInstance().getActionLogger(APPLICATION_ID).setLocation(location)
        } catch (e: IllegalStateException) {
            DebugLogger.w(e.toString())
        }
    }

    /**
     * profileUserId is added only when isTokenAvailable is true and the ID passes the same empty
     * and "-100" check as the matching info. If the client is not initialized, nothing is applied.
     */
    fun setServiceInfo(isTokenAvailable: Boolean) {
        val serviceInfo = AppServiceInfo()
        serviceInfo.setDeviceUuid(AuthUtil.getDeviceId())
        if (isTokenAvailable) {
            val userId = AuthUtil.getUserId()
            if (!TextUtils.isEmpty(userId) && userId != "-100") {
                serviceInfo.setProfileUserId(userId) //subscriberIdじゃなくプロフィールユーザID
            }
        }
        if (CSXActionLogClient.getInstance().isInitialized) {
            CSXActionLogClient.getInstance().getActionLogger(APPLICATION_ID)
                .setServiceInfo(serviceInfo as ActionLog.ServiceInfo<*>)
        }
    }

    /**
     * Sends one record for each of three consents, each as agree or disagree from the current
     * preference. With region group "A" and PP version "3", the first ID is
     * "ips-transfer-A-3-optin_service_improvement_develop".
     */
    fun sendOptingPPAgreementInfo(appContext: Context) {
        val agreeImprovementDevelop = createAgreementId("optin_service_improvement_develop")
        sendOptingInfo(ServalPreferenceUtil.isAgreedImprovementDevelop(), agreeImprovementDevelop, appContext)

        val agreeImprovementCustomize = createAgreementId("optin_service_improvement_customize")
        sendOptingInfo(ServalPreferenceUtil.isAgreedImprovementCustomize(), agreeImprovementCustomize, appContext)

        val agreeNotificationDelivery = createAgreementId("optin_notification_delivery")
        sendOptingInfo(ServalPreferenceUtil.isAgreedDelivery(), agreeNotificationDelivery, appContext)
    }

    /**
     * onComplete ignores its result, so the outcome of each agree or disagree is not observed
     * here.
     */
    class RegisterAgreementCallback : SDPRegisterAgreementCallback {
        override fun onComplete(result: SDPAgreementCallbackResult?) {
        }
    }

    private fun sendOptingInfo(isAgree: Boolean,
                               agreementId: String, appContext: Context) {
        val currentTime = System.currentTimeMillis()
        val callback: SDPRegisterAgreementCallback = RegisterAgreementCallback()
        val additionalInfo: MutableMap<String, String> = HashMap()
        val agreedRegion = ServalPreferenceUtil.getAgreedRegionGroup()
        val agreedAppVersion = PackageInfoUtility(appContext).getVersionName()
        // Both the agreed region group and the version name must be non-null: these !! checks run
        // before the try, so a null throws out of this method.
        additionalInfo["region_gp"] = agreedRegion!!
        additionalInfo["app_type"] = "transfer"
        additionalInfo["app_ver"] = agreedAppVersion!!

        try {
            if (isAgree) {
                // All three records share the same additional info, and each gets its own
                // timestamp taken at the start of its call.
                optingManager.agree(agreementId, currentTime, additionalInfo, callback)
            } else {
                optingManager.disagree(agreementId, currentTime, additionalInfo, callback)
            }
        } catch (e: Exception) {
            DebugLogger.w(e.toString())
        }
    }

    /**
     * The region group and PP version are read from preferences again here, separately from the
     * read in sendOptingInfo.
     */
    private fun createAgreementId(option: String): String {
        return ("ips-" + "transfer"
                + "-" + ServalPreferenceUtil.getAgreedRegionGroup()
                + "-" + ServalPreferenceUtil.getAgreedPpVersion()
                + "-" + option)
    }

}
