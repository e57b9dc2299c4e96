/*
 * Binds one ApInfo to a list row. The row shows the SSID, a Wi-Fi icon chosen by band and signal
 * strength, a check mark when the access point is registered, and a lock when it is secured.
 * updateApInfo stores the info in mApListInfo and then sets every view. The private drawable
 * helpers read that field, so they depend on updateApInfo having run first. Clicks go through
 * OnNoneDoubleClickListener, which passes the currently bound ApInfo to the SSIDItemClickListener
 * supplied at construction.
 */
package jp.co.draratro.imagingedgemobile.transfer.wifisetting.aplist

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.ApInfo
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumHz
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumRegisterInfo
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSecuritySystem
import jp.co.draratro.imagingedgemobile.transfer.wifisetting.EnumSignalStrength

class ApListViewHolder(itemView: View, ssidItemClickListener: SSIDItemClickListener) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * As a fun interface, it can be supplied as a Kotlin lambda.
     */
    fun interface SSIDItemClickListener {
        fun onClickItem(apInfo: ApInfo)
    }

    private val mWifiImageView = itemView.findViewById<ImageView>(R.id.icon_wifi)
    private val mSsidTextView = itemView.findViewById<TextView>(R.id.text_ssid_name)
    private val mWifiCheckPriority = itemView.findViewById<ImageView>(R.id.ic_wifi_check_priority)
    private val mWifiRockImageView = itemView.findViewById<ImageView>(R.id.icon_wifi_lock)
    /**
     * Set only by updateApInfo. A click or drawable lookup before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mApListInfo: ApInfo

    fun updateApInfo(info: ApInfo) {
        // The field is assigned first because getWifiImageDrawable and getRegisterPriorityDrawable
        // read it rather than the parameter.
        mApListInfo = info
        mSsidTextView.text = info.ssid
        mWifiImageView.setImageDrawable(getWifiImageDrawable())
        // Ap is registered
        if (mApListInfo.registerInfo != EnumRegisterInfo.NOT_REGISTER) {
            mWifiCheckPriority.visibility = View.VISIBLE
            mWifiCheckPriority.setImageDrawable(getRegisterPriorityDrawable())
        } else {
            // INVISIBLE, not GONE, keeps the icon's space, so registered and unregistered rows
            // keep the same layout.
            mWifiCheckPriority.visibility = View.INVISIBLE
        }

        // Has lock
        if (mApListInfo.securitySystem != EnumSecuritySystem.SECURITY_NONE) {
            mWifiRockImageView.visibility = View.VISIBLE
            val lockIcon = ResourcesCompat.getDrawable(
                itemView.resources,
                R.drawable.ic_wifi_lock,
                null
            )
            mWifiRockImageView.setImageDrawable(lockIcon)
        } else {
            // Likewise keeps the lock's space when the access point is open.
            mWifiRockImageView.visibility = View.INVISIBLE
        }
    }

    private fun getWifiImageDrawable(): Drawable? {

        // The band selects the icon family and the signal strength selects the level. For example,
        // HZ_5GHZ with SIGNAL_HIGH gives ic_wifi_5g_2, and SIGNAL_LOW gives the _0 variant.
        val imageResourceId = when (mApListInfo.hz) {
            EnumHz.HZ_2_4GHZ -> {
                getWifi24gDrawable()
            }
            EnumHz.HZ_5GHZ -> {
                getWifi5gDrawable()
            }
            EnumHz.HZ_6GHZ -> {
                getWifi6gDrawable()
            }
            else -> -1
        }
        return ResourcesCompat.getDrawable(itemView.resources, imageResourceId, null)
    }

    /**
     * Signal levels map MAX, HIGH, MIDDLE and LOW to suffixes 3 down to 0. The 5 GHz and 6 GHz
     * helpers below use the same order.
     */
    private fun getWifi24gDrawable() = when (mApListInfo.signalStrength) {
        EnumSignalStrength.SIGNAL_MAX -> R.drawable.ic_wifi_24g_3
        EnumSignalStrength.SIGNAL_HIGH -> R.drawable.ic_wifi_24g_2
        EnumSignalStrength.SIGNAL_MIDDLE -> R.drawable.ic_wifi_24g_1
        EnumSignalStrength.SIGNAL_LOW -> R.drawable.ic_wifi_24g_0
        else -> -1
    }

    private fun getWifi5gDrawable() = when (mApListInfo.signalStrength) {
        EnumSignalStrength.SIGNAL_MAX -> R.drawable.ic_wifi_5g_3
        EnumSignalStrength.SIGNAL_HIGH -> R.drawable.ic_wifi_5g_2
        EnumSignalStrength.SIGNAL_MIDDLE -> R.drawable.ic_wifi_5g_1
        EnumSignalStrength.SIGNAL_LOW -> R.drawable.ic_wifi_5g_0
        else -> -1
    }

    private fun getWifi6gDrawable() = when (mApListInfo.signalStrength) {
        EnumSignalStrength.SIGNAL_MAX -> R.drawable.ic_wifi_6g_3
        EnumSignalStrength.SIGNAL_HIGH -> R.drawable.ic_wifi_6g_2
        EnumSignalStrength.SIGNAL_MIDDLE -> R.drawable.ic_wifi_6g_1
        EnumSignalStrength.SIGNAL_LOW -> R.drawable.ic_wifi_6g_0
        else -> -1
    }

    private fun getRegisterPriorityDrawable(): Drawable? {
        // A priority registration gets its own check icon; other registrations get the plain
        // check. This is only called when registerInfo is not NOT_REGISTER.
        val imageResourceId = when (mApListInfo.registerInfo) {
            EnumRegisterInfo.REGISTER_PRIORITY -> R.drawable.ic_wifi_check_priority
            EnumRegisterInfo.REGISTER_NOT_PRIORITY -> R.drawable.ic_wifi_check
            else -> -1
        }
        return ResourcesCompat.getDrawable(itemView.resources, imageResourceId, null)
    }

    /**
     * The listener reads mApListInfo when the click happens, not when it is set up, so a recycled
     * holder reports whichever row it currently shows.
     */
    init {
        itemView.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                ssidItemClickListener.onClickItem(mApListInfo)
            }
        })
    }
}
