/*
 * Runs the caption editor's footer toolbar. It binds the caption-template, IPTC-preset and
 * speech-input buttons from the activity's layout, enables them only for JPEG photos, and shows or
 * hides them by activity type and selected tag. Binding and listener setup run in the constructor
 * and again after a configuration change, because the views are looked up anew each time. A
 * template tap opens a picker that writes into the caption editor, or the template list when none
 * exist; an IPTC tap does the same with presets and passes the choice to IptcButtonListener. The
 * mic button starts speech input for a result, asking for RECORD_AUDIO first.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.Button
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.caption.common.EnumActivityType
import jp.co.draratro.imagingedgemobile.transfer.caption.template.CaptionTemplateDialogFactory
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.PermissionUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcSelectionDialogSetting
import jp.co.draratro.imagingedgemobile.transfer.speech.SpeechRecognizerActivity
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDAO
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateListActivity

internal class CaptionEditViewerToolBarComposable : AbstractCaptionEditViewerComposable {

    /**
     * Button fields are replaced on every setupBindObject call; listeners and enable states apply
     * only to the views held at that time.
     */
    private var mCaptionTemplateButton: Button? = null
    private var mIptcButton: Button? = null
    private var mSpeechInputButton: ImageButton? = null

    private val mCallback = object : CaptionTemplateDialogFactory.Callback {
        // Receives the text picked in the dialog opened from the template button in
        // setupCaptionTemplateListener.
        override fun afterTapPositive(captionTemplate: String) {
            // 説明文欄にテンプレートの文をセット。
            captionEditor.setCaptionData(captionTemplate)

            // テンプレートを追加したら、カーソルの位置を末尾にする。
            captionEditor.moveCaretToEnd()
        }

        // Cancelling the template dialog leaves the caption unchanged.
        override fun afterTapNegative() {
        }
    }

    /**
     * Starts true and is recomputed by setupMicButtonListener; showToolBarOrNot reads it so the
     * mic stays invisible on devices without recognition.
     */
    private var mIsSpeechInputAvailable = true
    /**
     * Nullable so onDestroy can release it; once it is null, template taps do nothing.
     */
    private var mCaptionTemplateDAO: CaptionTemplateDAO? = CaptionTemplateDAO()
    /**
     * May be null, in which case applying a chosen preset has no effect.
     */
    private val mIptcButtonListener: IptcButtonListener?

    constructor(activity: AppCompatActivity, callback: IptcButtonListener?) : super(activity) {
        mIptcButtonListener = callback

        // Binding must come first, because the setup calls act through the button fields and their
        // safe calls would otherwise skip.
        setupBindObject()
        setupCaptionTemplateListener()
        setupMicButtonListener()
        // Only the CAPTION_EDIT screen gets an IPTC click handler; elsewhere the button keeps its
        // layout visibility and does nothing on tap.
        if (EnumActivityType.CAPTION_EDIT == activityType) {
            setIptcButtonListener()
        }
    }

    override fun onResume() {
        super.onResume()
        // No photo loaded yet means the buttons keep their current states.
        currentPhotoFile?.let {
            setFooterButtonEnable(it)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 画面回転後のレイアウト変更に伴う各ViewとButtonの再バインド処理
        setupBindObject()
        setupCaptionTemplateListener()
        // Also rechecks speech availability and re-hides the mic on the new views when needed.
        setupMicButtonListener()
        if (EnumActivityType.CAPTION_EDIT == activityType) {
            setIptcButtonListener()
        }
    }

    override fun onPause() {
        DebugLogger.d()
        super.onPause()
    }

    override fun onDestroy() {
        DebugLogger.d()
        // Runs only while the DAO exists, so a repeated onDestroy does not release it twice.
        mCaptionTemplateDAO?.run {
            onDestroy()
            mCaptionTemplateDAO = null
        }
        super.onDestroy()
    }

    override fun onClickBackkeyFromCaption() {
        DebugLogger.d()
    }

    override fun onSoftKeyboardVisible(isVisible: Boolean) {
        DebugLogger.d()
    }

    private fun setupBindObject() {
        DebugLogger.d()
        // The casts are to non-null types, so the current layout must contain all three ids or
        // this throws.
        mCaptionTemplateButton = mActivity.findViewById<View>(R.id.caption_template_btn) as Button
        mIptcButton = mActivity.findViewById<View>(R.id.iptc_preset_btn) as Button
        mSpeechInputButton = mActivity.findViewById<View>(R.id.speech_input_btn) as ImageButton

        // Applies the JPEG rule at once so freshly bound views after rotation start in the right
        // state.
        currentPhotoFile?.let {
            setFooterButtonEnable(it)
        }
    }

    /**
     * For a non-JPEG photo all three buttons are disabled and drawn at alpha 0.5; for a JPEG they
     * are enabled and opaque. Visibility is not changed here.
     */
    override fun setFooterButtonEnable(photoFile: PhotoFile) {
        photoFile.isJpeg.let { isJpeg ->
            mCaptionTemplateButton?.isEnabled = isJpeg
            mCaptionTemplateButton?.alpha = if (isJpeg) 1.0f else 0.5f

            mIptcButton?.isEnabled = isJpeg
            mIptcButton?.alpha = if (isJpeg) 1.0f else 0.5f

            mSpeechInputButton?.isEnabled = isJpeg
            mSpeechInputButton?.alpha = if (isJpeg) 1.0f else 0.5f
        }
    }

    private fun setupCaptionTemplateListener() {
        DebugLogger.d()
        // Every activity type except TEMPLATE_EDIT gets a visible, working template button.
        if (EnumActivityType.TEMPLATE_EDIT != activityType) {
            mCaptionTemplateButton?.visibility = View.VISIBLE
            mCaptionTemplateButton?.setOnClickListener(object : OnNoneDoubleClickListener() {
                override fun onNoneDoubleClick(v: View) {
                    val templateDTOList = mCaptionTemplateDAO?.displayTemplates
                    if (templateDTOList != null) {
                        // A non-empty list opens the picker dialog; an empty list sends the user
                        // to the template list screen instead.
                        if (templateDTOList.size > 0) {
                            val factory = CaptionTemplateDialogFactory(mActivity, templateDTOList)
                            factory.showCaptionTemplateListDialog(mCallback, mDisplayName)
                        } else {
                            val intent = Intent(mActivity, CaptionTemplateListActivity::class.java)
                            mActivity.startActivity(intent)
                        }
                    }
                }
            })
        }
    }

    private fun setIptcButtonListener() {
        mIptcButton?.visibility = View.VISIBLE
        mIptcButton?.setOnClickListener(object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                // A new DAO is built on each tap, so the count and list reflect presets saved
                // since the previous tap.
                val iptcPresetListDAO = IptcListDAO(IptcPresetManager(mActivity))
                // With no displayable presets, the preset list screen opens; otherwise the
                // selection dialog is shown.
                if (iptcPresetListDAO.iptcDisplayPresetCount == 0L) {
                    mActivity.startActivity(Intent(mActivity, IptcListActivity::class.java))
                } else {
                    showIptcSelectionDialog(iptcPresetListDAO.iptcDisplayList)
                }
            }
        })
    }

    private fun setupMicButtonListener() {
        // Speech input counts as available only when Play services report SUCCESS and the platform
        // has a recognition service; any other Play services code disables it even if a recognizer
        // exists.
        val isGooglePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity)
        val isRecognitionAvailable = SpeechRecognizer.isRecognitionAvailable(mActivity)
        mIsSpeechInputAvailable = ConnectionResult.SUCCESS == isGooglePlayServicesAvailable && isRecognitionAvailable

        if (mIsSpeechInputAvailable) {
            mSpeechInputButton?.setOnClickListener(object : OnNoneDoubleClickListener() {
                override fun onNoneDoubleClick(v: View) {
                    // With the mic permission granted, speech input starts directly; otherwise the
                    // system prompt appears and the answer arrives in onRequestPermissionsResult.
                    if (PermissionUtil.isMicPermissionGranted(mActivity)) {
                        toNextActivity()
                    } else {
                        ActivityCompat.requestPermissions(mActivity, arrayOf(Manifest.permission.RECORD_AUDIO), EnumRequestCode.PERMISSION_REQUEST.ordinal)
                    }
                }
            })
        } else {
            DebugLogger.w("isGooglePlayServicesAvailable method response : $isGooglePlayServicesAvailable, isRecognitionAvailable = $isRecognitionAvailable")
            // INVISIBLE keeps the button's space in the layout.
            mSpeechInputButton?.visibility = View.INVISIBLE
            if (EnumActivityType.TEMPLATE_EDIT == activityType) {
                // In TEMPLATE_EDIT the divider is removed with GONE, and its layout must contain
                // that id.
                mActivity.findViewById<View>(R.id.caption_edit_divider).visibility = View.GONE
            }
        }
    }

    private fun toNextActivity() {
        val intent = Intent(mActivity, SpeechRecognizerActivity::class.java)
        // Passes the caret position and photo id; the result comes back under the
        // SPEECH_INPUT_REQUEST ordinal.
        intent.putExtra("ARGS_CURRENT_CAPTION_EDIT_POSITION", captionEditor.selectedPosition)
        intent.putExtra("ARGS_PHOTOFILE_ID", currentPhotoFileId)
        mActivity.startActivityForResult(intent, EnumRequestCode.SPEECH_INPUT_REQUEST.ordinal)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result in which every permission is granted launches speech input; otherwise a
        // denial dialog is queued with DialogManager under mDisplayName.
        if (PermissionUtil.isAllPermissionGranted(permissions, grantResults)) {
            toNextActivity()
        } else {
            val builder = createPermissionDeniedDialog()
            DialogManager.getInstance().putDialog(mDisplayName, builder)
        }
    }

    private fun createPermissionDeniedDialog(): DialogBuilder {
        // LEVEL_4 is the priority DialogManager uses to order this dialog; OK just closes it, and
        // the positive button opens system settings.
        val builder = DialogBuilder(EnumPriority.LEVEL_4)
        builder.setMessage(ServalApplication.getInstance().getString(R.string.str_voice_input_error_mic_off))
        builder.setNegativeButton(mActivity, android.R.string.ok, null)
        builder.setPositiveButton(mActivity, R.string.str_drawer_app_settings) { _, _ -> showAppSetting() }
        return builder
    }

    private fun showAppSetting() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The package URI targets this app's own details page; NEW_TASK starts settings in its own
        // task.
        intent.data = Uri.parse("package:" + mActivity.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mActivity.startActivity(intent)
    }

    /**
     * 選択しているタブによってツールバー表示非表示をセットする
     * @param iptcTag:選択中のタブ
     */
    fun showToolBarOrNot(iptcTag: IptcTag) {
        // On the caption tag the template and IPTC buttons show and the mic follows availability;
        // on any other tag only the IPTC button stays visible.
        if (iptcTag == IptcTag.DESCRIPTION_CAPTION) {
            mCaptionTemplateButton?.visibility = View.VISIBLE

            mSpeechInputButton?.visibility = if (mIsSpeechInputAvailable) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
            mIptcButton?.visibility = View.VISIBLE
        } else {
            mCaptionTemplateButton?.visibility = View.INVISIBLE
            mSpeechInputButton?.visibility = View.INVISIBLE
            mIptcButton?.visibility = View.VISIBLE
        }
    }

    /**
     * The positive button forwards the selected preset, possibly null, to mIptcButtonListener; the
     * neutral button opens the preset list screen.
     */
    private fun showIptcSelectionDialog(iptcDataList: List<IptcData>) {
        val settingListener = object : IptcSelectionDialogSetting.IptcSelectionSettingListener {
            override fun onPositiveButtonClicked(selectIptcData: IptcData?) {
                mIptcButtonListener?.onClickApplyButton(selectIptcData)
            }

            override fun onNeutralButtonClicked() {
                mActivity.startActivity(Intent(mActivity, IptcListActivity::class.java))
            }
        }
        val dialogSetting = IptcSelectionDialogSetting(mActivity, iptcDataList, settingListener)
        dialogSetting.showIptcSelectionDialog(mDisplayName)
    }

    /**
     * IPTC情報適用ボタンタップ時のイベントを受け取るためのインタフェース
     */
    interface IptcButtonListener {
        /**
         * 選択したIPTCテンプレートを適用する。
         *
         * @param iptcData IPTC情報
         */
        fun onClickApplyButton(iptcData: IptcData?)
    }
}
