/*
 * Shows a single-choice dialog of preset titles and reports the chosen IptcData to a listener when
 * the positive button is pressed. Each show rebuilds the title array and works out the starting
 * index. Taps only update mSelectCandidate, and the positive button maps that index back into
 * iptcDisplayList. When the host is SettingUpImportActivity, an extra off entry sits after the
 * last preset, and choosing it reports null. Every button callback first checks mDestroyed and
 * does nothing once it is set.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.CommonSingleChoiceItemsDialog
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcEditViewerActivity
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity
import jp.co.draratro.imagingedgemobile.transfer.setting.SettingUpImportActivity
import android.app.Activity

class IptcSelectionDialogSetting(var activity: Activity, private val iptcDisplayList: List<IptcData>, listener: IptcSelectionSettingListener) {
    private val mActivity: Activity
    private val mListener: IptcSelectionSettingListener
    private var mSelectionDialog: CommonSingleChoiceItemsDialog? = null
    /**
     * Index into the dialog's entries. It equals iptcDisplayList.size only when the trailing off
     * entry is picked.
     */
    private var mSelectCandidate = 0
    private var mDestroyed = false

    init {
        mActivity = activity
        mListener = listener
    }

    interface IptcSelectionSettingListener {
        fun onPositiveButtonClicked(selectIptcData: IptcData?)
        fun onNeutralButtonClicked()
    }

    fun showIptcSelectionDialog(displayName: String) {
        mSelectionDialog = CommonSingleChoiceItemsDialog()
        mSelectCandidate = iptcDefaultSelectedIndex
        val iptclist = presetNameArray
        mSelectionDialog?.show(mActivity, displayName, null, iptclist, mSelectCandidate, true, object : CommonSingleChoiceItemsDialog.ICommonSingleChoiceItemsDialogListener {
            override fun onPositiveButtonClicked() {
                if (mDestroyed) {
                    return
                }
                dismissIptcSelectionDialog()
                applyIptcSelectionSetting()
            }

            override fun onNegativeButtonClicked() {
                if (mDestroyed) {
                    return
                }
                dismissIptcSelectionDialog()
            }

            override fun onNeutralButtonClicked() {
                if (mDestroyed) {
                    return
                }
                dismissIptcSelectionDialog()
                mListener.onNeutralButtonClicked()
            }

            override fun onSingleChoiceItemsClicked(which: Int) {
                if (mDestroyed) {
                    return
                }
                mSelectCandidate = which
            }
        })
    }

    private fun applyIptcSelectionSetting() {
        // In SettingUpImportActivity with three presets, candidate 3 is the off entry, so null is
        // reported instead of indexing past the list.
        val selectIptcData = if (isSelectOff) {
            null
        } else {
            // With three presets and no off entry, a candidate of 2 returns the third preset.
            iptcDisplayList[mSelectCandidate]
        }
        mListener.onPositiveButtonClicked(selectIptcData)
    }

    fun dismissIptcSelectionDialog() {
        // A second call only logs and returns, since the reference is already null.
        if (mSelectionDialog == null) {
            DebugLogger.d("mSelectionDialog == null")
            return
        }
        mSelectionDialog = null
    }

    private val iptcDefaultSelectedIndex: Int
        get() {
            val iptcImport = iptcAutoImportId
            // The image list and IPTC edit screens always start on the first entry, ignoring the
            // auto-import preset.
            val index = if (activity is ImageListActivity || activity is IptcEditViewerActivity) {
                0
            } else {
                run {
                    val foundIndex = iptcDisplayList.indexOfFirst {
                        it.presetId == iptcImport
                    }
                    if (foundIndex >= 0) {
                        // This return leaves the getter itself, not just the run block, so a
                        // matching preset's position becomes the default.
                        return foundIndex
                    }
                }
                // The trailing "off" entry is selected when no preset is set for auto import.
                if (mActivity is SettingUpImportActivity) {
                    iptcDisplayList.size
                } else {
                    0
                }
            }
            return index
        }

    private val iptcAutoImportId: Long
        get() = ServalApplication.getInstance().run {
            // Each access of this property opens a new IptcPresetManager on the application, and
            // use closes it once the auto-embed id is read.
            IptcPresetManager(this).use { iptcPresetManager ->
                iptcPresetManager.autoEmbedPresetId
            }
        }

    private val presetNameArray: Array<String>
        get() {
            val iptcList = ArrayList<String>()
            for (iptcData in iptcDisplayList) {
                iptcList.add(iptcData.presetTitle)
            }
            // The off label is appended last, so its index equals iptcDisplayList.size, the value
            // that isSelectOff and the default index rely on.
            if (mActivity is SettingUpImportActivity) {
                iptcList.add(mActivity.getString(R.string.str_oobe_popup_app_cooperation_off))
            }
            return iptcList.toTypedArray()
        }

    private val isSelectOff: Boolean
        get() = mActivity is SettingUpImportActivity && mSelectCandidate == iptcDisplayList.size

    companion object {
        private const val IPTC_FIRST_INDEX = 0
    }
}
