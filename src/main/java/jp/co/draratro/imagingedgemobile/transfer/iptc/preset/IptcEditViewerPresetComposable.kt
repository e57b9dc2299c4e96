/*
 * Runs the screen that edits one IPTC preset and saves it back through IptcPresetManager. The
 * binding's iptcData is the working copy: setIptcData fills it and pushes it to the list adapter,
 * tapping a row sends it to CaptionEditViewerActivity, and onActivityResult takes the edited copy
 * back. onStart keeps a first snapshot in mBeforeIptcData, and doSave compares against it to
 * decide the duplicate-title check and the sync status. The mSaving flag stops a second save from
 * starting while one runs, and both doSave and onPause clear it.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.preset

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import java.nio.BufferOverflowException
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.common.AutoSaveUtil
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.cloudsync.CloudSyncHelper
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcPresetEditViewerActivityBinding
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcPredictionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.iptc.adapter.IptcEditRecyclerViewAdapter
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor

/**
 * プリセット用のIptc編集ビューワーの対応
 *
 * @param activity AppCompatActivity
 * @param mPredictionComposable IptcPredictionBarComposable
 * @param mBinding IptcPresetEditViewerActivityBinding
 */
internal class IptcEditViewerPresetComposable(activity: AppCompatActivity,
                                              mPredictionComposable: IptcPredictionBarComposable,
                                              private val mBinding: IptcPresetEditViewerActivityBinding)
    : AbstractComposable(activity) {

    /**
     * Set by saveData and cleared in doSave's finally block and in onPause, so a repeated Up press
     * during a save is ignored.
     */
    private var mSaving = AtomicBoolean(false)
    /**
     * Baseline taken once, before any edits; doSave compares against it to see whether the title
     * or any tag changed.
     */
    private lateinit var mBeforeIptcData: IptcData
    private var mIptcEditRecyclerViewAdapter: IptcEditRecyclerViewAdapter? = null

    init {
        // IPTCリストのレイアウト設定
        mIptcEditRecyclerViewAdapter = IptcEditRecyclerViewAdapter(mActivity, mDisplayName, true,
            mPredictionComposable) { v ->
            // IPTC編集画面へ遷移
            (v.parent as View).requestFocus()
            val intent = Intent(mActivity, CaptionEditViewerActivity::class.java)
            // The key matches the one onSaveInstanceState uses; the editor returns its result
            // under RESULT_IPTC_DATA, which onActivityResult reads.
            intent.putExtra("ARGS_SERIALIZABLE_IPTC_DATA", mBinding.iptcData)
            // The request code is the enum ordinal, which onActivityResult compares against.
            mActivity.startActivityForResult(intent, EnumRequestCode.IPTC_EDIT_REQUEST.ordinal)
        }
        mBinding.iptcEditRecyclerview.adapter = mIptcEditRecyclerViewAdapter
        mBinding.iptcEditRecyclerview.layoutManager = LinearLayoutManager(mActivity)
    }

    override fun onStart() {
        super.onStart()
        DebugLogger.d()
        // The isInitialized guard matters because onStart runs again on return from the caption
        // editor; overwriting then would make the edited data its own baseline and hide every
        // change.
        if (!::mBeforeIptcData.isInitialized) {
            mBinding.iptcData?.let {
                // A copy, so later edits to the bound data do not change the baseline.
                mBeforeIptcData = IptcData(it)
            }
        }
    }

    /**
     * プリセットデータを保存する
     */
    fun saveData() {
        // get and set are separate calls, so this guards against calls one after another on the
        // same thread.
        if (mSaving.get()) {
            DebugLogger.d("saving")
            return
        }
        mSaving.set(true)
        doSave(mBinding.iptcData)
    }

    private fun doSave(iptcData: IptcData?) {
        // 戻る
        var isFinish = true
        // The finally block clears mSaving on every exit, including the early return for an empty
        // title.
        try {
            val title = iptcData?.presetTitle
            // TextUtils.isEmpty treats both null and "" as missing, so a preset without a title is
            // never written.
            if (TextUtils.isEmpty(title)) {
                // プリセット名未入力の場合
                // 確認ダイアログ表示
                val builder = AutoSaveUtil.createDiscardDialog(mActivity,
                    mActivity.getString(R.string.str_iptc_preset_edit_required_title),
                    object : AutoSaveUtil.WarningDialogCallback {
                        override fun onClickPositiveButton() {
                            // Confirming the dialog leaves without saving; cancelling keeps the
                            // user on the screen.
                            mActivity.finish()
                        }

                        override fun onClickNegativeButton() {
                            // DO NOTHING
                        }
                    })
                DialogManager.getInstance().putDialog(mDisplayName, builder)
                // Returns from doSave itself, so the isFinish check below does not run and the
                // screen stays open.
                return
            }

            try {
                val manager = IptcPresetManager(mActivity)
                manager.use {
                    // 重複している場合はデータ保存を行わない
                    val sameTitleExist = iptcData?.presetId?.let { presetId ->
                        // 変更されていない場合は一覧の重複チェックをしない
                        if (mBeforeIptcData.presetTitle == title) false else {
                            // 保存されているプリセットで名前が重複していないか
                            manager.existPresetTitle(presetId, title!!)
                        }
                    } ?: run { null }
                    if (sameTitleExist == false) {
                        // A save stamps the current time as the modified date.
                        iptcData!!.modifiedDate = Date()
                        // 同期日時と同期ステータスは保存済みのプリセットから引き継ぐ
                        val cachePresetData = manager.getPresetByUuid(iptcData.uuid)
                        if (cachePresetData != null) {
                            iptcData.syncDate = cachePresetData.syncDate
                            iptcData.syncStatus = cachePresetData.syncStatus
                        }
                        // 同期待ち、または同期後の変更以外は同期ステータスを変更する
                        if (iptcData.syncStatus != CloudSyncHelper.EnumObjectSyncStatus.ADDED.id && iptcData.syncStatus != CloudSyncHelper.EnumObjectSyncStatus.MODIFIED.id) {
                            val isTitleChanged = mBeforeIptcData.presetTitle != iptcData.presetTitle
                            val differentIptcTags = iptcData.iptcPreset.getDiffIptcTags(mBeforeIptcData.iptcPreset)
                            iptcData.syncStatus = if (isTitleChanged || differentIptcTags.isNotEmpty()) {
                                CloudSyncHelper.EnumObjectSyncStatus.MODIFIED.id
                            } else {
                                CloudSyncHelper.EnumObjectSyncStatus.MODIFIED_NO_CHANGE.id
                            }
                        }
                        // 保存
                        try {
                            // Serialising first works as a size check: a BufferOverflowException
                            // here skips the write, shows the size dialog and keeps the screen
                            // open. The bytes are only logged.
                            val bytes = IptcUtilsWrapper.changeIptcDataToBytes(iptcData)
                            bytes?.apply { DebugLogger.d("xmp size: $size") }
                            // The stored preset is a deep copy of the edited one.
                            iptcData.iptcPreset = iptcData.iptcPreset.deepCopy()
                            manager.writeIptcPreset(iptcData)
                        } catch (ex: BufferOverflowException) {
                            // サイズオーバー
                            DebugLogger.e("xmp size exceeded.")
                            // ダイアログ表示
                            showSizeLimitOverDialog()
                            isFinish = false
                        }
                        // Leaves only the use block, so isFinish, still true unless the size check
                        // failed, closes the screen below.
                        return@use // 後処理は不要
                    }
                    // 同名が存在している場合
                    val builder = DialogBuilder(EnumPriority.LEVEL_3)
                    builder.setMessage(mActivity, R.string.str_iptc_preset_error_duplicate_title)
                    builder.setPositiveButton(mActivity, android.R.string.ok, null)
                    DialogManager.getInstance().putDialog(mDisplayName, builder)
                    isFinish = false
                }
            } catch (e: Exception) {
                // Other failures are only logged; isFinish stays true, so the screen closes
                // without a saved preset.
                DebugLogger.w(e.toString())
            }
        } finally {
            mSaving.set(false)
        }

        if (isFinish) {
            mActivity.finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key onRestoreInstanceState reads, so edits survive the activity
        // being recreated.
        outState.putSerializable("ARGS_SERIALIZABLE_IPTC_DATA", mBinding.iptcData)
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Goes through setIptcData so the newline handling and the adapter update also run for
        // restored data.
        setIptcData(savedInstanceState!!.getSerializable("ARGS_SERIALIZABLE_IPTC_DATA") as IptcData?)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (EnumRequestCode.IPTC_EDIT_REQUEST.ordinal == requestCode) {
            // IPTC編集からの復帰
            if (data == null) {
                DebugLogger.e("CaptionEdit Result Intent is null!!")
                return
            }
            // A missing intent or missing data is logged and ignored, which keeps the current
            // working copy.
            val iptcData = data.getSerializableExtra("RESULT_IPTC_DATA") as IptcData?
            if (iptcData == null) {
                DebugLogger.e("CaptionEdit Result IptcData is null!!")
                return
            }
            setIptcData(iptcData)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up button saves instead of navigating directly; doSave decides whether the activity
        // finishes.
        return if (item.itemId == android.R.id.home) {
            // 保存
            saveData()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // A pause clears the flag, so a save that ended without reaching the finally block cannot
        // block later saves.
        mSaving.set(false)
    }

    fun setIptcData(iptcData: IptcData?) {
        mBinding.iptcData = iptcData

        // 改行コードを変更
        for (iptcTag in IptcTag.values()) {
            if (mBinding.iptcData != null) {
                IptcFieldEditor.iptcTagReplaceNewLineCode(mBinding.iptcData as IptcData,
                    iptcTag)
            }
        }
        // The adapter gets the same object held by the binding, so list edits and the saved data
        // stay in step.
        mIptcEditRecyclerViewAdapter?.setIptcData(mBinding.iptcData)
    }

    /**
     * データサイズオーバーのダイアログを表示する
     */
    private fun showSizeLimitOverDialog() {
        // LEVEL_3 priority, the same as the duplicate-title dialog; DialogManager queues it under
        // this screen's display name.
        val builder = DialogBuilder(EnumPriority.LEVEL_3)

        // ダイアログを表示
        builder.setMessage(mActivity.getString(R.string.str_iptc_settings_data_limit_over))
        builder.setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(mDisplayName, builder)
    }
}
