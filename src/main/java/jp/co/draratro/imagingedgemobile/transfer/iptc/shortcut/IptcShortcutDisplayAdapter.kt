/*
 * Shows a read-only RecyclerView list of shortcut entries, one row per IptcShortcutListItem, with
 * its number, field name and category name. Assigning a new list to data redraws the rows. At bind
 * time, the ViewHolder reads the app-wide shortcut mode to decide whether the number is shown
 * starting from one or as stored.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum

class IptcShortcutDisplayAdapter(_data: List<IptcShortcutListItem>) :
    RecyclerView.Adapter<IptcShortcutDisplayAdapter.ViewHolder>() {

    var data: List<IptcShortcutListItem> = _data
        set(value) {
            field = value
            // Every row is refreshed on each assignment, because no per-item difference is
            // computed.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.iptc_shortcut_display_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val index: TextView = itemView.findViewById(R.id.iptc_shortcut_index)
        private val tagName: TextView = itemView.findViewById(R.id.iptc_shortcut_tag_name)
        private val categoryName: TextView = itemView.findViewById(R.id.iptc_shortcut_category_name)

        fun setData(item: IptcShortcutListItem) {
            // In IMAGE_LIST and FTP_HISTORY modes the stored zero-based index is shown plus one,
            // so index 0 reads "1". Other modes show the index unchanged.
            if (ServalApplication.getInstance().iptcShortcutMode == IptcShortCutModeEnum.IMAGE_LIST ||
                ServalApplication.getInstance().iptcShortcutMode == IptcShortCutModeEnum.FTP_HISTORY
            ) {
                index.text = (item.index + 1).toString()
            } else {
                index.text = item.index.toString()
            }
            tagName.text = item.fieldName
            categoryName.text = item.categoryName
        }
    }
}
