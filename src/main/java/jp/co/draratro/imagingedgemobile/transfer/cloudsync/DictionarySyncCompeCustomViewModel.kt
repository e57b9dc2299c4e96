/*
 * Fills one row comparing a dictionary's local and cloud sync times. It looks up its title, date,
 * time and delete-label views once from the given View. Each setter then either writes a date and
 * time and hides the delete label, or, for a null date, hides the date and time and shows the
 * label.
 */
package jp.co.draratro.imagingedgemobile.transfer.cloudsync

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView

import java.util.Date

import jp.co.draratro.imagingedgemobile.transfer.R

class DictionarySyncCompeCustomViewModel(view: View) {

    private val mDictionaryTitle: TextView = view.findViewById(R.id.text_dictionary_title)
    private val mLocalDate: TextView = view.findViewById(R.id.text_local_date)
    private val mLocalTime: TextView = view.findViewById(R.id.text_local_time)
    private val mLocalDelete: TextView = view.findViewById(R.id.label_local_delete)
    private val mCloudDate: TextView = view.findViewById(R.id.text_cloud_date)
    private val mCloudTime: TextView = view.findViewById(R.id.text_cloud_time)
    private val mCloudDelete: TextView = view.findViewById(R.id.label_cloud_delete)

    fun setDictionaryTitle(title: String?) {
        mDictionaryTitle.text = title
    }

    fun setLocalDateTime(date: Date?) {
        if (date != null) {
            // HH is the 24-hour clock, so 3:05:09 pm reads 15:05:09. Both fields use the device's
            // default time zone.
            mLocalDate.text = DateFormat.format("yyyy/MM/dd", date)
            mLocalTime.text = DateFormat.format("HH:mm:ss", date)
            mLocalDate.visibility = View.VISIBLE
            mLocalTime.visibility = View.VISIBLE
            // INVISIBLE keeps the view's space, so the row layout doesn't shift when switching
            // between date and label.
            mLocalDelete.visibility = View.INVISIBLE
        } else {
            mLocalDate.visibility = View.INVISIBLE
            mLocalTime.visibility = View.INVISIBLE
            mLocalDelete.visibility = View.VISIBLE
        }
    }

    /**
     * Follows the same rules as setLocalDateTime, applied to the cloud columns.
     */
    fun setCloudDateTime(date: Date?) {
        if (date != null) {
            mCloudDate.text = DateFormat.format("yyyy/MM/dd", date)
            mCloudTime.text = DateFormat.format("HH:mm:ss", date)
            mCloudDate.visibility = View.VISIBLE
            mCloudTime.visibility = View.VISIBLE
            mCloudDelete.visibility = View.INVISIBLE
        } else {
            mCloudDate.visibility = View.INVISIBLE
            mCloudTime.visibility = View.INVISIBLE
            mCloudDelete.visibility = View.VISIBLE
        }
    }
}
