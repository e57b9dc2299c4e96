/*
 * Shows the photo whose caption is being edited, lets the user step to the previous or next local
 * photo, and opens a detail viewer on tap. onResume registers a local broadcast receiver for
 * deletion events, loads the current photo and warns about unreadable IPTC data, and onPause
 * unregisters the receiver. Every switch path (the buttons, changePhoto(id) and an activity
 * result) ends in changePhotoProcess, which redraws the image and buttons through setPhotoImage,
 * checks the IPTC data, stores currentPhotoFileId and fades the view in. mBrokenIptcPhotoId is
 * shared across these paths so the warning is not repeated for the same photo, and mNextPhotoFile
 * must be filled by setNextPhotoId before a deletion event arrives.
 */
package jp.co.draratro.imagingedgemobile.transfer.caption

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.PointF
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcUtilsWrapper
import jp.co.draratro.imagingedgemobile.transfer.common.thumbnail.ThumbnailExecutorUtil
import jp.co.draratro.imagingedgemobile.transfer.contentviewer.ContentViewerDetailActivity
import jp.co.draratro.imagingedgemobile.transfer.contentviewer.view.CustomScaleView

/**
 * Caption編集画面のViewerComposable
 */
class CaptionEditViewerPhotoComposable(
        activity: AppCompatActivity,
        listener: CaptionEditViewerPhotoChangeListener
) :
        AbstractCaptionEditViewerComposable(activity) {

    /**
     * NEXT_INDEX and PREV_INDEX are offsets passed with the current id to
     * PhotoFileObserver.getPhotoFile, and DURATION_MSEC is the fade-in length used after a switch.
     */
    companion object {
        private const val NEXT_INDEX = 1
        private const val PREV_INDEX = -1
        private const val DURATION_MSEC = 300

        /**
         * Bundle key under which mBrokenIptcPhotoId survives activity recreation.
         */
        private const val CURRENT_BROKEN_IPTC_PHOTO_ID = "CURRENT_BROKEN_IPTC_PHOTO_ID"
    }

    /**
     * The view fields are lateinit vars rather than vals because setupBindObject runs again on
     * configuration changes and replaces them with the new layout's views.
     */
    private lateinit var mPhotoLayout: ConstraintLayout
    private lateinit var mPhotoView: CustomScaleView
    private lateinit var mImageView: ImageView
    /**
     * The two C2PA icons are shown or hidden independently from the photo's c2paState.
     */
    private lateinit var mC2paAuthStateSigImageView: ImageView
    private lateinit var mC2paAuthStateCrImageView: ImageView
    private lateinit var mPrevPhotoButton: ImageButton // 前の画像ボタン
    private lateinit var mNextPhotoButton: ImageButton // 後の画像ボタン

    // 表示中のPhotoFile
    private var mPhotoFile: PhotoFile? = null

    // 次に選択されるPhotoFile
    private var mNextPhotoFile: PhotoFile? = null

    // 壊れたIPTC写真ID
    private var mBrokenIptcPhotoId: Long? = null

    /**
     * Kept so that onConfigurationChanged can attach the same listener to the rebound views.
     */
    private var mListener: CaptionEditViewerPhotoChangeListener? = null

    //////////////////////////イベント/////////////////////////////////////
    /**
     * BroadcastReceiver
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Only the deletion-finished action is handled, and an empty or null action is ignored.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }
            when (action) {
                "DELETE_LOCAL_FILES_EVENT_FINISHED" -> {
                    // 削除されたときに画像がなければ、アクティビティ終了 or 次の画像に切り替え
                    if (mNextPhotoFile == null) {
                        // A null mNextPhotoFile means setNextPhotoId found no neighbour, or was
                        // never called, so nothing is left to show and the screen closes.
                        mActivity.finish()
                    } else {
                        // 隣に写真がある場合は表示
                        mNextPhotoFile?.let {changePhoto(it.id) }
                    }
                }
                else -> {
                    // NOP
                }
            }
        }
    }

    /**
     * Views must be bound before setupListener runs, because it dereferences the lateinit buttons
     * and layout, so the activity's content view must already be set.
     */
    init {
        setupBindObject()
        setupListener(listener)
    }

    override fun onResume() {
        super.onResume()
        DebugLogger.d()
        registerReceiver()
        // If the observer no longer has this id, the screen closes before anything is drawn.
        val photoId = super.getCurrentPhotoFileId()
        // 画像データがないため終了
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoId) ?: run {
            mActivity.finish()
            return
        }
        setPhotoImage(photoFile)

        // 壊れたIPTCダイアログ表示
        if (IptcUtilsWrapper.getIptcData(photoFile) == null) {
            //mBrokenIptcPhotoIdがnull or mBrokenIptcPhotoIdと表示中の画像が不一致
            if (mBrokenIptcPhotoId == null || mBrokenIptcPhotoId != photoId) {
                mBrokenIptcPhotoId = photoId
                if (photoFile.isJpeg) {
                    showBrokenIptcDataDialog()
                }
            }
        }
    }

    override fun onPause() {
        DebugLogger.d()
        // Unregistering here means deletion events that arrive while paused are never seen by this
        // receiver.
        unregisterReceiver()
        super.onPause()
    }

    /**
     * 起動したActivityの結果を受け取る
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        DebugLogger.d()

        // 編集画面からのActivityResult
        if (EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal == requestCode) {
            if (data == null) {
                DebugLogger.w("CaptionEditViewerPhotoComposable#onActivityResult() : data is null.")
                return
            }

            // A missing extra yields -1, which fails the check below and leaves the display
            // untouched.
            val resultFileId = data.getLongExtra("RESULT_PHOTOFILE_ID", -1)
            // -1 is the default for a missing extra. A different photo is switched to and the
            // listener notified; the same photo only refreshes the displayed image and buttons.
            if (resultFileId > -1) {
                if (resultFileId != currentPhotoFileId) {
                    changePhoto(resultFileId)
                    // If changePhoto found no file, currentPhotoFileId is unchanged and the
                    // listener is told the old id.
                    adaptReplacingPhoto(currentPhotoFileId)
                } else {
                    // Same photo: it is re-read from the observer so edits made in the viewer are
                    // drawn, and the buttons are refreshed.
                    setPhotoImage(PhotoFileObserver.getInstance().getPhotoFile(resultFileId))
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        DebugLogger.d()
        // Only stored when set, since Bundle.putLong needs a non-null value.
        if (mBrokenIptcPhotoId != null) {
            outState.putLong(CURRENT_BROKEN_IPTC_PHOTO_ID, mBrokenIptcPhotoId!!)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        DebugLogger.d()

        // A missing key gives -1, so after a restore the field is never null; the !! throws if no
        // bundle is passed.
        mBrokenIptcPhotoId = savedInstanceState!!.getLong(CURRENT_BROKEN_IPTC_PHOTO_ID, -1)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // レイアウト整合のために再設定
        setupBindObject()
        setupListener(mListener)
        setPhotoImage(mPhotoFile)
    }

    /**
     * インテントフィルターの登録を行う
     */
    private fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction("DELETE_LOCAL_FILES_EVENT_FINISHED")
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter)
    }

    /**
     * インテントフィルターの登録解除を行う
     */
    private fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver)
    }

    /**
     * Viewオブジェクトをセットアップする
     */
    protected fun setupBindObject() {
        DebugLogger.d()
        mPhotoLayout = mActivity.findViewById(R.id.caption_edit_photo_layout)
        mPhotoView = mActivity.findViewById(R.id.caption_edit_photo_custom_scale_view)
        mImageView = mActivity.findViewById(R.id.caption_edit_photo_image_view)
        // A single tap opens the detail viewer with the caption request code, so its result is
        // handled by the CAPTION_EDIT_REQUEST branch of onActivityResult.
        mPhotoView.setCallback(object : CustomScaleView.Callback {
            override fun onErrorImage() {
            }

            override fun onSingleTap(e: MotionEvent) {
                val intent = Intent(mActivity, ContentViewerDetailActivity::class.java)
                        .putExtra("ARGS_PHOTOFILE_ID", currentPhotoFileId)
                        .putExtra("ARGS_PROTECTED_FILTER", protectedFilter)
                mActivity.startActivityForResult(intent, EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal)
            }

            override fun onDoubleTap(e: MotionEvent) {}
            override fun onCenterChanged(newCenter: PointF) {}
            override fun onScaleChanged(newScale: Float) {}
        })
        // Pinch zoom goes up to 10x, while double tap is turned off, which leaves single tap as
        // the only way to open the viewer.
        mPhotoView.setMaxScaleEx(10f)
        mPhotoView.setDoubleTapEnabled(false)

        mC2paAuthStateSigImageView = mActivity.findViewById(R.id.caption_edit_c2pa_state_sig)
        mC2paAuthStateCrImageView = mActivity.findViewById(R.id.caption_edit_c2pa_state_cr)
        mPrevPhotoButton= mActivity.findViewById(R.id.caption_edit_photo_earlier_btn)
        mNextPhotoButton= mActivity.findViewById(R.id.caption_edit_photo_later_btn)
    }

    /**
     * リスナーを設定する
     */
    private fun setupListener(listener: CaptionEditViewerPhotoChangeListener?) {
        DebugLogger.d()
        mListener = listener


        // タップされたViewにフォーカスを移す
        val layoutTouchListener = View.OnClickListener { view -> view.requestFocus() }
        mPhotoLayout.setOnClickListener(layoutTouchListener)

        // 次の画像に移動
        mNextPhotoButton.setOnClickListener { view ->
            mPhotoLayout.requestFocus()

            // Offsets by one in the list filtered by protectedFilter; if no photo is found,
            // nothing changes.
            changePhoto(view, NEXT_INDEX)
            // 切り替え後の写真のIDをリスナーに通知する
            adaptReplacingPhoto(currentPhotoFileId)
        }

        // 前の画像に移動
        mPrevPhotoButton.setOnClickListener { view ->
            mPhotoLayout.requestFocus()

            changePhoto(view, PREV_INDEX)
            // 切り替え後の写真のIDをリスナーに通知する
            adaptReplacingPhoto(currentPhotoFileId)
        }

        // 画像を押してViewerに
        val imageViewClickListener: View.OnClickListener = object : OnNoneDoubleClickListener() {
            override fun onNoneDoubleClick(v: View) {
                mPhotoLayout.requestFocus()
                val intent = Intent(mActivity, ContentViewerDetailActivity::class.java)
                        .putExtra("ARGS_PHOTOFILE_ID", currentPhotoFileId)
                        .putExtra("ARGS_PROTECTED_FILTER", protectedFilter)
                mActivity.startActivityForResult(intent, EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal)
            }
        }
        mImageView.setOnClickListener(imageViewClickListener)
    }

    /**
     * 写真変更を通知する
     */
    private fun adaptReplacingPhoto(fileId: Long) {
        mListener?.changePhoto(fileId)
    }

    /**
     * 指定されたIDの画像に変更する
     */
    fun changePhoto(photoId: Long) {
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(photoId)
        // The current id is passed as the previous id so changePhotoProcess can tell whether the
        // photo actually changed.
        changePhotoProcess(currentPhotoFileId, photoFile)
    }

    /**
     * 次へ進むボタンの有効無効を設定する
     */
    private fun setNextPhotoButtonEnable(isEnable: Boolean) {
        mNextPhotoButton.isEnabled = isEnable
        // Disabled buttons are drawn at half opacity.
        mNextPhotoButton.alpha = if (isEnable) 1.0f else 0.5f
    }

    /**
     * 戻るボタンの有効無効を設定する
     */
    private fun setPrevPhotoButtonEnable(isEnable: Boolean) {
        mPrevPhotoButton.isEnabled = isEnable
        mPrevPhotoButton.alpha = if (isEnable) 1.0f else 0.5f
    }

    /**
     * C2PA認証アイコンの表示を更新
     */
    private fun updateC2paAuthStateImageView(photoFile: PhotoFile) {
        val state = photoFile.c2paState
        val sigResId = state.sigResId
        if (sigResId != null) {
            mC2paAuthStateSigImageView.visibility = View.VISIBLE
            mC2paAuthStateSigImageView.setImageResource(sigResId)
        } else {
            mC2paAuthStateSigImageView.visibility = View.GONE
        }
        val crResId = state.crResId
        if (crResId != null) {
            mC2paAuthStateCrImageView.visibility = View.VISIBLE
            mC2paAuthStateCrImageView.setImageResource(crResId)
        } else {
            mC2paAuthStateCrImageView.visibility = View.GONE
        }
    }

    /**
     * 画像を変更する
     */
    private fun changePhoto(v: View, index: Int) {
        val photoId = currentPhotoFileId
        // setNextPhotoId treats a result with the same id as no neighbour in that direction.
        val nextPhotoFile = PhotoFileObserver.getInstance().getPhotoFile(photoId, index, protectedFilter)
        changePhotoProcess(photoId, nextPhotoFile)
    }

    /**
     * 画像を変更する
     */
    private fun changePhotoProcess(photoId: Long, nextPhotoFile: PhotoFile?) {
        // A missing file leaves the display, the id and mBrokenIptcPhotoId unchanged.
        if (nextPhotoFile == null) return

        // 最新のPhotoFile情報を保持
        updatePhotoFile()
        setPhotoImage(nextPhotoFile)
        // Non-JPEG files are not read, so they always take the broken-IPTC branch.
        val photoIptcData = if (nextPhotoFile.isJpeg) IptcUtilsWrapper.getIptcData(nextPhotoFile) else null
        // Iptcが正しく取得できたか判断
        if (photoIptcData != null) {
            mListener?.changePhotoFile(nextPhotoFile)
            // With readable IPTC data the listener gets the whole file, and the marker is reset to
            // -1 so a later broken photo is reported again.
            mBrokenIptcPhotoId = -1L
        } else {
            val nextPhotoFileId = nextPhotoFile.id
            // 別の画像に切り替わった場合
            if (nextPhotoFileId != photoId) {
                if (mBrokenIptcPhotoId == null || mBrokenIptcPhotoId != nextPhotoFileId) {
                    mBrokenIptcPhotoId = nextPhotoFileId

                    getCaptionEditor().deleteEditData()
                    if (nextPhotoFile.isJpeg) {
                        showBrokenIptcDataDialog()
                    } else {
                        adaptReplacingPhoto(nextPhotoFile.id)
                    }
                } else {
                    // 一回Iptcスキップしたら、mBrokenIptcPhotoIdをリフレッシュする
                    mBrokenIptcPhotoId = -1L
                }
            } else {
                // Reloading the same photo never warns and clears the marker.
                mBrokenIptcPhotoId = -1L
            }
        }

        // Updated only after the IPTC checks, which compare against the old id through photoId.
        currentPhotoFileId = nextPhotoFile.id

        // アニメーション生成
        val anim = AlphaAnimation(0.5f, 1.0f)
        anim.duration = DURATION_MSEC.toLong()
        mPhotoView.startAnimation(anim)
    }

    /**
     * 画像をセットする
     */
    private fun setPhotoImage(photoFile: PhotoFile?) {
        // Stored even when the file is not local, so onConfigurationChanged can redraw it.
        mPhotoFile = photoFile

        // When the file is not in local storage, the whole layout is hidden and the buttons and
        // C2PA icons keep their old state.
        val exists = PhotoFileObserver.getInstance().existsInLocalStorage(photoFile)
        if (!exists) {
            mPhotoLayout.visibility = View.GONE
            return
        } else {
            mPhotoLayout.visibility = View.VISIBLE
            // 画像セット
            if (mPhotoView.visibility == View.VISIBLE) {
                // PhotoFileから画像をセットする
                mPhotoView.setPhotoFile(mPhotoFile, mPhotoFile, false)
            } else {
                ThumbnailExecutorUtil.getInstance().setThumbnail(mImageView, mPhotoFile)
            }

            // プロテクトフィルタがかかっていない場合は、取得済みの全画像リストを取得する
            // かかっている場合はプロテクトがかかっている画像リストを取得する
            val photoList = if (protectedFilter) {
                PhotoFileObserver.getInstance().getProtectedPhotoFiles(false)
            } else {
                PhotoFileObserver.getInstance().getAllPhotoFiles(false)
            }

            // ローカルファイルでない画像を画像リストから削除
            photoList.removeIf { p -> !p.isLocalFile }

            // 前後ボタンの有効無効を更新
            updateImageChangButton(photoList, photoFile)
            // C2PA認証アイコン
            photoFile?.let { updateC2paAuthStateImageView(it) }
        }
    }

    /**
     * 次の画像に進むボタンと戻るボタンの有効無効を更新する
     */
    private fun updateImageChangButton(photoList: List<PhotoFile>, photoFile: PhotoFile?) {
        // Cases: a null position enables both buttons. Position 0 with a size of 1 disables both,
        // and position 0 with a larger list enables only next. The last position enables only
        // previous. For example, size 5 at position 4 leaves next off and previous on, and
        // position 2 enables both.
        val size = photoList.size

        // 対象の画像のポジションを取得する
        val position = photoFile?.let {
            PhotoFileObserver.getInstance().getPhotoFilePosition(it.id, protectedFilter, true)
        }

        // ポジションが先頭でない場合
        if (position == null || position != 0) {
            // ポジションが末尾の場合、nextのみfalse
            if (position == null || position != size - 1) {
                // 先頭でも末尾でもない場合、どちらもtrue
                setNextPhotoButtonEnable(true)
                setPrevPhotoButtonEnable(true)
            } else {
                setNextPhotoButtonEnable(false)
                setPrevPhotoButtonEnable(true)
            }
        } else {
            // 画像リストのサイズが1の場合、どちらもfalse
            if (size == 1) {
                setPrevPhotoButtonEnable(false)
                setNextPhotoButtonEnable(false)
            } else {
                setNextPhotoButtonEnable(true)
                setPrevPhotoButtonEnable(false)
            }
        }
    }

    /**
     * 壊れたIPTCのダイアログを表示する
     */
    private fun showBrokenIptcDataDialog() {
        // The dialog is queued with DialogManager under the display name at LEVEL_3 priority, and
        // its OK button has no action beyond closing.
        val displayName = mDisplayName
        val dialogbuilder = DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(mActivity, R.string.str_iptc_load_failed)
                .setPositiveButton(mActivity, android.R.string.ok, null)
        DialogManager.getInstance().putDialog(displayName, dialogbuilder)
    }

    /**
     * 隣の画像をセットする
     */
    fun setNextPhotoId() {
        // The previous photo is preferred over the next one, and the result is what the broadcast
        // receiver shows after a deletion.
        val photoId = currentPhotoFileId
        // 前の写真を取得
        val prevPhotoFile =
            PhotoFileObserver.getInstance().getPhotoFile(photoId, PREV_INDEX, protectedFilter) ?: run {
                Assert.assertTrue(false, "PhotoList get failed.")
                mNextPhotoFile = null
                return
            }
        // A result with the same id means there is no photo in that direction.
        if (prevPhotoFile.id != photoId) {
            mNextPhotoFile = prevPhotoFile
            return
        }

        // 次の写真を取得
        val nextPhotoFile =
            PhotoFileObserver.getInstance().getPhotoFile(photoId, NEXT_INDEX, protectedFilter) ?: run {
                Assert.assertTrue(false, "PhotoList get failed.")
                mNextPhotoFile = null
                return
            }
        if (nextPhotoFile.id != photoId) {
            mNextPhotoFile = nextPhotoFile
            return
        }
        // With no neighbour either way, a following deletion event closes the activity.
        mNextPhotoFile = null
    }
}
