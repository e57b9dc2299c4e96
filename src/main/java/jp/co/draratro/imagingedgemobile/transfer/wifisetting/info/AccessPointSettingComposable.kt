/*
 * Runs an access point entry screen on the given activity. It reads a BLE device, a Wi-Fi setting
 * and a camera-setting flag from the launching intent, fills the SSID, password and priority
 * fields from that setting, and keeps the SSID within 32 UTF-8 bytes. The next button may show a
 * confirmation dialog, then opens the preview screen. The detail button opens the detail screen
 * through a result launcher, and an OK result replaces mSetting. getSettings writes the current
 * field values back into mSetting first, so both screens receive the user's edits.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.info

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import java.io.UnsupportedEncodingException
import jp.co.draratro.imagingedgemobile.commonlibrary.ble.BleDevice
import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText
import jp.co.draratro.imagingedgemobile.transfer.caption.view.TextWatcherImpl
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.KeyboardUtil
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSecurity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSetting
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.detail.AccessPointDetailActivity
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.preview.AccessPointPreviewActivity
import kotlin.text.Charsets

class AccessPointSettingComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    /**
     * Set only when the intent carries a device; otherwise getArguments finishes the activity
     * before anything else is assigned.
     */
    private lateinit var mDevice: BleDevice
    private lateinit var mSetting: WifiSetting
    /**
     * Chooses which confirmation, if any, the next button shows; false when the extra is absent.
     */
    private var mIsCameraSetting: Boolean = false

    private lateinit var mSsidField: ExEditText
    /**
     * Last pendingEnd reported by TextWatcherImpl. It is used as the cut point when the SSID field
     * loses focus or the back key closes the keyboard.
     */
    private var mInputEndIndex: Int = 0
    private lateinit var mPasswordField: EditText
    private lateinit var mPriorityCheck: CheckBox
    private lateinit var mNextTextView: TextView

    /**
     * Registered in a property initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. On RESULT_OK, a WifiSetting in EXTRA_AP_SETTING replaces
     * mSetting. A cancelled result or a missing extra keeps the current one.
     */
    private val mStartForResult: ActivityResultLauncher<Intent> = mActivity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == AppCompatActivity.RESULT_OK) {
            mSetting = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.data?.getSerializableExtra(EXTRA_AP_SETTING, WifiSetting::class.java)
            } else {
                @Suppress("DEPRECATION")
                (result.data?.getSerializableExtra(EXTRA_AP_SETTING) as WifiSetting?)
            } ?: mSetting
        }
    }

    init {
        DebugLogger.d()

        getArguments()
        // getArguments returns early without assigning mSetting when no device was passed, so this
        // check skips view setup on an activity that is already finishing.
        if (this::mSetting.isInitialized) {
            initView()
        }
    }

    private fun getArguments() {
        val intent = mActivity.intent
        val device =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.extras?.getParcelable(
                    EXTRA_BLE_DEVICE,
                    BleDevice::class.java
                )
            } else {
                @Suppress("DEPRECATION") intent?.extras?.getParcelable<BleDevice>(
                    EXTRA_BLE_DEVICE
                )
            } ?: run {
                DebugLogger.d("device is not selected.")
                // The return leaves getArguments itself, because run is inline, so mSetting and
                // the flag stay unset.
                Assert.assertTrue(false, "device is not selected.")
                mActivity.finish()
                return
            }
        this.mDevice = device

        // A missing setting falls back to an empty WifiSetting, which leaves the SSID blank and
        // therefore editable.
        this.mSetting =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getSerializableExtra(EXTRA_AP_SETTING, WifiSetting::class.java)
            } else {
                @Suppress("DEPRECATION")
                (intent?.getSerializableExtra(EXTRA_AP_SETTING) as WifiSetting?)
            } ?: WifiSetting())

        this.mIsCameraSetting = intent?.getBooleanExtra(EXTRA_IS_CAMERA_SETTING, false) ?: false
    }

    private fun initView() {
        this.mSsidField = mActivity.findViewById(R.id.ssid_field)
        this.mPasswordField = mActivity.findViewById(R.id.password_field)
        // Needs mSetting's security to decide whether the password area is shown. The toggle
        // listener it installs uses mPasswordField, which is bound just above.
        setupPasswordArea()
        this.mPriorityCheck = mActivity.findViewById(R.id.check_priority)
        mActivity.findViewById<View>(R.id.detail_settings).setOnClickListener {
            showDetailSettingActivity()
        }
        this.mNextTextView = mActivity.findViewById(R.id.text_next)
        // mNextTextView must be bound first, because setNextButtonEnabled reads it immediately.
        setNextButtonListener()
        setAddTextChangedListener()
        setOnFocusChangeListener()
        setKeyboardCloseListener()

        // Set input values.
        this.mSsidField.setText(mSetting.ssid)
        this.mPasswordField.setText(mSetting.password)
        this.mPriorityCheck.isChecked = mSetting.isPriorityConnection
        setSsidFieldEnabled()
    }

    /**
     * Allow to edit if SSID is empty.
     */
    private fun setSsidFieldEnabled() {
        // A prefilled SSID makes the field non-focusable, so a setting passed in with "MyAP"
        // cannot be edited, while a blank one can.
        this.mSsidField.setFocusable(TextUtils.isEmpty(mSetting.ssid))
    }

    private fun setNextButtonListener() {
        setNextButtonEnabled()
        this.mNextTextView.setOnClickListener {
            // If this is not a camera setting, the general security description is shown. A camera
            // setting with no security gets the no-security warning. Any other camera setting goes
            // straight to preview. Cancel in either dialog finishes the activity.
            if (!mIsCameraSetting) {
                showSecurityDescriptionDialog { _: DialogInterface?, _: Int ->
                    showPreviewSettingActivity()
                }
            } else if (mSetting.getSecurity() === EnumSecurity.SECURITY_NONE) {
                showSecurityNoneDialog { _: DialogInterface?, _: Int ->
                    showPreviewSettingActivity()
                }
            } else {
                showPreviewSettingActivity()
            }
        }
    }

    private fun showSecurityNoneDialog(listener: DialogInterface.OnClickListener) {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity, R.string.str_wifi_settings_security_none_description)
            .setPositiveButton(mActivity, R.string.str_common_label_ok, listener)
            .setNegativeButton(mActivity, android.R.string.cancel) { _: DialogInterface?, _: Int ->
                mActivity.finish()
            }
        // Hands the builder to DialogManager under this composable's display name at LEVEL_3
        // instead of showing it directly.
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun showSecurityDescriptionDialog(listener: DialogInterface.OnClickListener) {
        val builder = DialogBuilder(EnumPriority.LEVEL_3)
            .setMessage(mActivity, R.string.str_wifi_settings_security_description)
            .setPositiveButton(mActivity, R.string.str_common_label_ok, listener)
            .setNegativeButton(mActivity, android.R.string.cancel) { _: DialogInterface?, _: Int ->
                mActivity.finish()
            }
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }

    private fun setAddTextChangedListener() {
        this.mSsidField.addTextChangedListener(TextWatcherImpl(
            object : TextWatcherImpl.Callback {
                override fun afterTextChanged(
                    pendingStr: String,
                    pendingStart: Int,
                    pendingEnd: Int,
                    inputDiff: TextWatcherImpl.InputDiff
                ) {
                    mInputEndIndex = pendingEnd
                }

                // Called with a position when input is decided. The next button is refreshed and
                // the excess is trimmed back from that position.
                override fun decideIME(pos: Int) {
                    setNextButtonEnabled()
                    truncateSsidIfNeed(pos)
                }
            }
        ))
    }

    private fun setOnFocusChangeListener() {
        this.mSsidField.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            if (!hasFocus) {
                KeyboardUtil.hide(v.getContext(), v)
                setNextButtonEnabled()
                truncateSsidIfNeed(mInputEndIndex)
            }
        }
    }

    private fun setKeyboardCloseListener() {
        this.mSsidField.setCallback(object : ExEditText.Callback {
            override fun onMoveCaret(index: Int) {
            }

            override fun onClickBackkey(v: View) {
                setNextButtonEnabled()
                truncateSsidIfNeed(mInputEndIndex)
            }
        })
    }

    /**
     * Removes characters before [pos] until the SSID fits in [MAX_SSID_BYTE_LENGTH] bytes.
     */
    private fun truncateSsidIfNeed(pos: Int) {
        val ssid = this.mSsidField.getText().toString()
        val cs: CharSequence = ssid
        val textLength = cs.length
        // Only the enabled state is set here; the alpha is left to setNextButtonEnabled.
        mNextTextView.setEnabled(textLength > 0)

        if (getByteLength(cs) > MAX_SSID_BYTE_LENGTH) {
            var shortenLength = 0
            val sb = StringBuilder().append(ssid)
            val byteLength = getByteLength(cs) - MAX_SSID_BYTE_LENGTH
            run {
                var ii = pos - 1
                while (ii >= 0) {
                    val s = ssid.substring(ii, ii + 1)
                    shortenLength += getByteLength(s)
                    if (shortenLength >= byteLength) {
                        sb.delete(ii, pos)
                        this.mSsidField.setText(sb)
                        // pos - (pos - ii) equals ii, so the caret lands where the removed text
                        // began.
                        this.mSsidField.setSelection(pos - (pos - ii))
                        break
                    }
                    ii--
                }
            }
        }
    }

    private fun setupPasswordArea() {
        if (mSetting.getSecurity() === EnumSecurity.SECURITY_NONE) {
            // INVISIBLE hides the area but keeps its layout space, so the views below do not
            // shift.
            mActivity.findViewById<View>(R.id.password_area).visibility = View.INVISIBLE
        } else {
            // Checked shows the password as plain text, and unchecked masks it again.
            mActivity.findViewById<CheckBox>(R.id.password_toggle).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mPasswordField.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    mPasswordField.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        }
    }

    private fun showPreviewSettingActivity() {
        val setting = getSettings()
        val intent: Intent = AccessPointPreviewActivity.createIntent(setting, mDevice)
        // Started without a result callback; the preview receives its own copy of the setting
        // through the intent.
        mActivity.startActivity(intent);
    }

    private fun showDetailSettingActivity() {
        val setting = getSettings()
        val intent: Intent = AccessPointDetailActivity.createIntent(setting)
        // Launched through mStartForResult so that an edited setting comes back to the callback
        // above.
        mStartForResult.launch(intent)
    }

    /**
     * Mutates and returns the same mSetting object, so any later read of mSetting already holds
     * these field values.
     */
    private fun getSettings(): WifiSetting {
        mSetting.ssid = mSsidField.text.toString()
        mSetting.password = mPasswordField.text.toString()
        mSetting.isPriorityConnection = mPriorityCheck.isChecked
        return mSetting
    }

    private fun setNextButtonEnabled() {
        val isEnabled = mSsidField.text.toString().length > 0
        mNextTextView.setEnabled(isEnabled)
        // Half alpha dims the disabled button, since a TextView does not visibly change when it is
        // disabled.
        mNextTextView.alpha = if (isEnabled) 1.0f else 0.5f
    }

    /**
     * Counts the UTF-8 encoded size, so "abc" gives 3 and a single kana gives 3. An empty sequence
     * short-circuits to 0.
     */
    private fun getByteLength(s: CharSequence): Int {
        var byteLength = 0
        if (s.length != 0) {
            try {
                byteLength = s.toString().toByteArray(Charsets.UTF_8).size
            } catch (e: UnsupportedEncodingException) {
                byteLength = 0
            }
        }
        return byteLength
    }

    companion object {
        /**
         * Intent extra keys shared with the launching screen and with the detail screen's result.
         */
        const val EXTRA_AP_SETTING: String = "EXTRA_AP_SETTING"
        const val EXTRA_BLE_DEVICE: String = "EXTRA_BLE_DEVICE"
        const val EXTRA_IS_CAMERA_SETTING = "EXTRA_IS_CAMERA_SETTING"
        /**
         * The 802.11 limit on an SSID, counted in bytes rather than characters.
         */
        const val MAX_SSID_BYTE_LENGTH = 32
    }
}
