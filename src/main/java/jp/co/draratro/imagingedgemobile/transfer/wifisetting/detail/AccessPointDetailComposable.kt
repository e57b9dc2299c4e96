/*
 * Edits the IP settings of one WifiSetting passed in the launching intent and hands the edited
 * object back as the activity result. The constructor reads the setting, binds the spinner and
 * five text fields, fills them, and enables the fields only when the spinner is not on automatic.
 * Leaving by back or home goes through confirmSaveEnable. Automatic mode saves at once, and manual
 * mode saves only when formatErrorString is empty; otherwise a dialog lists the bad fields and
 * lets the user stay or discard. Saving finishes the activity with RESULT_OK under the same extra
 * key.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.detail

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import java.util.EnumSet
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumIpAddressSetting
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.WifiSetting

class AccessPointDetailComposable(activity: AppCompatActivity) : AbstractComposable(activity) {

    private lateinit var mSetting: WifiSetting
    private lateinit var mIpSettingSpinner: Spinner
    private lateinit var mIpField: EditText
    private lateinit var mSubnetMaskField: EditText
    private lateinit var mDefaultGatewayField: EditText
    private lateinit var mPrimaryDnsServerField: EditText
    private lateinit var mSecondaryDnsServerField: EditText

    init {
        DebugLogger.d()
        // Order matters: initView fills the fields and the spinner from mSetting, so the setting
        // has to be read first.
        getArguments()
        initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action bar's home arrow takes the same save check as the back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        DebugLogger.d()
        confirmSaveEnable()
    }

    /**
     * Field text is validated only in manual mode, because saveAccessPoint clears all five values
     * in automatic mode anyway.
     */
    fun confirmSaveEnable() {
        if (mIpSettingSpinner.selectedItem == EnumIpAddressSetting.IPADDRESS_AUTO) {
            saveAccessPoint()
        } else {
            val strError = formatErrorString
            when {
                // A non-empty string means at least one field failed, so the user gets the dialog
                // instead of a save.
                TextUtils.isEmpty(strError).not() -> {
                    showFormatErrorDialog(strError)
                }
                else -> saveAccessPoint()
            }
        }
    }

    private fun saveAccessPoint() {
        // The cast holds because the spinner's adapter is built only from EnumIpAddressSetting
        // values.
        mSetting.ipAddressSetting = mIpSettingSpinner.selectedItem as EnumIpAddressSetting
        // Automatic mode stores empty strings, so manual values typed earlier are not kept
        // alongside an automatic setting.
        if (mSetting.ipAddressSetting == EnumIpAddressSetting.IPADDRESS_AUTO) {
            mSetting.ipAddress = ""
            mSetting.subnetMask = ""
            mSetting.defaultGateway = ""
            mSetting.primaryDNSServer = ""
            mSetting.secondaryDNSServer = ""
        } else {
            mSetting.ipAddress = mIpField.text.toString()
            mSetting.subnetMask = mSubnetMaskField.text.toString()
            mSetting.defaultGateway = mDefaultGatewayField.text.toString()
            mSetting.primaryDNSServer = mPrimaryDnsServerField.text.toString()
            mSetting.secondaryDNSServer = mSecondaryDnsServerField.text.toString()
        }

        // The result uses the same "EXTRA_AP_SETTING" key as createIntent, so the caller reads the
        // edited object back the same way it sent it.
        with(Intent()) {
            putExtra("EXTRA_AP_SETTING", mSetting)
            mActivity.setResult(Activity.RESULT_OK, this)
        }
        mActivity.finish()
    }

    private fun showFormatErrorDialog(strFormatError: String) {
        val displayName = mActivity.resources.getString(R.string.str_wifi_settings_ap_setting_error_title)
        val description = mActivity.resources.getString(R.string.str_wifi_settings_ap_setting_error_description)
        // formatErrorString already ends each line with a newline. With two bad fields, the
        // message is the title, two error lines, an empty line and then the description.
        val message = "$displayName\n$strFormatError\n$description"
        val dialog = DialogBuilder(EnumPriority.LEVEL_4).apply {
            setMessage(message)
            // OK has no listener, so it only closes the dialog and leaves the user on the screen
            // to correct the fields. Discard finishes without setResult, so the caller gets the
            // activity's default cancelled result.
            setPositiveButton(mActivity, android.R.string.ok, null)
            setNegativeButton(mActivity, R.string.str_common_discard_back) { _, _ ->
                mActivity.finish()
            }
            setDeleteKey(DELETE_KEY_ACCESS_POINT_DETAIL_COMPOSABLE)
        }

        // The dialog goes through the shared DialogManager under this composable's display name
        // instead of being shown directly.
        DialogManager.getInstance().putDialog(mDisplayName, dialog)
    }

    private fun getArguments() {
        val intent = mActivity.intent
        // API 33 and later use the typed overload, and older versions use the deprecated one with
        // a cast. A missing intent or extra falls back to a new WifiSetting.
        mSetting = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent?.getSerializableExtra("EXTRA_AP_SETTING", WifiSetting::class.java) ?: WifiSetting()
        } else {
            @Suppress("DEPRECATION")
            intent?.getSerializableExtra("EXTRA_AP_SETTING") as WifiSetting? ?: WifiSetting()
        }
    }

    private fun initView() {
        mIpSettingSpinner = mActivity.findViewById(R.id.ap_detail_ip_address_setting_spinner)
        mIpField = mActivity.findViewById(R.id.ap_detail_ip_address_field)
        mSubnetMaskField = mActivity.findViewById(R.id.ap_detail_subnet_mask_field)
        mDefaultGatewayField = mActivity.findViewById(R.id.ap_detail_default_gateway_field)
        mPrimaryDnsServerField = mActivity.findViewById(R.id.ap_detail_primary_dns_server_field)
        mSecondaryDnsServerField = mActivity.findViewById(R.id.ap_detail_secondary_dns_server_field)
        setHint()
        // show data
        with(mSetting) {
            setupSpinner(ipAddressSetting)
            mIpField.setText(ipAddress)
            mSubnetMaskField.setText(subnetMask)
            mDefaultGatewayField.setText(defaultGateway)
            mPrimaryDnsServerField.setText(primaryDNSServer)
            mSecondaryDnsServerField.setText(secondaryDNSServer)
            // Called explicitly so the enabled state matches the stored setting at once, without
            // depending on the spinner listener firing.
            updateFields(ipAddressSetting)
        }
    }

    private fun setHint() {
        mIpField.hint = HINT_IP
        mSubnetMaskField.hint = HINT_SUBNET_MASK
        mDefaultGatewayField.hint = HINT_DEFAULT_GATEWAY
        mPrimaryDnsServerField.hint = HINT_DNS
        mSecondaryDnsServerField.hint = HINT_DNS
    }

    /**
     * Public and also called from the spinner listener. Any mode other than automatic enables all
     * five fields.
     */
    fun updateFields(ipSetting: EnumIpAddressSetting) {
        val isEnable = (ipSetting != EnumIpAddressSetting.IPADDRESS_AUTO)
        setEnabled(mIpField, isEnable)
        setEnabled(mSubnetMaskField, isEnable)
        setEnabled(mDefaultGatewayField, isEnable)
        setEnabled(mPrimaryDnsServerField, isEnable)
        setEnabled(mSecondaryDnsServerField, isEnable)
    }

    private fun setEnabled(editText: EditText, isEnable: Boolean) {
        editText.isEnabled = isEnable
        // Disabled fields also get the secondary text color, so automatic mode looks greyed out.
        val resId = if (isEnable) R.color.primary_text_material_dark else R.color.secondary_text_material_dark
        editText.setTextColor(ContextCompat.getColor(mActivity, resId))
    }

    private fun setupSpinner(ipSetting: EnumIpAddressSetting) {
        // The adapter lists values() in order, so a spinner position indexes settings directly,
        // and indexOf finds the initial selection.
        val settings = EnumIpAddressSetting.values()
        ArrayAdapter<EnumIpAddressSetting>(mActivity, android.R.layout.simple_spinner_item, settings).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            mIpSettingSpinner.adapter = this
        }

        mIpSettingSpinner.apply {
            setSelection(settings.indexOf(ipSetting))
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    settings[position].apply {
                        DebugLogger.d("selected: $this")
                        updateFields(this)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // do nothing
                }
            }
        }
    }

    private val formatErrorString: String
        get() {
            // Destructuring a five-element list uses component1 to component5, so the names line
            // up with the fields in list order.
            val (strIpAddressField,
                    strSubNetMaskField,
                    strDefaultGatewayField,
                    strPrimaryDnsField,
                    strSecondaryDnsField) = mutableListOf(
                    mIpField.text.toString(),
                    mSubnetMaskField.text.toString(),
                    mDefaultGatewayField.text.toString(),
                    mPrimaryDnsServerField.text.toString(),
                    mSecondaryDnsServerField.text.toString()
            )

            // EnumSet iterates in the enum's declaration order, so error lines follow
            // EnumAccessPointErrorItem's order rather than the order of the checks, and each item
            // appears at most once.
            val errors = EnumSet.noneOf(EnumAccessPointErrorItem::class.java)

            if (!WifiSettingFormat.validIpAddressSettingFormat(strIpAddressField)) {
                errors.add(EnumAccessPointErrorItem.IP_ADDRESS)
            }
            // The IP address has its own validator. The DNS fields pass true to
            // validSettingFormat, while the subnet mask and gateway pass false.
            if (!WifiSettingFormat.validSettingFormat(strSubNetMaskField, false)) {
                errors.add(EnumAccessPointErrorItem.SUBNET_MASK)
            }
            if (!WifiSettingFormat.validSettingFormat(strDefaultGatewayField, false)) {
                errors.add(EnumAccessPointErrorItem.DEFAULT_GATEWAY)
            }
            if (!WifiSettingFormat.validSettingFormat(strPrimaryDnsField, true)) {
                errors.add(EnumAccessPointErrorItem.PRIMARY_DNS_SERVER)
            }
            if (!WifiSettingFormat.validSettingFormat(strSecondaryDnsField, true)) {
                errors.add(EnumAccessPointErrorItem.SECONDARY_DNS_SERVER)
            }

            // If no errors are found, this returns an empty string, which confirmSaveEnable treats
            // as valid.
            val sb = StringBuilder()
            for (item in errors) {
                sb.append(item.getFormatErrorString()).append("\n")
            }

            return sb.toString()
        }

    companion object {
        /**
         * These are hints only; an empty field saves as an empty string, not as these values.
         */
        const val HINT_IP = "192.168.1.128"
        const val HINT_SUBNET_MASK = "255.255.0.0"
        const val HINT_DEFAULT_GATEWAY = "192.168.1.1"
        const val HINT_DNS = "0.0.0.0"
        const val DELETE_KEY_ACCESS_POINT_DETAIL_COMPOSABLE = "DELETE_KEY_ACCESS_POINT_DETAIL_COMPOSABLE"
    }
}
