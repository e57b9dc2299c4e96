/*
 * Wraps one Spinner so a caption editor can show a fixed list of IPTC values, pick which list to
 * show by tag, and read back the chosen string. The constructor installs an adapter and a
 * selection listener. changeSpinnerAdapter stores the tag, then rebuilds the adapter from the
 * string array that getSpinnerArray picks for that tag. Both the listener and
 * setSpinnerItemSelection write selectedItem, so it holds whichever of them ran last.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption.view

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

/**
 * IPTCキャプションのスピナー、Captionを管理するクラス
 */
class IptcSpinnerView(private val mSpinner: Spinner) {

    /**
     * Starts null, so the first adapter built in init uses the country code list.
     */
    var currentIptcTag: IptcTag? = null
        private set

    var selectedItem: String? = null
        private set

    init {
        setSpinnerAdapter()
        setSpinnerListener()
    }

    private fun setSpinnerAdapter() {
        val mAdapter = ArrayAdapter.createFromResource(
            ServalApplication.getInstance(),
            getSpinnerArray(),
            android.R.layout.simple_spinner_dropdown_item
        )
        // The closed spinner draws its item with the platform layout, while the opened list uses
        // the app's own row layout.
        mAdapter.setDropDownViewResource(R.layout.caption_edit_multi_spinner_dropdown)
        mSpinner.adapter = mAdapter
    }

    private fun setSpinnerListener() {
        mSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // A null view means no row is drawn, so neither the colour nor selectedItem is
                // touched.
                view ?: return
                (parent.getChildAt(0) as TextView).setTextColor(Color.WHITE)
                selectedItem = parent.selectedItem.toString()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * スピナーを表示する
     */
    fun showSpinnerView() {
        mSpinner.visibility = View.VISIBLE
    }

    /**
     * スピナーを非表示にする
     */
    fun hideSpinnerView() {
        mSpinner.visibility = View.GONE
    }

    /**
     * Spinnerの配列をタグにより変更する
     */
    fun changeSpinnerAdapter(tag: IptcTag?) {
        // Must be set before the adapter is built, because getSpinnerArray reads this field.
        currentIptcTag = tag
        val mAdapter = ArrayAdapter.createFromResource(
            ServalApplication.getInstance(),
            getSpinnerArray(),
            android.R.layout.simple_spinner_dropdown_item
        )
        mAdapter.setDropDownViewResource(R.layout.caption_edit_multi_spinner_dropdown)
        mSpinner.adapter = mAdapter
    }

    private fun getSpinnerArray(): Int {
        // A null tag falls back to the country code list, which is the same list that COUNTRY_CODE
        // and ISO_COUNTRY_CODE map to.
        val tag = currentIptcTag ?: return R.array.iptc_country_code_list

        return when (tag) {
            IptcTag.URGENCY -> R.array.iptc_urgency
            IptcTag.MODEL_AGE_DISCLOSURE -> R.array.iptc_model_age_disclosure
            IptcTag.MODEL_RELEASE_STATUS -> R.array.iptc_model_release_status
            IptcTag.PROPERTY_RELEASE_STATUS -> R.array.iptc_property_release_status
            IptcTag.DIGITAL_SOURCE_TYPE -> R.array.iptc_digital_source_type
            IptcTag.COUNTRY_CODE -> R.array.iptc_country_code_list
            IptcTag.ISO_COUNTRY_CODE -> R.array.iptc_country_code_list
            else -> -1
        }
    }

    /**
     * spinner上に表示するアイテムの文字列を設定する。
     */
    fun setSpinnerItemSelection(item: String?) {
        selectedItem = item
        // Linear search by equality where the first match wins. A null or unlisted item keeps
        // position 0; for example, an item absent from a 5-entry list selects entry 0.
        var setPosition = 0
        for (i in 0 until mSpinner.adapter.count) {
            if (mSpinner.adapter.getItem(i) == selectedItem) {
                setPosition = i
                break
            }
        }
        // Passing false skips the selection animation.
        mSpinner.setSelection(setPosition, false)
    }
}
