/*
 * Shows a single-choice dialog of sort orders for a preset list and, on confirmation, stores the
 * chosen order in preferences and tells the listener. The preference key is picked by the runtime
 * type of the hosting activity, so the same class serves three list screens. A tap on an item goes
 * into mSelectCandidate. The positive button copies it into mEnumSelectedPresetSort and, only if
 * it differs from the stored value, writes it to preferences and then calls
 * onPresetSortSettingChanged. Cancelling leaves both the preference and mEnumSelectedPresetSort
 * untouched.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import android.app.Activity
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingListActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListActivity
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateListActivity

/**
 * プリセットリストのソート条件設定ダイアログ
 */
class PresetSortSetting(val activity: Activity, private val mListener: PresetSortSettingListener) {
    private val mActivity: Activity = activity
    private var mSelectSortDialog: CommonSingleChoiceItemsDialog? = null
    /**
     * Index of the item currently ticked in the dialog; it is reset to the current sort's ordinal
     * each time the dialog opens, so a choice from a cancelled dialog is not carried over.
     */
    private var mSelectCandidate = 0
    /**
     * Loaded once at construction from the activity-specific preference; later dialogs start from
     * this in-memory value, not from a fresh read.
     */
    private var mEnumSelectedPresetSort = this.preferencePresetSort
    /**
     * Each of the three non-empty dialog callbacks checks this first and returns early while it is
     * true.
     */
    private var mDestroyed = false

    /**
     * プリセットリストのソート条件設定ダイアログを表示
     */
    fun showPresetSortSettingDialog(displayName: String) {
        mSelectSortDialog = CommonSingleChoiceItemsDialog()
        // The ordinal picks the preselected row, e.g. the second enum constant gives index 1.
        val selectedSortTypeIndex = mEnumSelectedPresetSort?.ordinal ?: 0
        mSelectCandidate = selectedSortTypeIndex
        val message = mActivity.resources.getString(R.string.str_preset_sort)
        // Items are listed in enum declaration order, so a clicked index equals the ordinal of the
        // matching EnumPresetSort, which updatePresetSortSetting relies on.
        val items = EnumPresetSort.entries.map { it.toString() }.toTypedArray()

        mSelectSortDialog?.show(
            mActivity,
            displayName,
            message,
            items,
            selectedSortTypeIndex,
            false,
            object :
                CommonSingleChoiceItemsDialog.ICommonSingleChoiceItemsDialogListener {
                @Override
                override fun onPositiveButtonClicked() {
                    if (mDestroyed) {
                        return
                    }

                    // ダイアログを閉じる
                    dismissPresetSortDialog()

                    // ダイアログで選択したソート条件を適用する
                    updatePresetSortSetting()
                }

                @Override
                override fun onNegativeButtonClicked() {
                    if (mDestroyed) {
                        return
                    }

                    // ダイアログを閉じる
                    dismissPresetSortDialog()
                }

                @Override
                override fun onNeutralButtonClicked() {}

                @Override
                override fun onSingleChoiceItemsClicked(which: Int) {
                    if (mDestroyed) {
                        return
                    }

                    // ダイアログでソート条件を選択した際に、選択候補を更新
                    mSelectCandidate = which
                }
            }
        )
    }

    /**
     * ダイアログで選択したソート条件を適用する
     */
    private fun updatePresetSortSetting() {
        // Maps the index back through the same entries order, e.g. which = 2 selects entries[2].
        mEnumSelectedPresetSort = EnumPresetSort.entries[mSelectCandidate]

        // 以前のプリセットソート条件のプリファレンス値と比較して、not equal の場合、
        // プリセットソート設定変更処理を実行する
        if (this.preferencePresetSort == mEnumSelectedPresetSort) {
            // Returning here skips both the preference write and the listener call when the user
            // confirms the order already stored.
            return
        }

        // プリファレンスのプリセットソート条件を更新する
        setPreferencePresetSort()

        // 親画面にプリセットソート条件が変更された旨を通知
        mListener.onPresetSortSettingChanged()
    }

    /**
     * プリセットリスト共通のダイアログを閉じる
     */
    fun dismissPresetSortDialog() {
        if (mSelectSortDialog == null) {
            DebugLogger.d("mSelectSortDialog == null")
            return
        }
        // Only the held reference is cleared; a second call finds it null, logs and returns.
        mSelectSortDialog = null
    }

    /**
     * プリファレンスのプリセットソート条件を取得.
     */
    private val preferencePresetSort: EnumPresetSort
        get() {
            // Each supported activity type has its own stored sort, and any other activity falls
            // through to NAME_ASCENDING, for which setPreferencePresetSort writes nothing; the !!
            // calls throw NullPointerException if a getter returns null.
            when (activity) {
                is FtpSettingListActivity -> {
                    return ServalPreferenceUtil.getFtpUploadPresetSort()!!
                }
                is IptcListActivity -> {
                    return ServalPreferenceUtil.getIptcMetadataPresetSort()!!
                }
                is CaptionTemplateListActivity -> {
                    return ServalPreferenceUtil.getTemplateSort()!!
                }
            }
            return EnumPresetSort.NAME_ASCENDING
        }

    /**
     * プリファレンスのプリセットソート条件を設定.
     */
    private fun setPreferencePresetSort() {
        when (activity) {
            is FtpSettingListActivity -> {
                ServalPreferenceUtil.setFtpUploadPresetSort(mEnumSelectedPresetSort)
            }
            is IptcListActivity -> {
                ServalPreferenceUtil.setIptcMetadataPresetSort(mEnumSelectedPresetSort)
            }
            is CaptionTemplateListActivity -> {
                ServalPreferenceUtil.setTemplateSort(mEnumSelectedPresetSort)
            }
        }
    }

    /**
     * プリセットリストのソート条件設定通知用Listener.
     */
    interface PresetSortSettingListener {
        /**
         * Called only after the new order has been written to preferences, so the implementer can
         * read it back to re-sort.
         */
        fun onPresetSortSettingChanged()
    }
}
