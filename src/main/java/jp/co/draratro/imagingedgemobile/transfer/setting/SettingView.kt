/*
 * Binds an upload-settings layout to the user's choices: an FTP destination spinner, voice-memo
 * and high-priority flags, a quality checkbox with a seek bar, and a resize checkbox with a
 * long-side field. Construction seeds every control from an UploadOptionSetting, using a default
 * one when null, and the init block's order matters because later steps read controls and lists
 * set up by earlier ones. Changes to the spinner, the two checkboxes, the size field and the seek
 * bar report isInputCompleted through the callback passed to setInputCallback. The getters turn
 * control state into upload parameters, with -1 meaning the option is not applied. When a photo is
 * given, an async task estimates the resulting file size, and any earlier task is cancelled first.
 */
package jp.co.draratro.imagingedgemobile.transfer.setting

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ApplicationConst
import jp.co.draratro.imagingedgemobile.transfer.common.KeyboardUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.resize.CalculateFileSizeAsyncTask
import jp.co.draratro.imagingedgemobile.transfer.common.resize.CompressFileInfo
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSetting
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingSpinnerAdapter
import jp.co.draratro.imagingedgemobile.transfer.startup.AutoUploadSettingActivity

/**
 * The primary constructor takes an already inflated view. When isExistRawFile is true, quality and
 * resize start unchecked and the quality checkbox is disabled and dimmed.
 */
