/*
 * Binds read QR code entries to list rows and appends one footer row after them, using the view
 * given to the constructor. getItemCount adds one for the footer and isFooterPosition treats the
 * last position as the footer. getItemViewType and onBindViewHolder both rely on that check to
 * choose between the footer holder and a data row. Data rows show a two-digit running number and
 * prefix each field with ": ".
 */
package jp.co.draratro.imagingedgemobile.transfer.qrcode

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Locale

import jp.co.draratro.imagingedgemobile.transfer.R

class QrCodeReadingResultListRecyclerViewAdapter(private val mResultArrayList: ArrayList<QrCodeDataInfo>,
                                                 private val mFooterView: View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class ReadingResultViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var mDeviceNumber: TextView = v.findViewById(R.id.qr_result_list_row_item_no)
        var mCameraName: TextView = v.findViewById(R.id.qr_result_list_row_item_device_name)
        var mSerialNumber: TextView = v.findViewById(R.id.qr_result_list_row_item_serial_number)
        var mDescription: TextView = v.findViewById(R.id.qr_result_list_row_item_description)
        var mWifiMacAddress: TextView = v.findViewById(R.id.qr_result_list_row_item_wifi_mac_address)
        var mWiredMacAddress: TextView = v.findViewById(R.id.qr_result_list_row_item_wired_mac_address)
    }

    /**
     * Wraps the single footer view passed to the adapter; that view is reused rather than
     * inflated.
     */
    class FooterViewHolder(v: View) : RecyclerView.ViewHolder(v)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == LIST_ITEM_TYPE_FOOTER) {
            viewHolder = FooterViewHolder(mFooterView)
        } else {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.qr_code_reading_result_list_item, parent, false)
            viewHolder = ReadingResultViewHolder(v)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder has nothing to bind, and returning here also keeps the cast below from
        // being applied to a FooterViewHolder.
        if (isFooterPosition(position)) {
            return
        }

        val viewHolder = holder as ReadingResultViewHolder

        // position indexes the list directly because data rows occupy positions 0 to size-1, ahead
        // of the footer.
        val qrCodeDataInfo = mResultArrayList[position]

        // Numbering starts at 1, so position 0 shows "01" and position 9 shows "10".
        val deviceNumberStr = String.format(Locale.getDefault(), STRING_FORMAT_READING_COUNTER, position + 1)
        viewHolder.mDeviceNumber.text = deviceNumberStr
        viewHolder.mCameraName.text = createColumnValueString(qrCodeDataInfo.cameraName)
        viewHolder.mSerialNumber.text = createColumnValueString(qrCodeDataInfo.serialNumber)
        viewHolder.mDescription.text = createColumnValueString(qrCodeDataInfo.description)
        // A missing MAC address shows as " - ", so the row reads ":  - ".
        var wifiMacVal = qrCodeDataInfo.wifiMacAddress
        if (wifiMacVal == null) {
            wifiMacVal = " - "
        }
        viewHolder.mWifiMacAddress.text = createColumnValueString(wifiMacVal)
        var wiredMacVal = " - "
        if (qrCodeDataInfo.wiredMacAddress != null) {
            wiredMacVal = qrCodeDataInfo.wiredMacAddress
        }
        viewHolder.mWiredMacAddress.text = createColumnValueString(wiredMacVal)
    }

    override fun getItemViewType(position: Int): Int {
        return if (isFooterPosition(position)) {
            LIST_ITEM_TYPE_FOOTER
        } else LIST_ITEM_TYPE_DATA

    }

    override fun getItemCount(): Int {
        // Add footer
        return mResultArrayList.size + 1
    }

    /**
     * With three entries the count is 4, and only position 3 (at least 4-1) is the footer; an
     * empty list still yields one footer row at position 0.
     */
    private fun isFooterPosition(position: Int): Boolean {
        return position >= itemCount - 1
    }

    companion object {

        private const val LIST_ITEM_TYPE_DATA = 0
        private const val LIST_ITEM_TYPE_FOOTER = 1

        private const val STRING_FORMAT_READING_COUNTER = "%02d"

        private fun createColumnValueString(value: String): String {
            return ": $value"
        }
    }
}
