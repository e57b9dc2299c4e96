/*
 * Hosts the editing screen for a photo caption, an IPTC caption or a caption template, choosing
 * what to build from activityType. onCreate binds the layout, wraps it in a CaptionEditView, then
 * fills mComposables with the set of composables for the current mode and registers a
 * transcription listener. The CaptionEditListener and the keyboard layout listener pass edit,
 * caret, back-key, IME and keyboard events to each AbstractCaptionEditViewerComposable in
 * mComposables, in the order they were added. Photo-change, menu and spinner callbacks are wired
 * across the composables so that one composable's action reaches the others. On a configuration
 * change the layout is rebuilt and the typed caption and spinner state are carried across.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.caption.common.EnumActivityType
import jp.co.draratro.imagingedgemobile.transfer.caption.view.CaptionEditListener
import jp.co.draratro.imagingedgemobile.transfer.caption.view.CaptionEditView
import jp.co.draratro.imagingedgemobile.transfer.caption.view.IptcSpinnerView
import jp.co.draratro.imagingedgemobile.transfer.caption.view.TextWatcherImpl
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.notification.NotificationUtil
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo
import jp.co.draratro.imagingedgemobile.transfer.list.DeleteProgressDialogComposable
import jp.co.draratro.imagingedgemobile.transfer.list.ImageListActivity
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventListener
import jp.co.draratro.imagingedgemobile.transfer.receiver.ServiceEventReceiver
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateDTO

/**
 * activityType, currentPhotoFileId, iptcData, dto and mComposables are used below without being
 * declared in this class, and an empty string is passed to the superclass constructor.
 */
class CaptionEditViewerActivity : AbstractCaptionEditViewerActivity("") {

    /**
     * Wraps the current caption_edit_view group; it is replaced on each configuration change, so
     * any reference to the old instance points at a detached view.
     */
    lateinit var captionEditor: CaptionEditView

    /**
     * The composables below, except mCaptionEditViewerComposable, are created only when null, so
     * each exists once per activity instance; the IPTC and template modes leave them null and add
     * their own instances to mComposables.
     */
    private var mCaptionEditViewerActionBarComposable: CaptionEditViewerActionBarComposable? = null
    private var mCaptionEditViewerToolBarComposable: CaptionEditViewerToolBarComposable? = null
    private var mCaptionEditViewerComposable: CaptionEditViewerComposable? = null
    private var mCaptionEditViewerMenuComposable: CaptionEditViewerMenuComposable? = null
    private var mCaptionEditViewerPhotoComposable: CaptionEditViewerPhotoComposable? = null
    private var mAbstractVoicePreviewComposable: AbstractVoicePreviewComposable? = null
    private var mMultiTagEditComposable: MultiTagEditComposable? = null
    private var mDeleteProgressDialogComposable: DeleteProgressDialogComposable? = null

    private lateinit var mSubTitleTextView: TextView
    /**
     * Last keyboard state reported to the composables; the layout listener compares against it so
     * only changes are broadcast.
     */
    private var mSKeyboardOpened: Boolean = false
    /**
     * Keyboard thresholds in pixels: a quarter of the display height (Ver) and width (Hdr),
     * recomputed in initCaptionEditor.
     */
    private var mCheckDiffSizeVer: Int = 0
    private var mCheckDiffSizeHdr: Int = 0
    /**
     * Rebound to a new IptcSpinnerView by initViewInstance, readable from outside but only set
     * here.
     */
    var iptcSpinner: IptcSpinnerView? = null
        private set
    private var mServiceEventListener: ServiceEventListener? = null
    private var mCustomActionBar: CustomActionBarComposable? = null
    /**
     * Read from the ARGS_PHOTOFILE_ID extra, -1 when absent, and passed to every
     * CaptionEditViewerPredictionBarComposable.
     */
    private var mPhotoId: Long = -1L

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent

        // Kotlin evaluates the infix and before ==, so this tests whether the NEW_TASK bit is set
        // in the launch flags.
        val launchFlgSet =
            intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK == Intent.FLAG_ACTIVITY_NEW_TASK
        val startFromNotification =
            intent.getBooleanExtra("activity_start_from_notification", false)
        // 通知以外から新しいタスクとして起動された場合は終了する
        if (launchFlgSet && !startFromNotification) {
            // Returning right after finish skips the layout, composables and service listener, so
            // mServiceEventListener is still null when onDestroy runs in this case.
            finish()
            return
        }

