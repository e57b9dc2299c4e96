/*
 * Shows the privacy policy in a WebView and records the user's agreement to it. The constructor
 * reads the policy URL, region group, server date and version from the launching intent, unless
 * opened from settings. With no URL, it fetches the policy first and, if an update is flagged,
 * asks the user before loading it. The WebView client catches the agreement redirect, checks it
 * against the stored server date and saves the agreed state locally. It then sends the update
 * request from the UI thread and finishes whether that request succeeds or fails. Alert and
 * progress dialogs each use a fixed delete key, so a new one replaces the old, and onDestroy
 * removes both.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage
import jp.co.draratro.imagingedgemobile.transfer.common.FirebaseCrashlyticsManager
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil
import jp.co.draratro.imagingedgemobile.transfer.common.PpRequestParameterUtil
import jp.co.draratro.imagingedgemobile.transfer.common.PpUpdateDialogUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.ProgressSpinnerDialog
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestConst
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.WebRequestManager
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyListener
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.listener.GetPrivacyPolicyUpdateListener
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyResult
import jp.co.draratro.imagingedgemobile.transfer.common.webrequest.core.result.GetPrivacyPolicyUpdateResult
import jp.co.draratro.imagingedgemobile.transfer.sdplog.SdpLogManager
import jp.co.draratro.imagingedgemobile.transfer.startup.IntentParser.EnumActivityFrom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PpStatementComposable(
    activity: AppCompatActivity,
    private val mActivityFrom: EnumActivityFrom
) : AbstractComposable(activity) {

    /**
     * Looked up once when the composable is constructed, so the activity's layout must already
     * contain this view.
     */
    private val mWebView = mActivity.findViewById<WebView>(R.id.web_view_pp)
    /**
     * Filled from the intent or from the fetched policy, then passed to updateLocalPpAgreedStatus.
     * mServerDate also validates the agreement redirect.
     */
    private var mRegionGroup: String? = null
    private var mServerDate: String? = null
    /**
     * Stays 0 when opened from settings until the fetch succeeds. On the intent path it is -1 if
     * the extra is missing.
     */
    private var mPpVersion: Int = 0

    init {
        // Starts empty, so opening from settings, or an intent without a URL extra, takes the
        // fetch branch in initWebView.
        var urlPp: String? = ""
        // 起動元から渡されたプライバシーポリシー情報を取得
        mActivity.intent?.let {
            // Opening from settings reads no extras, so the policy is always fetched fresh in that
            // case.
            if (mActivityFrom != EnumActivityFrom.ACTIVITY_FROM_SETTING) {
                urlPp = it.getStringExtra("URL")
                mRegionGroup = it.getStringExtra("REGION_GROUP")
                mServerDate = it.getStringExtra("SERVER_DATE")
                mPpVersion = it.getIntExtra("PP_VERSION", -1)
            }
        }
        initWebView(urlPp)
    }

    /**
     * WebView の初期化
     *
     * @param url URL
     */
    private fun initWebView(url: String?) {
        // Without a connection, no WebView setup happens. Only the alert is shown, and its OK
        // button exits the app or finishes the activity.
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            showAlertDialog(R.string.str_err_common_network_off)
            return
        }

        if (BuildImage.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        mWebView.settings.javaScriptEnabled = true
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // Passing true also clears disk-cached files, so the policy page is never served from an
        // earlier load.
        mWebView.clearCache(true)

        val webViewClient = PpWebViewClient()
        mWebView.webViewClient = webViewClient

        // Both null and empty mean nothing was passed in, so the policy is requested and its
        // result supplies the URL and the agreement values.
        if (url == null || TextUtils.isEmpty(url)) {
            showProgressDialog()
            PpRequestParameterUtil.sendPpRequest(mActivity, true, object : GetPrivacyPolicyListener {
                override fun onPrivacyPolicyResponse(
                    status: WebRequestManager.ResponseStatus,
                    result: GetPrivacyPolicyResult?
                ) {
                    // Dismissed before either branch, so the spinner never stays over the update
                    // dialog or the error alert.
                    resetProgressDialog()
                    // Values from the response replace any from the intent and are the ones used
                    // when the agreement redirect arrives.
                    if (status == WebRequestManager.ResponseStatus.SUCCEEDED && result != null) {
                        mRegionGroup = result.regionGroup
                        mServerDate = result.serverDate
                        mPpVersion = result.ppVersion
                        confirmPpUpdate(result)
                    } else {
                        showErrorMsg()
                    }
                }
            })
        } else {
            mWebView.loadUrl(url)
        }
    }

    /**
     * ユーザーがもう一度同意を行うか確認する。<br></br>
     *
     * @param result : プライバシーポリシー取得結果
     */
    private fun confirmPpUpdate(result: GetPrivacyPolicyResult) {
        // A policy that needs no re-agreement loads at once; otherwise the user is asked first.
        if (!result.isUpdateNeeded) {
            mWebView.loadUrl(result.url)
        } else {
            showPpUpdateDialog(result)
        }
    }

    private fun showPpUpdateDialog(result: GetPrivacyPolicyResult) {
        // "Later" finishes the activity without agreeing. "Now" checks the connection again before
        // loading.
        PpUpdateDialogUtil.showPpUpdateDialog(mActivity, mDisplayName, true, object : PpUpdateDialogUtil.PpUpdateButtonCallback {
            override fun onClickNow() {
                // すぐにプライバシーポリシーを表示
                if (NetworkUtil.isNetworkConnected(mActivity)) {
                    mWebView.loadUrl(result.url)
                } else {
                    showCantShowPpDialog(result)
                }
            }

            override fun onClickLater() {
                // また今度
                mActivity.finish()
            }
        })
    }

    // プライバシーポリシーを表示できない旨のダイアログ
    private fun showCantShowPpDialog(result: GetPrivacyPolicyResult) {
        // The dialog's button reopens the update dialog, so the user cycles between the two until
        // a connection exists or they pick "later".
        PpUpdateDialogUtil.showCantShowPpDialog(mActivity, mDisplayName, false
        ) { _: DialogInterface, _: Int -> showPpUpdateDialog(result) }
    }

    private fun showErrorMsg() {
        // Network-off versus other errors is decided by connectivity at the moment of failure, not
        // by the response status.
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            showAlertDialog(R.string.str_err_common_network_off)
        } else {
            // 「その他」のエラーが発生した場合
            showAlertDialog(R.string.str_err_common_other)
        }
    }

    /**
     * ProgressDialog
     */
    private fun showProgressDialog() {
        // Dismisses any spinner with the same key first, so repeated calls, such as one per
        // redirect in onPageStarted, leave only one showing.
        resetProgressDialog()
        ProgressSpinnerDialog.show(mActivity, null, mActivity.getString(R.string.str_common_label_processing), DELETE_KEY_PP_STATEMENT_PROGRESS, null)
    }
    /**
     * Reset ProgressDialog
     */
    private fun resetProgressDialog() {
        ProgressSpinnerDialog.dismiss(DELETE_KEY_PP_STATEMENT_PROGRESS)
    }

    /**
     * Removes both keyed dialogs before base teardown, so neither stays after this screen is gone.
     */
    override fun onDestroy() {
        resetAlertDialog()
        resetProgressDialog()
        super.onDestroy()
    }

    /**
     * DialogManager : Reset
     */
    private fun resetAlertDialog() {
        DialogManager.getInstance().delete(mDisplayName, DELETE_KEY_PP_STATEMENT)
    }
    /**
     * Any earlier alert is removed first. The dialog cannot be cancelled, so OK is the only way
     * out. From start or sign-in, OK exits the whole app; from any other origin it only finishes
     * this activity.
     */
    private fun showAlertDialog(messageRes: Int) {
        resetAlertDialog()
        val dialogBuilder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity, messageRes)
            .setDeleteKey(DELETE_KEY_PP_STATEMENT)
            .setPositiveButton(mActivity, android.R.string.ok
            ) { _: DialogInterface, _: Int ->
                if (mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_START ||
                    mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_SIGN_IN) {
                    ServalApplication.getInstance().activityManager.exitApp(mActivity)
                } else {
                    mActivity.finish()
                }
            }.setCancelable(false)
        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder)
    }

    inner class PpWebViewClient : WebViewClient() {

        /**
         * Returns true for links it handles itself. A null or empty URL returns false, so the
         * WebView loads it normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            val uri = request.url ?: return false
            val url = uri.toString()
            if (TextUtils.isEmpty(url)) {
                return false
            }

            val redirectUrlAgreed = WebRequestConst.PP_SUCCESS_REDIRECT_URL

            when {
                // Checked before the http/https case, so the agreement redirect is never handed to
                // an external app, even though it may share that prefix.
                url.startsWith(redirectUrlAgreed) -> {
                    // 同意後のリダイレクトの場合、同意後処理を行う
                    processAfterAgreed(uri)
                    return true
                }
                else -> try {
                    when {
                        // Every other web link opens in an external app, so the WebView itself
                        // only navigates to URLs that fall through to super.
                        url.startsWith("http://") || url.startsWith("https://") -> {
                            // For Web Site
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            mActivity.startActivity(intent)
                            return true
                        }
                        url.startsWith("mailto:") -> {
                            // For Email
                            val intent = Intent(Intent.ACTION_SENDTO, uri)
                            mActivity.startActivity(intent)
                            return true
                        }
                        url.startsWith("tel:") -> {
                            // For Call
                            val intent = Intent(Intent.ACTION_DIAL, uri)
                            mActivity.startActivity(intent)
                            return true
                        }
                    }
                } catch (_: ActivityNotFoundException) {
                    // 該当するアプリなし
                    Toast.makeText(
                        mActivity, mActivity.getString(R.string.str_error_pp_link_open_failed_not_apps),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Returns true even on failure, so the WebView does not try to load a link it
                    // could not hand off.
                    return true
                }

            }
            // Schemes not matched above keep the default WebView behaviour.
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * 同意後処理<br></br>
         * ・リダイレクトリンクの検証<br></br>
         * ・同意状態の保存とサーバーへの同意情報更新リクエスト<br></br>
         *
         * @param uri リダイレクトリンクのURI
         */
        private fun processAfterAgreed(uri: Uri) {
            DebugLogger.d("PP agree redirect url: $uri")

            // リダイレクトリンクが有効かを確認
            if (!PpRequestParameterUtil.isValidRedirect(mServerDate, uri)) {
                // An invalid redirect is reported through Assert and processing stops, leaving the
                // agreement unsaved and the page still shown.
                Assert.assertTrue(
                    false,
                    "Redirect link is invalid. ResponseServerDate: $mServerDate, RedirectLink: $uri"
                )
                return
            }

            // 同意状態と選択された地域を Preference に保存
            PpRequestParameterUtil.updateLocalPpAgreedStatus(uri, mRegionGroup, mServerDate, mPpVersion)
            // The agreed region stored here is the user's currently selected region, not
            // mRegionGroup.
            ServalPreferenceUtil.setAgreedPpRegion(ServalPreferenceUtil.getUserSelectedRegion())

            SdpLogManager.sendOptingPPAgreementInfo(mActivity)

            // バックグラウンドでトークンの有無を確認し、サーバーの同意情報を更新する
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    SdpLogManager.setLocation()
                    if (AuthUtil.isAccessTokenAvailable()) {
                        DebugLogger.d("is token available")
                        mActivity.runOnUiThread { updateServerData() }
                        return@launch
                    }
                    // Service info is set to false only when there is no token or an exception
                    // occurs.
                    SdpLogManager.setServiceInfo(false)
                } catch (e: Exception) {
                    SdpLogManager.setServiceInfo(false)
                    DebugLogger.d(e.toString())
                }
                DebugLogger.d("is token not available")
                mActivity.runOnUiThread { updateServerData() }
            }
        }

        fun updateServerData() {
            // The spinner shown here is not dismissed in either callback; moveAfterAgreed finishes
            // the activity instead.
            showProgressDialog()
            PpRequestParameterUtil.sendRequestUpdate(mActivity, object : GetPrivacyPolicyUpdateListener() {
                override fun onUpdateSucceed(
                    responseStatus: WebRequestManager.ResponseStatus,
                    response: GetPrivacyPolicyUpdateResult
                ) {
                    DebugLogger.d("Server agreed data update success.")

                    // The first-sign-in flag is cleared only when the server update succeeds.
                    ServalPreferenceUtil.setIsFirstSignIn(false)

                    moveAfterAgreed()
                }

                override fun onUpdateFailed(
                    responseStatus: WebRequestManager.ResponseStatus?,
                    response: GetPrivacyPolicyUpdateResult?
                ) {
                    DebugLogger.d("Server agreed data update failed. satus: $responseStatus")

                    // 同意情報の更新に失敗しても次へ
                    moveAfterAgreed()
                }

                // Both outcomes come here. From start or sign-in, StartUpActivity is launched
                // before finishing; from any other origin the activity just finishes.
                private fun moveAfterAgreed() {
                    FirebaseCrashlyticsManager.setCrashlytics()
                    if (mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_START
                        || mActivityFrom == EnumActivityFrom.ACTIVITY_FROM_SIGN_IN
                    ) {
                        val intent = Intent(mActivity, StartUpActivity::class.java)
                        mActivity.startActivity(intent)
                    }

                    mActivity.finish()
                }
            })
        }

        /**
         * Each page load shows the spinner and onPageFinished dismisses it, so redirects replace
         * it rather than stacking.
         */
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            showProgressDialog()
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            resetProgressDialog()
            super.onPageFinished(view, url)
        }
    }

    companion object {
        /**
         * These keys let showAlertDialog, the progress helpers and onDestroy delete exactly the
         * dialogs this class created.
         */
        private const val DELETE_KEY_PP_STATEMENT = "DELETE_KEY_PP_STATEMENT"
        private const val DELETE_KEY_PP_STATEMENT_PROGRESS = "DELETE_KEY_PP_STATEMENT_PROGRESS"
    }
}
