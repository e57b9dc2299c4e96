/*
 * Hosts a caption screen where one spinner switches between the IPTC tags chosen in the shortcut
 * settings, and one shared editor or drop-down shows the value of the selected tag. The tag names
 * are loaded from IptcShortcutUseCase, and an extra "edit" entry is added at the end that opens
 * the shortcut settings screen. mIptcShortcutTags keeps the real tags, while the spinner adapter
 * has one more entry. Each time the selection changes, the editor text is saved into mIptcData
 * under the old index before the new tag is shown. mIptcData is written back to the JPEG on pause,
 * and a C2PA IPTC action is recorded when tags differ from the file.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity

import java.nio.BufferOverflowException
import java.util.Arrays
import java.util.concurrent.atomic.AtomicBoolean

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction
import jp.co.draratro.imagingedgemobile.transfer.common.ColorCustomAdapter
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcShortcutSettingActivity
import jp.co.draratro.imagingedgemobile.transfer.iptc.shortcut.IptcShortcutUseCase
import jp.co.draratro.imagingedgemobile.transfer.voice.VoiceMemoUtils

/**
 * Spinner-driven multi-tag variant of the caption edit viewer; listener is told which IptcTag
 * becomes active whenever a real (non-edit) spinner entry is selected.
 */
class MultiTagEditComposable constructor(activity: AppCompatActivity, listener: CaptionSpinnerTagClickedListener) :
    AbstractCaptionEditViewerComposable(activity) {

    companion object {
        // Initial multi spinner item index
        private const val INIT_MULTI_SPINNER_ITEM_INDEX = 0
    }

    // Index of the selected spinner tag.
    private var mCurrentIndex = 0
    /**
     * Adapter holds mIptcShortcutTags.size + 1 entries; the last position is the "edit" item, not
     * a tag.
     */
    private lateinit var mMultiTagSpinner: Spinner
    /**
     * Back and next buttons step the spinner selection by one; setButtonEnable keeps them from
     * leaving the range of real tags.
     */
    private lateinit var mBackSlideButton: ImageButton
    private lateinit var mNextSlideButton: ImageButton
    // Shortcut spinner tag name
    private lateinit var mLoadShortcutIptcInfo: Array<String>
    // Shortcut spinner tag enums.
    private lateinit var mIptcShortcutTags: Array<IptcTag?>

    // Flag initialized MultiTag Spinner index
    // This flag needed for event listener. Event listener is called during initialization.
    private val mIsInitializedMultiSpinnerIndex = AtomicBoolean(false)

    // Listener onChangedSelectedTag
    private val mListener: CaptionSpinnerTagClickedListener = listener

    // Id of PhotoFile object selected when paused
    private var mPhotoIdBeforeMove: Long = 0

    // caption & tag
    private var mIptcData: IptcData? = null

    init {
        // A JPEG's IPTC data is read from the file. A non-JPEG, a missing current photo, or a null
        // read result all fall through to the elvis and give an empty IptcData, so mIptcData
        // starts non-null.
        mIptcData = getCurrentPhotoFile()?.let {
            if (it.isJpeg) {
                IptcUtilsWrapper.getIptcData(it)
            } else {
                IptcData()
            }
        } ?: IptcData()
        // for multi tag edit.
        mMultiTagSpinner = mActivity.findViewById(R.id.caption_screen_spinner)
        // loadShortcutInfo builds the adapter and mIptcShortcutTags; when the setting is null
        // neither is set here.
        val shortcutInfo: Array<String>? = IptcShortcutUseCase(mActivity).loadSetting()
        shortcutInfo?.let {
            loadShortcutInfo(it)
        }
        setImageButtonListener()
        // Clearing the initialized flag before the listener is attached means the selection event
        // fired during start-up skips the backup of the still-empty editor into a tag.
        resetMultiSpinnerIndex(true)
        setMultiTagSpinnerListener()
    }

    /**
     * Stores the photo id so setMultiTagItem can tell on return whether the same photo is still
     * shown, then saves edits to the file.
     */
    override fun onPause() {
        super.onPause()
        // backup photoFile ID.
        mPhotoIdBeforeMove = getCurrentPhotoFileId()
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(getCurrentPhotoFileId())
        // Update local storage object.
        if (PhotoFileObserver.getInstance().existsInLocalStorage(photoFile)) {
            // write data to local storage file.
            if (mIsInitializedMultiSpinnerIndex.get()) {
                // Writes only when the file exists in local storage, a tag selection has completed
                // since the last reset (the flag), and the file is a JPEG.
                if (photoFile.isJpeg) {
                    writeIptcShortcutDataValue()
                }
            }
        }
    }

    /**
     * Runs when a launched screen returns, for example shortcut settings or a photo picker; speech
     * input results are ignored here and leave state untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DebugLogger.d()

        if (EnumRequestCode.SPEECH_INPUT_REQUEST.ordinal == requestCode) {
            return
        }

        // The result extra "RESULT_PHOTOFILE_ID" overrides the current photo; -1 means no
        // override, e.g. no data or no extra keeps the current id.
        var selectedPhotoId = getCurrentPhotoFileId()
        if (data != null) {
            val updatedPhotoFileId = data.getLongExtra("RESULT_PHOTOFILE_ID", -1L)
            if (updatedPhotoFileId != -1L) {
                selectedPhotoId = updatedPhotoFileId
            }
        }
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(selectedPhotoId)
        // The screen closes if the chosen photo is no longer known to PhotoFileObserver, since no
        // IPTC data can be shown.
        if (photoFile == null) {
            mActivity.finish()
            return
        }
        // read iptc data from selected PhotoFile in ApplicationScope.
        mIptcData = if (photoFile.isJpeg) IptcUtilsWrapper.getIptcData(photoFile) else null
        // refresh & get selected tag item
        setMultiTagItem(selectedPhotoId)
        // A new listener is attached because setMultiTagItem may have rebuilt the adapter.
        setMultiTagSpinnerListener()
        // change data & enable
        changePhotoFile(photoFile)
        // The editor accepts input only for JPEGs, matching the JPEG-only write in
        // writeIptcShortcutDataValue.
        getCaptionEditor().setCaptionEditorEnable(photoFile.isJpeg)
    }

    /**
     * Reloads the shortcut setting and decides which spinner entry to keep after returning from
     * another screen.
     */
    private fun setMultiTagItem(photoId: Long) {
        val shortcutInfo: Array<String>? = IptcShortcutUseCase(mActivity).loadSetting()
        var isItemChanged: Boolean
        val iptcShortcutTags = shortcutInfo?.let {
            arrayOfNulls<IptcTag>(it.size)
        }
        shortcutInfo?.let {
            for (i in it.indices) {
                iptcShortcutTags?.set(i, IptcTag.getEnum(it[i]))
            }
        }

        isItemChanged = !mIptcShortcutTags.contentEquals(iptcShortcutTags)
        shortcutInfo?.let {
            loadShortcutInfo(it)
        }
        // Order or set changed: the old index may point at a different tag, so selection goes back
        // to index 0. Same tags: the index is kept only when photoId equals the id saved in
        // onPause.
        if (isItemChanged) {
            // if selected item changed, set left most item.
            resetMultiSpinnerIndex(true)
        } else {
            // if photo selected is same previous one, keep selected item.
            // if photo selected is different from previous one, set left most item.
            resetMultiSpinnerIndex(mPhotoIdBeforeMove != photoId)
            mPhotoIdBeforeMove = photoId
        }
    }

    /**
     * The current editor text is saved, then the adapter, the button listeners and the spinner
     * listener are rebuilt, and the spinner is set back to the saved index.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        DebugLogger.d()
        super.onConfigurationChanged(newConfig)
        setIptcDataValue(mCurrentIndex) // Backup the currently edited caption
        // Reload shortcut tags and rebind the views after the configuration change
        IptcShortcutUseCase(mActivity).loadSetting()?.let {
            loadShortcutInfo(it)
        }
        setImageButtonListener()
        setMultiTagSpinnerListener()
        mMultiTagSpinner.setSelection(mCurrentIndex)
    }

    /**
     * Switches the screen to another photo. For Sony RAW files the spinner and buttons are
     * disabled and only the selection is reset. Other files get fresh IPTC data, index 0 is
     * selected, and the value of that tag is put into the editor with the caret at the end.
     */
    fun changePhotoFile(nextPhotoFile: PhotoFile?) {
        getCaptionEditor().deleteEditData()
        // setButtonEnable reads mMultiTagSpinner.isEnabled, so the spinner must be enabled or
        // disabled before the buttons are updated.
        if (nextPhotoFile != null && nextPhotoFile.isSonyRaw) {
            setMultiTagSpinnerEnabled(false)
            setButtonEnable()
            setMultiSpinnerSelectionDefault()
        } else {
            // Change selectable spinner tag
            setMultiTagSpinnerEnabled(true)
            setButtonEnable()
            // Change iptcData
            setIptcDataChangeFile(nextPhotoFile)
            setMultiSpinnerSelectionDefault()
            // After setMultiSpinnerSelectionDefault, mCurrentIndex is 0, so this reads the first
            // shortcut tag.
            val selectedTag = mIptcShortcutTags[mCurrentIndex]
            if (selectedTag == null) {
                DebugLogger.e("iptc tag = null.")
                return
            }

            mIptcData?.let {
                val setTagValue = CaptionFieldEditor.getValue(it, selectedTag)
                // Set caption on screen
                getCaptionEditor().setCaptionData(setTagValue)

                getCaptionEditor().moveCaretToEnd()
            }
        }
    }

    /**
     * Replaces mIptcData with the file's IPTC data. A null photo or a null read triggers the
     * crashable assert and then falls back to an empty IptcData, so later code still sees a
     * non-null object.
     */
    private fun setIptcDataChangeFile(nextPhotoFile: PhotoFile?) {
        val iptcData: IptcData? = nextPhotoFile?.let {
            IptcUtilsWrapper.getIptcData(it)
        }
        this.mIptcData = iptcData
        if (iptcData == null) {
            Assert.assertTrue(false, "IptcData is null")
            mIptcData = IptcData()
        }
    }

    /**
     * Only acts when the index is not already 0. It selects index 0, marks the selection as
     * initialized, and applies that tag's input type and length limit directly, without waiting
     * for the listener.
     */
    private fun setMultiSpinnerSelectionDefault() {
        if (!isSelectedCaptionDescriptionTag()) {
            // Change selected tag
            mMultiTagSpinner.setSelection(INIT_MULTI_SPINNER_ITEM_INDEX)
            mCurrentIndex = INIT_MULTI_SPINNER_ITEM_INDEX
            mIsInitializedMultiSpinnerIndex.set(true)

            val currentTag = mIptcShortcutTags[mCurrentIndex]
            if (currentTag != null) {
                setEditViewInputType(currentTag)
                setEditViewOverLength(currentTag)
            }
        }
    }

    /**
     * Builds three parallel views of the setting: display names with the edit entry added
     * (mLoadShortcutIptcInfo), tag enums without the edit entry (mIptcShortcutTags), and the
     * spinner adapter. Example: 3 names give 4 spinner entries and 3 enums.
     */
    private fun loadShortcutInfo(shortcutInfoArray: Array<String>) {
        // load shortcut info
        val infoArray: Array<String> = addEditTagItem(shortcutInfoArray)
        // change custom tag name
        mLoadShortcutIptcInfo = replaceIptcTagItem(infoArray)
        setIptcShortcutEnumNames(infoArray)
        setMultiTagSpinner()
    }

    private fun setMultiTagSpinner() {
        // show shortcut layout
        mActivity.findViewById<View>(R.id.iptc_tag_shortcut_area).visibility = View.VISIBLE
        this.mMultiTagSpinner = mActivity.findViewById(R.id.caption_screen_spinner)
        // A new adapter is created on each call, so anything checked on the old adapter is lost
        // until updateChecked runs again.
        val adapter = ColorCustomAdapter(
            mActivity.applicationContext,
            ColorCustomAdapter.Type.CAPTION_EDIT_SHORTCUT,
            mLoadShortcutIptcInfo
        )
        mMultiTagSpinner.adapter = adapter
    }

    /**
     * Clears the initialized flag before setSelection, so the onItemSelected this may trigger does
     * not save editor text under a tag it does not belong to. true selects index 0; false keeps
     * mCurrentIndex.
     */
    private fun resetMultiSpinnerIndex(isInitSelection: Boolean) {
        mIsInitializedMultiSpinnerIndex.set(false)
        val selectionIndex = if (isInitSelection) INIT_MULTI_SPINNER_ITEM_INDEX else mCurrentIndex
        mMultiTagSpinner.setSelection(selectionIndex)
    }

    /*Set up sequential event processing of Multi Spinner*/
    private fun setMultiTagSpinnerListener() {
        mMultiTagSpinner.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
            // The save at the top uses mCurrentIndex, the tag being left, because mCurrentIndex is
            // only updated to position further down.
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Store the edited caption value, then clear the editor
                if (mIsInitializedMultiSpinnerIndex.get()) {
                    setIptcDataValue(mCurrentIndex) // Backup the currently edited caption
                    getCaptionEditor().deleteEditData()
                }

                // Click on multi tag edit
                if (isSelectedEditTag(position)) {
                    // The edit entry is never kept as the selection: the spinner goes back to the
                    // previous tag, that tag's value is shown again (the editor was just cleared),
                    // and shortcut settings open.
                    mMultiTagSpinner.setSelection(mCurrentIndex)
                    // request to show current tag
                    showIptcDataValue(true, mCurrentIndex)
                    moveShortCutActivity()
                // Click on other tags
                } else {
                    // For a real tag, the label, input limits, listener, editor visibility and
                    // value are all keyed by position. The index and flag are then updated, and
                    // the buttons are recomputed for the new index, e.g. index 2 of 3 tags
                    // disables next.
                    setLabel(adapterView, position)
                    setCaptionEditViewOverLength(position)
                    mListener.onChangedSelectedTag(mIptcShortcutTags[position])
                    changeDisplayStateCaptionEditView(position)
                    showIptcDataValue(false, position)
                    mCurrentIndex = position
                    mIsInitializedMultiSpinnerIndex.set(true)
                    getCurrentPhotoFile()?.let {
                        setMultiTagSpinnerEnabled(it.isJpeg)
                        setButtonEnable()
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}

            private fun setLabel(adapterView: AdapterView<*>, position: Int) {
                if (adapterView.adapter is ColorCustomAdapter) {
                    (adapterView.adapter as ColorCustomAdapter).updateChecked(position)
                }
            }
        })
    }

    /**
     * Turns tag names into display names. Each entry that exactly matches an IptcTag enum name
     * becomes the user's custom name if one is stored, otherwise the tag's original name. The last
     * entry, the edit label, is left as is, since the loop stops before it.
     */
    private fun replaceIptcTagItem(shortcutInfoArray: Array<String>) : Array<String> {
        // edit mode customize tag name
        // if Tag name(in shortcutInfoArray) and text from enum name matched, use custom tag name.
        // Replace the default name if custom tag name has not been set.
        val afterShortcutInfo = Arrays.copyOf<String>(shortcutInfoArray, shortcutInfoArray.size)
        val info = IptcFieldCustomDAO.loadIptcCustomInfo()
        val iptcFieldCustomInfo = IptcFieldCustomInfo(info)
        // The loop bound size - 1 skips the edit item added by addEditTagItem; entries not
        // matching an enum name are copied unchanged.
        for (i in 0 until (shortcutInfoArray.size - 1)) {
            if (shortcutInfoArray[i] == (IptcTag.getEnum(shortcutInfoArray[i])?.name ?: "")) {
                val customName = iptcFieldCustomInfo.getCustomName(IptcTag.getEnum(shortcutInfoArray[i]))
                customName?.also {
                    // Since the whole string is the search text, this replace puts the custom name
                    // in place of the entire entry.
                    afterShortcutInfo[i] = shortcutInfoArray[i].replace(
                        shortcutInfoArray[i],
                        customName, false
                    )
                } ?: run {
                    afterShortcutInfo[i] = shortcutInfoArray[i].replace(
                        shortcutInfoArray[i],
                        IptcCommonFunction.getOriginalTagName(IptcTag.getEnum(shortcutInfoArray[i])), false
                    )
                }
            }
        }
        return afterShortcutInfo
    }

    /**
     * Drops the trailing edit label, so this array's size equals the number of configured tags;
     * names that map to no enum are stored as null and skipped by the null checks elsewhere.
     */
    private fun setIptcShortcutEnumNames(shortcutInfos: Array<String>) {
        mIptcShortcutTags = arrayOfNulls(shortcutInfos.size - 1)

        for (i in 0 until (shortcutInfos.size - 1)) {
            mIptcShortcutTags[i] = IptcTag.getEnum(shortcutInfos[i])
        }
    }

    /**
     * Copies the setting one slot longer and puts the localized edit label in that last slot,
     * which then marks the edit entry by position.
     */
    private fun addEditTagItem(shortcutInfoArray: Array<String>): Array<String> {
        val afterShortcutInfo = Arrays.copyOf<String>(shortcutInfoArray, shortcutInfoArray.size + 1)
        afterShortcutInfo[shortcutInfoArray.size] = mActivity.resources.getString(R.string.str_iptc_shortcut_area_edit)
        return afterShortcutInfo
    }

    private fun isSelectedCaptionDescriptionTag(): Boolean {
        return mCurrentIndex == 0
    }

    /**
     * True for the edit entry: it sits one past the last real tag, e.g. position 3 when there are
     * 3 tags.
     */
    private fun isSelectedEditTag(index: Int): Boolean {
        return index == mIptcShortcutTags.size
    }

    /**
     * True for the last real tag, the one just before the edit entry; used to disable the next
     * button.
     */
    private fun isSelectedPreviousEditTag(): Boolean {
        return mCurrentIndex == mIptcShortcutTags.size - 1
    }

    /**
     * Returns early for the edit entry, unknown (null) tags and drop-down tags, since none of them
     * uses the text editor's limits.
     */
    private fun setCaptionEditViewOverLength(index: Int) {
        if (isSelectedEditTag(index)) {
            return
        }

        val currentTag = mIptcShortcutTags[index] ?: return

        if (IptcCommonFunction.isDropDownListMainTag(currentTag)) {
            return
        }

        // set edit view input type
        setEditViewInputType(currentTag)

        // set edit view limit text size
        setEditViewOverLength(currentTag)
    }

    /**
     * Set the input type of the caption screen's EditText
     *
     * @param currentTag Tag name of item to edit
     */
    private fun setEditViewInputType(currentTag: IptcTag) {
        // Multi line editor for tags that allow new lines, otherwise single line editor
        if (IptcCommonFunction.enableCaptionEditorNewLine(currentTag)) {
            getCaptionEditor().setInputTypeMultiLine()
        } else {
            getCaptionEditor().setInputTypeClassText()
        }
    }

    /**
     * Set the maximum number of characters in the caption screen edit view
     * Copyright owners and image creators use the length of their name tags.
     *
     * @param currentTag Tag name of item to edit
     */
    private fun setEditViewOverLength(currentTag: IptcTag) {
        // Both multi-part tags take their limit from their name field's iptcLength, not from their
        // own.
        when (currentTag) {
            IptcTag.COPYRIGHT_OWNERS ->
                getCaptionEditor().setCaptionEditViewOverLength(IptcTag.COPYRIGHT_OWNERS_NAME.iptcLength)
            IptcTag.IMAGE_CREATORS ->
                getCaptionEditor().setCaptionEditViewOverLength(IptcTag.IMAGE_CREATORS_NAME.iptcLength)
            else ->
                getCaptionEditor().setCaptionEditViewOverLength(currentTag.iptcLength)
        }
    }

    /**
     * Update iptcData from the value entered on the caption screen
     * Drop down list tags take the value of the spinner selection
     *
     * @param index Currently set tag type
     */
    private fun setIptcDataValue(index: Int) {
        // Saves the current input into mIptcData for the tag at index; null tags and a null
        // mIptcData are skipped.
        val currentTag = mIptcShortcutTags[index] ?: return

        mIptcData?.let {
            when (currentTag) {
                IptcTag.COPYRIGHT_OWNERS ->
                    CaptionFieldEditor.setCopyrightOwnersValue(it, getCaptionEditor().getCaptionData())
                IptcTag.IMAGE_CREATORS ->
                    CaptionFieldEditor.setImageCreatorsValue(it, getCaptionEditor().getCaptionData())
                else ->
                    if (IptcCommonFunction.isDropDownListMainTag(currentTag)) {
                        // Drop-down tags take the text of the country code spinner's selected item
                        // instead of the editor text.
                        CaptionFieldEditor.setValue(it, currentTag, "${getCountryCodeSpinner().selectedItem}")
                    } else {
                        CaptionFieldEditor.setValue(it, currentTag, getCaptionEditor().getCaptionData().toString())
                    }
            }
        }
    }

    /**
     * Besides enabling or disabling, this dims the spinner to half opacity and sets its background
     * alpha to 128 of 255 when disabled.
     */
    private fun setMultiTagSpinnerEnabled(isEnable: Boolean) {
        if (isEnable) {
            mMultiTagSpinner.isEnabled = true
            mMultiTagSpinner.alpha = 1.0f
            mMultiTagSpinner.background.alpha = 255
        } else {
            mMultiTagSpinner.isEnabled = false
            mMultiTagSpinner.alpha =
                0.5f
            mMultiTagSpinner.background.alpha =
                128
        }
    }

    /**
     * Show the value of the tag at index
     * Drop down list tags are shown in the spinner, other tags in the caption editor
     */
    private fun showIptcDataValue(displayRotationFlag: Boolean, index: Int) {
        // Drop-down tags show their value by re-binding the country code spinner; all other tags
        // fill the caption editor.
        val currentTag = mIptcShortcutTags[index] ?: return
        mIptcData?.let {
            if (IptcCommonFunction.isDropDownListMainTag(currentTag)) {
                showSpinnerIptcDataValue(currentTag, it)
            } else {
                showEditorIptcDataValue(currentTag, it)
            }
        }
    }

    /**
     * Display spinner tag value
     *
     * @param currentTag Current tag enum
     */
    private fun showSpinnerIptcDataValue(currentTag: IptcTag, iptcData: IptcData) {
        // Change the spinner tag and set the spinner index
        getCountryCodeSpinner().changeSpinnerAdapter(currentTag)
        getCountryCodeSpinner().setSpinnerItemSelection(CaptionFieldEditor.getValue(iptcData, currentTag))
    }

    /**
     * Display EditText tag value
     *
     * @param currentTag Current tag enum
     */
    private fun showEditorIptcDataValue(currentTag: IptcTag, iptcData: IptcData) {
        when (currentTag) {
            IptcTag.COPYRIGHT_OWNERS ->
                getCaptionEditor().setCaptionData(CaptionFieldEditor.getCopyrightOwnersValue(iptcData))
            IptcTag.IMAGE_CREATORS ->
                getCaptionEditor().setCaptionData(CaptionFieldEditor.getImageCreatorsValue(iptcData))
            else ->
                getCaptionEditor().setCaptionData(CaptionFieldEditor.getValue(iptcData, currentTag))
        }
    }

    /**
     * Resets the shared shortcut mode to DEFAULT before the settings screen starts; its result
     * comes back through onActivityResult with REQUEST_CODE_IPTC_SHORTCUT.
     */
    private fun moveShortCutActivity() {
        val intent = Intent(mActivity, IptcShortcutSettingActivity::class.java)

        ServalApplication.getInstance().iptcShortcutMode = IptcShortCutModeEnum.DEFAULT

        mActivity.startActivityForResult(intent, EnumRequestCode.REQUEST_CODE_IPTC_SHORTCUT.ordinal)
    }

    /**
     * Set the display of the editor
     * Show caption edit view only in case of edit view tag
     * For spinner tags, hide caption edit view
     *
     * @param index Currently set tag type
     */
    private fun changeDisplayStateCaptionEditView(index: Int) {
        val selectedTag = mIptcShortcutTags[index] ?: return
        if (IptcCommonFunction.isDropDownListMainTag(selectedTag)) {
            getCaptionEditor().hideCaptionEditView()
        } else {
            getCaptionEditor().showCaptionEditView()
        }
    }

    /**
     * Looks the buttons up again each time, so calling this after a configuration change binds to
     * the views now shown.
     */
    private fun setImageButtonListener() {
        mNextSlideButton = mActivity.findViewById(R.id.next_spinner_button)
        mBackSlideButton = mActivity.findViewById(R.id.back_spinner_button)

        // No bounds check here: the range is kept by setButtonEnable disabling back at index 0 and
        // next at the last real tag.
        mNextSlideButton.setOnClickListener {
            mMultiTagSpinner.setSelection(mCurrentIndex + 1)
        }
        mBackSlideButton.setOnClickListener {
            mMultiTagSpinner.setSelection(mCurrentIndex - 1)
        }
    }

    /**
     * With 3 tags: index 0 gives back off and next on, index 1 both on, index 2 back on and next
     * off. A disabled spinner turns both off.
     */
    private fun setButtonEnable() {
        val isSpinnerEnable = mMultiTagSpinner.isEnabled

        if (isSpinnerEnable) {
            if (isSelectedCaptionDescriptionTag()) {
                setButtonEnable(mBackSlideButton, false)
                // With one tag, index 0 is also the last tag, so next is disabled to keep it from
                // reaching the edit entry.
                setButtonEnable(mNextSlideButton, mIptcShortcutTags.size != 1)
            } else if (isSelectedPreviousEditTag()) {
                setButtonEnable(mBackSlideButton, true)
                setButtonEnable(mNextSlideButton, false)
            } else {
                setButtonEnable(mBackSlideButton, true)
                setButtonEnable(mNextSlideButton, true)
            }
        } else {
            setButtonEnable(mBackSlideButton, false)
            setButtonEnable(mNextSlideButton, false)
        }
    }

    /**
     * Disabled buttons are shown at half opacity; a null button is ignored.
     */
    private fun setButtonEnable(button: ImageButton?, isEnable: Boolean) {
        button?.isEnabled = isEnable
        val alpha = if (isEnable) {
            1.0f
        } else {
            0.5f
        }
        button?.alpha = alpha
    }

    /**
     * Write data to IPTC from iptcData of selected PhotoFile in ApplicationScope.
     */
    fun writeIptcShortcutDataValue() {
        // Saves the editor's current text first, so the write includes edits not yet saved by a
        // spinner change.
        setIptcDataValue(mCurrentIndex)
        val photoFile = getCurrentPhotoFile() ?: return
        val newIptcData = mIptcData ?: return
        if (!photoFile.isJpeg) {
            return
        }

        // The file's data is read before the write so it can be compared with what is written; a
        // null read becomes an empty IptcData.
        val iptcData = readIptcData(photoFile) ?: IptcData()
        var isWriteSuccess = false
        // A BufferOverflowException during the write is logged and leaves isWriteSuccess false
        // instead of ending the call.
        try {
            isWriteSuccess = IptcUtilsWrapper.writeIptc(newIptcData, photoFile)
        } catch (e: BufferOverflowException) {
            DebugLogger.d("xmp size exceeded.")
        }
        // The C2PA IPTC action is added and saved whenever the presets differ, whether or not the
        // write succeeded.
        val iptcTags: Set<IptcTag> = iptcData.iptcPreset.getDiffIptcTags(newIptcData.iptcPreset)
        if (iptcTags.isNotEmpty()) {
            // IPTC change are detected.
            photoFile.addC2paAction(EnumC2paAction.IPTC)
            PhotoFileObserver.getInstance()
                .updateC2paActions(photoFile.uuid, photoFile.c2paActionsString)
        }

        val previousCaption = iptcData.iptcPreset.imageContent.captionDescription
        val newCaption = newIptcData.iptcPreset.imageContent.captionDescription
        // The auto voice-text insert state is updated only when the write succeeded and the
        // caption description differs from the file's previous one.
        if (isWriteSuccess && previousCaption != newCaption) {
            updateAutoVoiceTextInsertState(getCurrentPhotoFile())
        }
    }

    /**
     * Adds the photo's voice memo text to the caption. When index 0 is selected, the text is
     * appended in the editor. For other tags the editor shows a different tag, so the caption
     * description in mIptcData is set directly. An unknown photo id triggers the crashable assert,
     * and an empty voice text changes nothing.
     */
    fun insertVoiceTextToCaption() {
        // judge voice text exists
        val photoFileId = getCurrentPhotoFileId()
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoFileId)
        if (photoFile == null) {
            Assert.assertTrue(false, "PhotoFile is Empty. ID:$photoFileId")
            return
        }
        if (!TextUtils.isEmpty(photoFile.voiceText)) {
            if (isSelectedCaptionDescriptionTag()) {
                super.getCaptionEditor().appendCaptionData(photoFile.voiceText)
            } else {
                val addVoiceTextToCaption = VoiceMemoUtils.createCaptionWithVoiceText(photoFile.voiceText, mIptcData)
                mIptcData?.iptcPreset?.imageContent?.captionDescription = addVoiceTextToCaption
            }
        }
    }

    /**
     * Replaces mIptcData as a whole, for example with values the user chose elsewhere, then
     * refreshes the current tag's display. A null argument leaves mIptcData null and shows
     * nothing.
     */
    fun insertSelectedIptc(iptcData: IptcData?) {
        mIptcData = iptcData

        val tag = mIptcShortcutTags[mCurrentIndex] ?: return
        mIptcData?.let {
            // Drop-down tags update the country code spinner; editor tags also get the caret moved
            // to the end of the new text.
            if (IptcCommonFunction.isDropDownListMainTag(tag)) {
                showSpinnerIptcDataValue(tag, it)
            } else {
                showEditorIptcDataValue(tag, it)
                getCaptionEditor().moveCaretToEnd()
            }
        }
    }
}