        mPhotoId = intent.getLongExtra("ARGS_PHOTOFILE_ID", -1)
        if (activityType === EnumActivityType.CAPTION_EDIT) {
            // The theme is applied before setContentView so the inflated caption-edit layout picks
            // it up.
            setTheme(R.style.AppTheme_NoActionBar)
        }

        setContentView(R.layout.caption_edit_viewer_activity)
        mCustomActionBar = CustomActionBarComposable(this)
        // Order matters: initCaptionEditor creates captionEditor, initViewInstance binds
        // mSubTitleTextView, and initComposables then reads mSubTitleTextView in
        // showSubTitleOrNot, which would fail on the uninitialized lateinit field if run first.
        initCaptionEditor()
        initViewInstance()
        initComposables(savedInstanceState)
        initReceiver()

        // 音声変換に失敗した場合表示するNotificationをぬぐう
        NotificationUtil.dismissTranscriptFailedNotification(currentPhotoFileId)
    }

    public override fun onResume() {
        super.onResume()
        if (activityType === EnumActivityType.CAPTION_EDIT) {
            // The screen-view log is sent on every resume in caption mode only; the IPTC and
            // template modes send nothing here.
            ActionScreenView().sendLog(EnumActionScreenView.CAPTION_EDIT_VIEW)
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in initReceiver, so transcription events stop reaching
        // this activity once it is destroyed.
        ServiceEventReceiver.getInstance().removeListener(mServiceEventListener)
    }

    /**
     * configurationの変更があったとき(画像向き変更、サイズ変更、UIモード変更など)
     *
     * @param newConfig the new device configuration
     */
    override fun onConfigurationChanged(newConfig: Configuration) {

        // Inflating the layout again replaces the whole view hierarchy, so every view reference
        // held by this activity has to be looked up again below.
        setContentView(R.layout.caption_edit_viewer_activity)

        super.onConfigurationChanged(newConfig)

        // captionEditor still wraps the old, detached view, so the typed text can be read from it
        // before initCaptionEditor swaps in a new wrapper.
        val data = captionEditor.captionData  // 入力中のキャプションデータ
        initCaptionEditor()
        captionEditor.setCaptionData(data)
        if (activityType === EnumActivityType.IPTC_EDIT ||
            activityType === EnumActivityType.IPTC_PRESET
        ) {
            // The fresh layout shows the default subtitle text, so the custom IPTC caption name is
            // applied again.
            changeCaptionSubTitle()
        }
        if (activityType === EnumActivityType.CAPTION_EDIT) {
            // 回転時にSpinnerの状態を保持する

            // 画面回転前のSpinner情報を保持

            val spinnerTag = if (iptcSpinner != null) iptcSpinner!!.currentIptcTag else null
            // Both values come from the old spinner and are captured before initViewInstance
            // replaces iptcSpinner; each becomes null when there was no spinner.
            val spinnerPos = if (iptcSpinner != null) iptcSpinner!!.selectedItem else null

            initViewInstance()
            // The adapter is swapped first and the saved position is looked up in it after, both
            // on the new spinner.
            //アダプタのデータをSpinnerに設定
            iptcSpinner?.changeSpinnerAdapter(spinnerTag)
            iptcSpinner?.setSpinnerItemSelection(spinnerPos)
        }
        // Applies the subtitle visibility for the mode to the new TextView, which is inflated with
        // its layout default.
        showSubTitleOrNot()
    }

    /**
     * Passes the write to the multi-tag composable, which exists only in caption mode; in other
     * modes this does nothing.
     */
    fun writeIptcDataValue() {
        if (mMultiTagEditComposable != null) {
            mMultiTagEditComposable!!.writeIptcShortcutDataValue()
        }
    }

    private fun initCaptionEditor() {
        // キーボードが表示されているかどうかの判定用
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // Example: a 1080x2340 portrait display gives mCheckDiffSizeVer 585 and mCheckDiffSizeHdr
        // 270.
        mCheckDiffSizeVer = size.y / RATIO_OF_SCR_VERTICAL
        mCheckDiffSizeHdr = size.x / RATIO_OF_SCR_HORIZONTAL

        val captionEditView = findViewById<View>(R.id.caption_edit_view) as ViewGroup
        captionEditor = CaptionEditView(captionEditView)
        if (activityType === EnumActivityType.CAPTION_EDIT) {
            val photoFile = PhotoFileObserver.getInstance().getPhotoFile(currentPhotoFileId)
            photoFile?.let {
                // Caption editing is enabled only for JPEG files; when the photo is not found, the
                // editor keeps its default state.
                captionEditor.setCaptionEditorEnable(photoFile.isJpeg)
            }
        }

        // Each callback below loops over mComposables, so a composable added later in the set-up
        // receives the event after those added before it.
        captionEditor.setCaptionEditListener(object : CaptionEditListener {
            override fun editViewerWatcher(
                pendingStr: String,
                pendingStart: Int,
                inputDiff: TextWatcherImpl.InputDiff
            ) {
                DebugLogger.d()
                for (composable in mComposables) {
                    if (composable is AbstractCaptionEditViewerComposable) {
                        val capitionComposable = composable as AbstractCaptionEditViewerComposable?
                        capitionComposable!!.afterTextChangedFromCaption(
                            pendingStr,
                            pendingStart,
                            inputDiff
                        )
                    }
                }
            }

            override fun onClickBackkey() {
                DebugLogger.d()
                for (composable in mComposables) {
                    if (composable is AbstractCaptionEditViewerComposable) {
                        composable.onClickBackkeyFromCaption()
                    }
                }
            }

            override fun onDecideIME() {
                for (composable in mComposables) {
                    if (composable is AbstractCaptionEditViewerComposable) {
                        composable.onDecideIMEFromCaption()
                    }
                }
            }

            override fun onShowCaptionEditView() {
                findViewById<View>(R.id.caption_edit_view).visibility = View.VISIBLE
                // While the caption editor is shown, the country-code row and the spinner are
                // hidden; onHideCaptionEditView reverses both.
                this@CaptionEditViewerActivity.setCountryCodeSpinnerBorder(false)
                iptcSpinner?.hideSpinnerView()
            }

            override fun onHideCaptionEditView() {
                findViewById<View>(R.id.caption_edit_view).visibility = View.GONE
                this@CaptionEditViewerActivity.setCountryCodeSpinnerBorder(true)
                iptcSpinner?.showSpinnerView()
            }

            override fun onMoveCaret(pos: Int) {
                for (composable in mComposables) {
                    if (composable is AbstractCaptionEditViewerComposable) {
                        composable.onMoveCaret(pos)
                    }
                }
            }
        })

        // キーボードの表示状態を保持して、変更が起こったときに各Composableへ通知する
        val activity_content = findViewById<View>(android.R.id.content) as ViewGroup
        val activityRoot = activity_content.getChildAt(0)
        val activity = this
        // Runs after every layout pass on the root content view; the keyboard check is recomputed
        // each time, but composables hear only when the open/closed state flips.
        activityRoot.viewTreeObserver.addOnGlobalLayoutListener {
            DebugLogger.d()
            // checkSoftKeyboardOpen is called on every layout pass, including passes that are not
            // caused by the keyboard.
            val isSoftKeyboardOpened = activity.checkSoftKeyboardOpen()
            if (isSoftKeyboardOpened != activity.mSKeyboardOpened) {
                activity.mSKeyboardOpened = isSoftKeyboardOpened
                for (composable in mComposables) {
                    if (composable is AbstractCaptionEditViewerComposable) {
                        composable.onSoftKeyboardVisible(isSoftKeyboardOpened)
                    }
                }
            }
        }
    }

    /**
     * Set Border of CountryCode spinner
     *
     * @param isShowed - true: on, false: off
     */
    private fun setCountryCodeSpinnerBorder(isShowed: Boolean) {
        // Shows or hides the whole iptc_country_code_layout row, not only a border line.
        val line = findViewById<View>(R.id.iptc_country_code_layout) as LinearLayout
        if (isShowed) {
            line.visibility = View.VISIBLE
        } else {
            line.visibility = View.GONE
        }
    }

    /**
     * Binds to views in the current layout; it must run again after each setContentView so the
     * references point at live views.
     */
    private fun initViewInstance() {
        mSubTitleTextView = findViewById<View>(R.id.caption_sub_title) as TextView
        val spinner = findViewById<View>(R.id.iptc_country_code_spinner) as Spinner
        iptcSpinner = IptcSpinnerView(spinner)
    }

    private fun checkSoftKeyboardOpen(): Boolean {
        val activity_content = findViewById<View>(android.R.id.content) as ViewGroup
        val activityRoot = activity_content.getChildAt(0)
        val r = Rect()
        //r will be populated with the coordinates of your view that start visible.
        activityRoot.getWindowVisibleDisplayFrame(r)

        // Height of the window area hidden by system UI such as the keyboard; for example, a root
        // height of 2340 and a visible frame of 1400 give 940.
        val heightDiff = activityRoot.rootView.height - r.height()

        val orientation = resources.configuration.orientation
        // In landscape the difference is compared with a quarter of the width measured in
        // initCaptionEditor; in portrait it is compared with a quarter of the height. With the 585
        // threshold, 940 counts as open and 120 as closed.
        return if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (heightDiff > mCheckDiffSizeHdr) {
                // if more than 1/4 of the screen, its probably a keyboard
                true
            } else {
                false
            }
        } else {
            if (heightDiff > mCheckDiffSizeVer) {
                // if more than 1/4 of the screen, its probably a keyboard
                true
            } else {
                false
            }
        }
    }

    private fun initComposables(savedInstanceState: Bundle?) {
        showSubTitleOrNot()
        // Any other activityType gets no composables, leaving mComposables as the base class left
        // it.
        when (activityType) {
            EnumActivityType.CAPTION_EDIT -> setComposablesForCaptionEdit(savedInstanceState)
            EnumActivityType.IPTC_EDIT, EnumActivityType.IPTC_PRESET -> {
                changeCaptionSubTitle()
                setComposablesForIptcEdit(iptcData, savedInstanceState)
            }
            EnumActivityType.TEMPLATE_EDIT -> setComposablesForTemplate(dto, savedInstanceState)
            else -> {
            }
        }
    }

    private fun showSubTitleOrNot() {
        if (activityType === EnumActivityType.CAPTION_EDIT) {
            // キャプションの場合
            mSubTitleTextView.visibility = View.GONE
        } else {
            mSubTitleTextView.visibility = View.VISIBLE
        }
    }

    /**
     * When no custom name is stored for DESCRIPTION_CAPTION, the subtitle keeps its current text.
     */
    private fun changeCaptionSubTitle() {
        // カスタムスロットのカスタム名をサブタイトルに設定
        // IPTC書き換え時のみ利用
        val iptcCustomInfo = IptcFieldCustomDAO.loadIptcCustomInfo()
        val captionName =
            IptcFieldCustomInfo(iptcCustomInfo).getCustomName(IptcTag.DESCRIPTION_CAPTION)
        if (captionName != null) {
            mSubTitleTextView.text = captionName
        }
    }

    private fun initReceiver() {
        mServiceEventListener = object : ServiceEventListener() {
            override fun onImportFromCameraCompleted(photoFileId: Long) {
                // do nothing
            }

            override fun onTranscriptCompleted(photoFileId: Long) {
                // Events for other photos are ignored; only the photo being shown updates its
                // voice state.
                if (photoFileId == currentPhotoFileId) {
                    if (mAbstractVoicePreviewComposable != null) {
                        mAbstractVoicePreviewComposable?.updateVoiceConvertState()
                    }
                    val photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoFileId)
                    // The transcript is inserted into the caption only when the photo's
                    // autoVoiceInsertState reports it as inserted.
                    if (photoFile != null && photoFile.autoVoiceInsertState.isInserted) {
                        mMultiTagEditComposable?.insertVoiceTextToCaption()
                    }
                }
            }

            override fun onTranscriptFailed(photoFileId: Long) {
                if (photoFileId == currentPhotoFileId) {
                    if (mAbstractVoicePreviewComposable != null) {
                        mAbstractVoicePreviewComposable?.updateVoiceConvertState()
                    }
                }
            }
        }
        // 自動音声挿入が有効、もしくは音読中に音声変換が完了した場合、結果を受け取る
        ServiceEventReceiver.getInstance().addListener(mServiceEventListener)
    }

    private fun setComposablesForCaptionEdit(savedInstanceState: Bundle?) {
        // Runs first so mAbstractVoicePreviewComposable is set before the menu listener uses it
        // and before it is added to mComposables.
        selectVoiceComposableToAdd()

        val photoChangeListener = object : CaptionEditViewerPhotoChangeListener {
            override fun changePhotoFile(nextPhotoFile: PhotoFile) {
                // The IPTC fields are written only when the incoming file's id equals
                // currentPhotoFileId; the other composables are always told about the change.
                if (nextPhotoFile.id == currentPhotoFileId) {
                    writeIptcDataValue()
                }
                mMultiTagEditComposable?.changePhotoFile(nextPhotoFile)

                mAbstractVoicePreviewComposable?.changedContents(nextPhotoFile.id)

                setFooterButtonEnable(nextPhotoFile)
                captionEditor.setCaptionEditorEnable(nextPhotoFile.isJpeg)
            }

            // Same steps as changePhotoFile, but it looks the file up by id and uses !!, so an id
            // unknown to PhotoFileObserver throws here.
            override fun changePhoto(nextPhotoFileId: Long) {
                val nextPhotoFile =
                    PhotoFileObserver.getInstance().getPhotoFile(nextPhotoFileId)

                // 現在表示中の画像の場合はIPTCデータを書き込む
                if (nextPhotoFile!!.id == currentPhotoFileId) {
                    writeIptcDataValue()
                }
                mMultiTagEditComposable?.changePhotoFile(nextPhotoFile)

                mAbstractVoicePreviewComposable?.changedContents(nextPhotoFileId)

                setFooterButtonEnable(nextPhotoFile)
                captionEditor.setCaptionEditorEnable(nextPhotoFile.isJpeg)
            }
        }

        val menuListener =
            CaptionEditViewerMenuListener { menu ->
                if (mAbstractVoicePreviewComposable != null) {
                    mAbstractVoicePreviewComposable?.pauseAudio()
                }
                if (menu === EnumFooterMenu.DELETE) {
                    // 削除ボタンの際は次の画像を設定しておく
                    mCaptionEditViewerPhotoComposable?.setNextPhotoId()
                }
                if (menu === EnumFooterMenu.PASTE) {
                    // Pastes the IPTC data copied earlier and held in the application object into
                    // the current tags.
                    mMultiTagEditComposable?.insertSelectedIptc(
                        ServalApplication.getInstance()
                            .copyIptc
                    )
                }
            }

        val onClickSpinnerItemText =
            CaptionSpinnerTagClickedListener { tag ->
                if (mCaptionEditViewerToolBarComposable != null) {
                    // ツールバー表示用
                    mCaptionEditViewerToolBarComposable?.showToolBarOrNot(tag!!)
                }
            }

        if (mCaptionEditViewerMenuComposable == null) {
            mCaptionEditViewerMenuComposable =
                CaptionEditViewerMenuComposable(
                    this,
                    menuListener
                )
        }
        if (mCaptionEditViewerPhotoComposable == null) {
            mCaptionEditViewerPhotoComposable =
                CaptionEditViewerPhotoComposable(
                    this,
                    photoChangeListener
                )
        }
        if (mCaptionEditViewerActionBarComposable == null) {
            mCaptionEditViewerActionBarComposable =
                CaptionEditViewerActionBarComposable(this, null, mCustomActionBar!!)
        }
        if (mMultiTagEditComposable == null) {
            mMultiTagEditComposable =
                MultiTagEditComposable(this, onClickSpinnerItemText)
        }
        if (mCaptionEditViewerToolBarComposable == null) {
            // The toolbar apply button sends its IPTC data to the multi-tag composable, which
            // inserts it into the current tags.
            mCaptionEditViewerToolBarComposable = CaptionEditViewerToolBarComposable(this, object : CaptionEditViewerToolBarComposable.IptcButtonListener {
                override fun onClickApplyButton(iptcData: IptcData?) {
                    mMultiTagEditComposable?.insertSelectedIptc(iptcData)
                }
            })
        }

        if (mDeleteProgressDialogComposable == null) {
            mDeleteProgressDialogComposable = DeleteProgressDialogComposable(this)
        }
        // Unlike the composables above, this one is created again on each call and receives the
        // saved state.
        mCaptionEditViewerComposable = CaptionEditViewerComposable(this, savedInstanceState)
        // The order of these adds sets the order in which each composable receives the broadcast
        // callbacks.
        mComposables.add(mCaptionEditViewerActionBarComposable)
        mComposables.add(mMultiTagEditComposable)
        mComposables.add(mCaptionEditViewerToolBarComposable)
        mComposables.add(CaptionEditViewerPredictionBarComposable(this, mPhotoId))
        mComposables.add(mCaptionEditViewerMenuComposable)
        mComposables.add(mCaptionEditViewerPhotoComposable)
        mComposables.add(mAbstractVoicePreviewComposable)
        mComposables.add(mCaptionEditViewerComposable)
        mComposables.add(mDeleteProgressDialogComposable)
    }

    private fun selectVoiceComposableToAdd() {
        // The full voice composable is used only when the Google API is present and neither the
        // selected region nor the signing country is marked unsupported; otherwise the fallback
        // composable is used.
        val isGoogleAPIAvailable = NetworkUtil.checkGoogleApiExist(this)
        if (mAbstractVoicePreviewComposable == null) {
            mAbstractVoicePreviewComposable = if (isGoogleAPIAvailable
                && !SupportCountryUtil.isUnSupportUserSelectRegion()
                && !SupportCountryUtil.isUnSupportCountrySigning()
            ) {
                CaptionEditViewerVoiceComposable(this)
            } else {
                CaptionEditViewerNotGoogleServiceComposable(this)
            }
        }
    }

    private fun setComposablesForIptcEdit(iptcData: IptcData?, savedInstanceState: Bundle?) {
        // Without IPTC data the editor starts from an empty caption.
        val caption =
            if (iptcData != null) iptcData.iptcPreset.imageContent.captionDescription else ""

        mComposables.add(
            CaptionEditViewerActionBarComposable(
                this, null, mCustomActionBar!!
            )
        )
        mComposables.add(CaptionEditViewerToolBarComposable(this, null))
        mComposables.add(CaptionEditViewerPredictionBarComposable(this, mPhotoId))

        // The initial caption is passed only on a fresh start; after a restore the constructor
        // without a caption is used.
        if (savedInstanceState == null) {
            mCaptionEditViewerComposable = CaptionEditViewerComposable(this, caption)
        } else {
            mCaptionEditViewerComposable = CaptionEditViewerComposable(this)
        }
        mComposables.add(mCaptionEditViewerComposable)
    }

    private fun setComposablesForTemplate(dto: CaptionTemplateDTO?, savedInstanceState: Bundle?) {
        // Template mode passes dto to the action bar and takes the initial caption from it, or an
        // empty string when dto is null.
        val caption = if (dto != null) dto.caption else ""

        mComposables.add(
            CaptionEditViewerActionBarComposable(
                this, dto, mCustomActionBar!!
            )
        )
        mComposables.add(CaptionEditViewerToolBarComposable(this, null))
        mComposables.add(CaptionEditViewerPredictionBarComposable(this, mPhotoId))

        if (savedInstanceState == null) {
            // The caption composable is added directly and not stored in
            // mCaptionEditViewerComposable in this mode.
            mComposables.add(CaptionEditViewerComposable(this, caption))
        } else {
            mComposables.add(CaptionEditViewerComposable(this))
        }
    }

    /**
     * Lets each caption composable enable or disable its footer buttons for the photo that is now
     * shown.
     */
    private fun setFooterButtonEnable(photoFile: PhotoFile) {
        for (composable in mComposables) {
            if (composable is AbstractCaptionEditViewerComposable) {
                composable.setFooterButtonEnable(photoFile)
            }
        }
    }

    override fun onBackInvoked() {
        // When the voice preview area can be closed, the back press only stops audio and is
        // consumed.
        if (mAbstractVoicePreviewComposable != null && mAbstractVoicePreviewComposable != null
            && mAbstractVoicePreviewComposable!!.canClosePreviewArea()) {
                mAbstractVoicePreviewComposable?.stopAudio()
            return
        }

        // When this is the only activity on record, ImageListActivity is started before the base
        // back handling runs.
        if (ServalApplication.getInstance().activityManager.currentActivitiesTotal == 1) {
            startActivity(Intent(this, ImageListActivity::class.java))
        }

        super.onBackInvoked()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // A missing extra gives -1, and the intent is then ignored; the photo is changed only in
        // caption mode, where the photo composable exists.
        val nextPhotoFileId = intent.getLongExtra("ARGS_PHOTOFILE_ID", -1)
        if (nextPhotoFileId != -1L) {
            if (mCaptionEditViewerPhotoComposable != null) {
                mCaptionEditViewerPhotoComposable?.changePhoto(nextPhotoFileId)
                // The failed-transcription notification is cleared for the new photo, as onCreate
                // does for the first one.
                NotificationUtil.dismissTranscriptFailedNotification(nextPhotoFileId)
            }
        }
    }

    companion object {

        /**
         * A divisor of 4 makes each keyboard threshold a quarter of the display size; both
         * orientations share the same ratio.
         */
        private const val RATIO_OF_SCR_HORIZONTAL = 4
        private const val RATIO_OF_SCR_VERTICAL = RATIO_OF_SCR_HORIZONTAL
    }
}