class SettingView(private val mActivity: Activity, val view: View, private val mPhotoFile: PhotoFile?,
                  private var mInitUploadSetting: UploadOptionSetting?,
                  private val isHighPriority: Boolean = false,
                  private val isExistRawFile: Boolean = false) {

    /**
     * Spinner labels: index 0 is the prompt and index i + 1 is mFtpSettingList[i].
     */
    private lateinit var mFtpSettingNames: Array<String?>
    /**
     * Spinner position, where 0 means no setting is chosen; the list index is therefore mFtpSelect
     * - 1.
     */
    private var mFtpSelect = 0
    /**
     * Holds the running size estimate so that a newer request can cancel it.
     */
    private var mCalculateFileSizeAsyncTask: CalculateFileSizeAsyncTask? = null
    private lateinit var mFtpSettingList: List<FtpSetting>
    private lateinit var mFtpSettingSpinner: Spinner
    private lateinit var mFileSize: TextView
    private lateinit var mResizeCheckBox: CheckBox
    private lateinit var mSizeEditText: EditText
    private lateinit var mQualityCheckBox: CheckBox
    internal lateinit var mQualitySeekBar: SeekBar
    private lateinit var mSendVoiceMemoCheckBox: CheckBox
    private lateinit var mHighPriorityUploadCheckBox: CheckBox

    private lateinit var mSettingViewInputCallback: SettingViewInputCallback

    /**
     * Inflates the dialog layout itself and then delegates to the primary constructor.
     */
    constructor (activity: Activity, photoFile: PhotoFile?,
                 setting: UploadOptionSetting?,
                 isHighPriority: Boolean = false,
                 isExistRawFile: Boolean = false)
            : this(activity, inflateSettingView(activity), photoFile, setting, isHighPriority, isExistRawFile)

    init {
        // Replacing null here lets the layout initializers below dereference mInitUploadSetting
        // with !!.
        if (this.mInitUploadSetting == null) {
            mInitUploadSetting = UploadOptionSetting()
        }

        // The names array must exist before the spinner adapter is filled, and mFtpSelect must be
        // found before the spinner applies it.
        initializeFtpSettingList()
        initializeFtpSettingSpinner()
        initializeSendVoiceMemoSetting()
        initializeHighPriorityUploadSetting(isHighPriority)
        initializeQualitySettingLayout()
        initializeResizeSettingLayout()
        // The checkbox fields are assigned in these two calls, which must run before
        // updateFileSize reads them.
        initializeQualitySettingVisibility()
        initializeResizeSettingVisibility()
        updateFileSize(true)
    }

    /**
     * For example, with three settings and mFtpSelect 2 this returns list[1]; with mFtpSelect 0
     * (the prompt) it returns null.
     */
    val selectedFtpSetting: FtpSetting? get() {
        var setting: FtpSetting? = null
        if (!mFtpSettingList.isEmpty() && mFtpSelect > 0) {
            setting = mFtpSettingList[mFtpSelect - 1]
        }
        return setting
    }

    val isSendVoiceMemo: Boolean get() {
        return mSendVoiceMemoCheckBox.isChecked
    }

    val isHighPriorityUpload: Boolean get() {
        return mHighPriorityUploadCheckBox.isChecked
    }

    val isQualityEnabled: Boolean get() {
        return mQualityCheckBox.isChecked
    }

    val isSizeEnabled: Boolean get() {
        return mQualityCheckBox.isChecked && mResizeCheckBox.isChecked
    }

    /**
     * Returns -1 when quality is off. Otherwise it returns the seek bar value, which the listener
     * keeps within 1 to 99 after user changes.
     */
    val quality: Int get() {
        return if (!mQualityCheckBox.isChecked) {
            -1
        } else mQualitySeekBar.progress
    }

    /**
     * Resize only counts while quality is also checked. With quality on and resize off it returns
     * 10000, the same upper bound the size field enforces.
     */
    val size: Int get() {
        if (!mQualityCheckBox.isChecked) {
            return -1
        }

        return if (!mResizeCheckBox.isChecked) {
            10000
        } else Integer.parseInt(mSizeEditText.text.toString())

    }

    /**
     * The listeners below call this callback without a null check, so it has to be set before
     * those controls change.
     */
    fun setInputCallback(callback: SettingViewInputCallback) {
        mSettingViewInputCallback = callback
    }

    /**
     * With the spinner hidden, no destination is required. For example, if quality is checked at
     * 80 and resize is checked with "0", this returns false.
     */
    val isInputCompleted: Boolean get() {
        if (!isMulchRetryMode() && !isSelectedFtpSetting) {
            return false
        }

        return if (!mQualityCheckBox.isChecked) {
            true
        } else mQualitySeekBar.progress > 0 && validateResizeParam()

    }

    /**
     * Accepts only a non-empty field whose value is from 1 to 10000, so "2700" passes and "0"
     * fails. It always passes when resize is unchecked.
     */
    fun validateResizeParam(): Boolean {
        if (!mResizeCheckBox.isChecked) {
            return true
        }
        if (mSizeEditText.text != null && !TextUtils.isEmpty(mSizeEditText.text.toString())) {
            val size = Integer.parseInt(mSizeEditText.text.toString())
            return if (1 <= size
                    && size <= 10000) {
                true
            } else false
        }
        return false
    }

    val isSelectedFtpSetting: Boolean get() {
        // Position 0 is the prompt, so only positions 1 and above name a real setting.
        return mFtpSettingSpinner.selectedItemPosition >= 1
    }

    /**
     * The spinner is hidden through setSettingSpinnerVisible(false).
     */
    private fun isMulchRetryMode(): Boolean {
        return mFtpSettingSpinner.visibility != View.VISIBLE
    }

    /**
     * Called with isCompleted false, it only shows the calculating text. With isCompleted true it
     * computes quality and long side, using -1 for whichever option is off; for example, quality
     * on at 80 with resize off gives (80, -1).
     */
    fun updateFileSize(isCompleted: Boolean) {
        mFileSize = view.findViewById(R.id.ftp_setting_file_size)
        if (mPhotoFile == null) {
            invisibleFileSize()
            return
        }

        if (!isCompleted || isExistRawFile) {
            mFileSize.setText(ApplicationConst.FILE_SIZE_CALCULATING)
            return
        }

        val quality = if (mQualityCheckBox.isChecked) mQualitySeekBar.progress else -1
        val longSide = if (mQualityCheckBox.isChecked && mResizeCheckBox.isChecked) Integer.parseInt(mSizeEditText.text.toString()) else -1

        // Cancels the previous estimate so that an older result cannot overwrite a newer one.
        if (mCalculateFileSizeAsyncTask != null) {
            mCalculateFileSizeAsyncTask!!.cancel(true)
            mCalculateFileSizeAsyncTask = null
        }
        mCalculateFileSizeAsyncTask = CalculateFileSizeAsyncTask(object : CalculateFileSizeAsyncTask.CompressFileSizeCalculateCallback {
            override fun preExecute() {
                mFileSize.setText(R.string.str_share_setting_calculate_processing)
            }

            override fun postExecute(result: String) {
                mFileSize.text = result
            }

            // Cancellation leaves the label unchanged.
            override fun cancel() {

            }
        })
        mCalculateFileSizeAsyncTask!!.execute(CompressFileInfo(mPhotoFile, quality, longSide))
    }

    /**
     * Hides both the value and its label when there is no photo to measure.
     */
    private fun invisibleFileSize() {
        mFileSize.visibility = View.GONE
        view.findViewById<View>(R.id.ftp_setting_file_size_label)
                .visibility = View.GONE
    }

    private fun initializeQualitySettingVisibility() {
        mQualityCheckBox = view.findViewById(R.id.ftp_setting_selection_quality_check)
        mQualityCheckBox.isEnabled = !isExistRawFile
        mQualityCheckBox.alpha = if (isExistRawFile) 0.5f else 1.0f
        // The box is checked only if the saved setting asks for compression and there is no raw
        // file.
        mQualityCheckBox.isChecked = mInitUploadSetting?.isCompression == true && !isExistRawFile

        // Besides toggling the section, each change recomputes completion, and unchecking also
        // closes the keyboard.
        mQualityCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            setQualitySettingVisibility(isChecked)
            mSettingViewInputCallback.onInput(isInputCompleted)
            if (!isChecked) {
                KeyboardUtil.hide(mActivity, buttonView)
            }
        }

        if (mInitUploadSetting != null) {
            // Mirrors the checkbox state chosen above, so the section starts hidden for raw files.
            val visible = if (mInitUploadSetting!!.isCompression && !isExistRawFile) true else false
            setQualitySettingVisibility(visible)
        }
    }

    private fun setQualitySettingVisibility(visible: Boolean) {
        view.findViewById<View>(R.id.ftp_setting_selection_quality_setting).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun initializeSendVoiceMemoSetting() {
        mSendVoiceMemoCheckBox = view.findViewById(R.id.ftp_setting_send_voice_memo)
        mSendVoiceMemoCheckBox.isChecked = mInitUploadSetting?.isUploadWithVoice ?: false
    }

    private fun initializeHighPriorityUploadSetting(isHighPriority: Boolean) {
        // The high-priority row is hidden in AutoUploadSettingActivity, but the checkbox is still
        // initialized from isHighPriority.
        val isAutoUploadSetting = mActivity is AutoUploadSettingActivity

        view.findViewById<View>(R.id.ftp_setting_high_priority_upload_settings).visibility =
                if (isAutoUploadSetting) View.GONE else View.VISIBLE

        mHighPriorityUploadCheckBox = view.findViewById(R.id.ftp_setting_high_priority_upload)
        mHighPriorityUploadCheckBox.isChecked = isHighPriority
    }

    private fun initializeResizeSettingVisibility() {
        mResizeCheckBox = view.findViewById(R.id.ftp_setting_selection_resize_check)
        mResizeCheckBox.isChecked = mInitUploadSetting?.isResize == true && !isExistRawFile

        // Behaves like the quality listener: it shows or hides the section, reports completion,
        // and hides the keyboard when unchecked.
        mResizeCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            setResizeSettingVisibility(isChecked)
            mSettingViewInputCallback.onInput(isInputCompleted)
            if (!isChecked) {
                KeyboardUtil.hide(mActivity, buttonView)
            }
        }

        if (mInitUploadSetting != null) {
            // The section's visibility follows the saved isResize value.
            setResizeSettingVisibility(mInitUploadSetting!!.isResize)
        }
    }

    private fun setResizeSettingVisibility(visible: Boolean) {
        view.findViewById<View>(R.id.ftp_setting_selection_resize_setting).visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun initializeResizeSettingLayout() {
        mSizeEditText = view.findViewById(R.id.ftp_setting_selection_resize_size)
        // A stored -1 means unset and falls back to 2700.
        val longSide = if (mInitUploadSetting!!.resizeLongSide == -1) 2700 else mInitUploadSetting!!.resizeLongSide
        mSizeEditText.setText(longSide.toString())
        mSizeEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Completion is reported before the field is normalized. Because setText re-enters
            // this watcher, "0042" becomes "42" and is checked again, and "12000" is replaced with
            // "10000".
            override fun afterTextChanged(s: Editable) {
                mSettingViewInputCallback.onInput(isInputCompleted)
                if (mSizeEditText.text == null || TextUtils.isEmpty(mSizeEditText.text.toString())) {
                    return
                }

                // Normalize the input, e.g. strip leading zeros
                val size = Integer.valueOf(mSizeEditText.text.toString())
                val refactoredText = Integer.valueOf(size).toString()
                val inputText = mSizeEditText.text.toString()
                if (inputText != refactoredText) {
                    mSizeEditText.setText(refactoredText)
                    return
                }

                if (10000 < Integer.parseInt(mSizeEditText.text.toString())) {
                    mSizeEditText.setText("10000")
                }
            }
        })
    }

    private fun initializeQualitySettingLayout() {

        val qualityText = view.findViewById<TextView>(R.id.ftp_setting_selection_resize_quality)
        // A stored -1 means unset and falls back to 95.
        val quality = if (mInitUploadSetting!!.compressionRate == -1) 95 else mInitUploadSetting!!.compressionRate
        qualityText.text = quality.toString()
        mQualitySeekBar = view.findViewById(R.id.ftp_setting_selection_resize_quality_bar)
        // The bar can reach 0 and 100, but the listener pulls those values back: 0 becomes 1 and
        // 100 becomes 99.
        mQualitySeekBar.max = 100
        mQualitySeekBar.progress = quality

        mQualitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                qualityText.text = progress.toString()
                if (progress <= 0) {
                    mQualitySeekBar.setProgress(1, true)
                } else if (progress > 99) {
                    mQualitySeekBar.setProgress(99, true)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Reports incomplete while the user is dragging. The real state is reported on
                // release.
                mSettingViewInputCallback.onInput(false)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mSettingViewInputCallback.onInput(isInputCompleted)
            }
        })
    }

    private fun initializeFtpSettingSpinner() {
        val adapter = FtpSettingSpinnerAdapter(mActivity)
        adapter.setItem(mFtpSettingNames)
        mFtpSettingSpinner = view.findViewById(R.id.ftp_setting_selection_spinner)
        mFtpSettingSpinner.adapter = adapter
        mFtpSettingSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Storing the position keeps selectedFtpSetting in step with what the user picked.
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                mFtpSelect = position
                mSettingViewInputCallback.onInput(isInputCompleted)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                mSettingViewInputCallback.onInput(isInputCompleted)
            }
        }

        // Applies the position that initializeFtpSettingList matched from the saved ftpSettingId.
        mFtpSettingSpinner.setSelection(mFtpSelect, true)
    }

    private fun initializeFtpSettingList() {
        // If several settings share the saved id, the last match sets mFtpSelect.
        mFtpSettingList = FtpSettingController.getInstance().settings
        mFtpSettingNames = arrayOfNulls(mFtpSettingList.size + 1)
        // Position 0 is the "choose a setting" prompt, so settings are shifted by one
        mFtpSettingNames[0] = mActivity.getString(R.string.str_resize_need_choose_ftp_setting)
        for (i in 0 until mFtpSettingList.size) {
            mFtpSettingNames[i + 1] = mFtpSettingList[i].name
            val ftpId = mFtpSettingList[i].id
            // A null setting or a null ftpSettingId is compared as -1.
            if (ftpId == mInitUploadSetting?.ftpSettingId ?: -1) {
                mFtpSelect = i + 1
            }
        }
    }

    /**
     * If no setting has this id, the current selection is left as it is.
     */
    fun setFtpSetting(id: Int) {
        for (i in 0 until mFtpSettingList.size) {
            if (mFtpSettingList[i].id == id) {
                mFtpSelect = i + 1
                mFtpSettingSpinner.setSelection(mFtpSelect, false)
                return
            }
        }
    }

    fun setQualitySetting(qualityRate: Int) {
        // Checking the box fires its listener, which shows the quality section and reports
        // completion.
        mQualityCheckBox.isChecked = true
        mQualitySeekBar.progress = qualityRate
    }

    fun disableQualitySetting() {
        mQualityCheckBox.isChecked = false
    }

    fun setResizeSetting(longSide: Int) {
        // Setting the text runs the field's watcher, so values above 10000 are clamped.
        mResizeCheckBox.isChecked = true
        mSizeEditText.setText(longSide.toString())
    }

    fun disableResizeSetting() {
        mResizeCheckBox.isChecked = false
    }

    fun setUploadWithVoice(isUploadWithVoice: Boolean) {
        mSendVoiceMemoCheckBox.isChecked = isUploadWithVoice
    }

    /**
     * Hiding the spinner shows the history note instead, and it also makes isInputCompleted stop
     * requiring a destination.
     */
    fun setSettingSpinnerVisible(isVisible: Boolean) {
        val historyNoteTextView = view.findViewById<TextView>(R.id.ftp_setting_selection_history_note)
        if (!isVisible) {
            mFtpSettingSpinner.visibility = View.GONE
            historyNoteTextView.visibility = View.VISIBLE
        } else {
            mFtpSettingSpinner.visibility = View.VISIBLE
            historyNoteTextView.visibility = View.GONE
        }
    }

    /**
     * Unlike setFtpSetting, an unknown id resets the selection to the prompt at position 0.
     */
    fun setSettingSpinnerSelected(settingId: Int) {
        for (i in 0 until mFtpSettingList.size) {
            val id = mFtpSettingList[i].id
            if (settingId == id) {
                mFtpSettingSpinner.setSelection(i + 1)
                mFtpSelect = i + 1
                return
            }
        }

        mFtpSelect = 0
        mFtpSettingSpinner.setSelection(mFtpSelect)
    }

    companion object {
        /**
         * Inflates without a parent, so the caller decides where the view is attached.
         */
        private fun inflateSettingView(activity: Activity): View = activity.layoutInflater.inflate(R.layout.ftp_setting_selection_dialog, null)
    }
}
