/*
 * Runs the full-screen photo detail screen. A ViewPager backed by ContentViewerDetailAdapter shows
 * the base class's photo list. Selecting a page stores the photo's id as the current id and as the
 * activity result, then redraws the overlays: protection, import or FTP status, C2PA, voice and
 * file name. onResume registers three local broadcast receivers and a PhotoFileObserver listener,
 * and onPause removes them, so icons refresh only while the screen is in front. Zooming above 1.0
 * locks swiping and shows prev/next buttons instead. When the observed list changes, the selection
 * moves to the nearest surviving photo, or the screen finishes with RESULT_CANCELED if the list is
 * empty.
 */
package jp.co.draratro.imagingedgemobile.transfer.contentviewer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paSignResult;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.EnumAutoVoiceInsertState;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserverListener;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyItem;
import jp.co.draratro.imagingedgemobile.transfer.common.copy.CopyItemUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadHistoryUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager;
import jp.co.draratro.imagingedgemobile.transfer.contentviewer.view.CustomScaleView;
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver;

/**
 * Class for contentviewer.
 *
 */
class ContentViewerDetailComposable extends AbstractContentViewerDetailComposable {
    // Slider and page setting
    private static final int PAGE_OFFSCREEN_LIMIT = 2;
    /**
     * Created on the first firstSetting call and reused on later resumes. It holds the single
     * shared scale and center that every page is synced to, and onDestroy drops it.
     */
    private ContentViewerDetailAdapter mDetailAdapter;
    private static final int PREV_INDEX = 1;  // page offset to the previous photo
    private static final int NEXT_INDEX = -1; // page offset to the next photo
    /**
     * Length in milliseconds of all four fade animations below.
     */
    private static final int DURATION_MSEC = 200;
    /**
     * The four fades are built on first use and then reused, so each gets its listener attached
     * only once.
     */
    private AlphaAnimation mSubLayerFadeIn;
    private AlphaAnimation mSubLayerFadeOut;
    private AlphaAnimation mSlideButtonLayerFadeIn;
    private AlphaAnimation mSlideButtonLayerFadeOut;

    /**
     * Set when a drag of the pager begins. setPhotoStatus hands it to the adapter along with the
     * newly selected photo and then clears it, so only the first selection after a drag sees true.
     */
    private boolean mIsViewScroll = false;

    // Broadcast receiver for file copy completion
    private final BroadcastReceiver mBroadcastReceiverForImport = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, and any negative id is ignored.
            long id = intent.getLongExtra("COPY_SERVICE_EVENT_FILE_COPIED_EXTRA_ID", -1L);
            if (id < 0) {
                return;
            }

            // Only a copy of the photo now on screen changes the visible icon; copies of other
            // photos are ignored.
            if (getCurrentPhotoFileId() != id) {
                return;
            }

            PhotoFile photoFile = getPhotoFile(id);
            setImportStatus(photoFile);
        }
    };

    // Broadcast receiver for ftp upload status
    private final BroadcastReceiver mBroadcastReceiverForFTP = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every FTP event re-derives the status of the current photo from the upload queue and
            // history rather than from the intent. Non-local photos are skipped because they show
            // their import status in the same mStatusIcon.
            PhotoFile photoFile = getPhotoFile(getCurrentPhotoFileId());
            if (photoFile == null || !photoFile.isLocalFile()) {
                return;
            }
            setFtpStatus(photoFile);
        }
    };

    /**
     * Registered in onResume for the intent action of every EnumC2paSignResult value, so any sign
     * result re-reads the C2PA state of the photo on screen.
     */
    private final BroadcastReceiver mBroadcastReceiverForC2pa = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PhotoFile photoFile = getPhotoFile(getCurrentPhotoFileId());
            if (photoFile == null) {
                return;
            }
            updateC2paState(photoFile);
        }
    };

    // Prevent double tap and double execute in SlideButton
    private boolean mIsEnableSlideButton = true;

    // page change listener
    private final ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            DebugLogger.d("position: " + position);
            // The position is resolved through the base class. When it resolves, the result intent
            // is rewritten so the caller gets the id of the photo last shown.
            PhotoFile photoFile = getPhotoFileByPosition(position);
            if (photoFile != null) {
                setCurrentPhotoFileId(photoFile.getId());

                Intent intent = new Intent().putExtra("RESULT_PHOTOFILE_ID", getCurrentPhotoFileId());
                mActivity.setResult(Activity.RESULT_OK, intent);
            }

            // Both calls run even when no photo was found; setPhotoStatus returns early on null.
            setShowMenuButton(photoFile);
            setPhotoStatus(photoFile);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // At the start of a drag, every attached child, including the off-screen ones kept by
            // PAGE_OFFSCREEN_LIMIT, is given the shared scale and center. The page sliding in then
            // appears at the same zoom and position as the one leaving.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                int childCount = mViewPager.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = mViewPager.getChildAt(i);
                    CustomScaleView detailView = child.findViewById(R.id.content_photo_item);
                    detailView.setScaleAndCenterEx(mDetailAdapter.getScale(), mDetailAdapter.getCenter());
                }

                mIsViewScroll = true;
            }
        }
    };

    private final CustomScaleView.Callback mCallback = new CustomScaleView.Callback() {
        @Override
        public void onSingleTap(MotionEvent event) {
            // A single tap toggles the overlays. hideSubLayer sets INVISIBLE only when its fade
            // ends, so a tap during a fade-out still sees VISIBLE and starts the hide again.
            visibleSubLayer(mSubLayer.getVisibility() == View.INVISIBLE);
        }

        @Override
        public void onDoubleTap(MotionEvent event) {
            // nop
        }

        @Override
        public void onScaleChanged(float scale) {
            DebugLogger.d("ratio : " + scale * 100);
            // The adapter is the one store of the zoom level. updateVisibilityOfSliderButton and
            // the drag sync both read it from there.
            mDetailAdapter.setScale(scale);
            updateVisibilityOfSliderButton();
        }

        @Override
        public void onCenterChanged(PointF center) {
            mDetailAdapter.setCenter(center);
        }

        @Override
        public void onErrorImage() {
            // Any image load error raises a modal dialog whose OK button finishes the activity.
            showReadingFailedDialog();
        }
    };

    // photo list update listener
    private final PhotoFileObserverListener mListener = new PhotoFileObserverListener() {
        @Override
        public void onListUpdated() {
            // Skips rebuilding views when the activity is already going away.
            if (mActivity.isFinishing()) {
                return;
            }

            refreshPhotoFileList();
        }

        @Override
        public void onSdCardScanStarted() {
            // nop
        }

        @Override
        public void onSdCardScanFinished() {
            // nop
        }
    };

    /**
     * Constructor
     *
     * @param activity activity
     * @param isProtectedFilter show only protected photos
     */
    ContentViewerDetailComposable(AppCompatActivity activity, boolean isProtectedFilter) {
        super(activity, isProtectedFilter);
    }

    /**
     * Returns the id at index in idList, but only if a photo with that id is in photoFileList and
     * PhotoFileObserver still reports it as existing. Otherwise it returns -1. For example, with
     * idList [10, 11, 12], index 3 is out of range, so it logs and returns -1; index 1 returns 11
     * only if photo 11 still exists.
     */
    private static long getPhotoFileId(List<PhotoFile> photoFileList, List<Long> idList, int index) {
        if (index < 0 || idList.size() <= index) {
            DebugLogger.e(String.format("Out Of Index: {index: %s, size: %s}", index, idList.size()));
            return -1;
        }

        final Long id = idList.get(index);
        List<PhotoFile> photoFiles = photoFileList.stream()
                                                  .filter(
                                                          new Predicate<PhotoFile>() {
                                                              @Override
                                                              public boolean test(PhotoFile photo) {
                                                                  return photo.getId() == id && PhotoFileObserver.getInstance().exists(photo);
                                                              }
                                                          })
                                                  .collect(Collectors.toList());

        // collect gives a list, possibly empty. Any match carries the id taken from idList, so the
        // result is either that id or -1.
        return (photoFiles == null || photoFiles.isEmpty()) ? -1L : photoFiles.get(0).getId();
    }

    @Override
    public void onStart() {
        super.onStart();

        DebugLogger.d();
        // Each start shows the overlays and asks to hide the slide buttons. The hide takes effect
        // only if the buttons are currently VISIBLE.
        visibleSubLayer(true);
        visibleSlideButtonLayer(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLogger.d();

        // Getting parameter is null, finish activity.
        PhotoFile photoFile = getPhotoFile(getCurrentPhotoFileId());
        if (photoFile == null) {
            Intent intent = new Intent().putExtra("RESULT_PHOTOFILE_ID", getCurrentPhotoFileId());
            mActivity.setResult(Activity.RESULT_CANCELED, intent);
            mActivity.finish();
            return;
        }

        // Runs on every resume. It creates the adapter on the first call and afterwards only hands
        // it the current list.
        firstSetting(photoFile);

        // Each receiver registered here is unregistered in onPause, so registration and removal
        // must stay paired across the lifecycle.
        IntentFilter intentFilterForImport = new IntentFilter();
        intentFilterForImport.addAction("COPY_SERVICE_EVENT_FILE_COPIED");
        LocalBroadcastManager.getInstance(mActivity)
                             .registerReceiver(mBroadcastReceiverForImport, intentFilterForImport);

        IntentFilter intentFilterForFTP = new IntentFilter();
        intentFilterForFTP.addAction("FTP_SERVICE_EVENT_UPDATED");
        intentFilterForFTP.addAction("FTP_SERVICE_EVENT_ERROR_OCCURRED");
        LocalBroadcastManager.getInstance(mActivity)
                             .registerReceiver(mBroadcastReceiverForFTP, intentFilterForFTP);

        IntentFilter intentFilterForC2pa = new IntentFilter();
        for (EnumC2paSignResult result : EnumC2paSignResult.values()) {
            intentFilterForC2pa.addAction(result.getIntentAction());
        }
        LocalBroadcastManager.getInstance(mActivity)
                             .registerReceiver(mBroadcastReceiverForC2pa, intentFilterForC2pa);

        // The list listener drives refreshPhotoFileList; it is removed in onPause.
        PhotoFileObserver.getInstance().addListener(mListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLogger.d();

        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up button ends the screen like back does, with RESULT_OK and the current id.
                Intent intent = new Intent().putExtra("RESULT_PHOTOFILE_ID", getCurrentPhotoFileId());
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        DebugLogger.d();
        // Listener and receivers are removed before super.onPause, mirroring their registration
        // order in onResume.
        PhotoFileObserver.getInstance().removeListener(mListener);
        LocalBroadcastManager.getInstance(mActivity)
                             .unregisterReceiver(mBroadcastReceiverForImport);
        LocalBroadcastManager.getInstance(mActivity)
                             .unregisterReceiver(mBroadcastReceiverForFTP);
        LocalBroadcastManager.getInstance(mActivity)
                             .unregisterReceiver(mBroadcastReceiverForC2pa);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        DebugLogger.d();
        // Releases the adapter and the pager's page views. Nothing in this class touches them
        // after destroy.
        if (mDetailAdapter != null) {
            mDetailAdapter = null;
        }

        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLogger.d();

        // Result from caption edit or crop.
        if (EnumRequestCode.CAPTION_EDIT_REQUEST.ordinal() == requestCode ||
            EnumRequestCode.CROP_IMAGE_REQUEST.ordinal() == requestCode) {
            // Reads data unconditionally, and the returned id becomes the current id even when it
            // is -1. For example, a crop result with id 57 makes 57 current and passes the child's
            // result code and data through. A missing id gives -1, which sets RESULT_CANCELED, and
            // onResume then finishes the screen because -1 resolves to no photo.
            long updatePhotoFileId = data.getLongExtra("RESULT_PHOTOFILE_ID", -1L);
            setCurrentPhotoFileId(updatePhotoFileId);

            if (updatePhotoFileId > -1L) {
                mActivity.setResult(resultCode, data);
            } else {
                mActivity.setResult(Activity.RESULT_CANCELED, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        DebugLogger.d();

        // The result is set before the base class handles back, so the caller receives RESULT_OK
        // with the id of the photo on screen.
        Intent intent = new Intent().putExtra("RESULT_PHOTOFILE_ID", getCurrentPhotoFileId());
        mActivity.setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation or size change, the slide buttons are re-evaluated from the stored
        // scale.
        updateVisibilityOfSliderButton();
    }

    /**
     * Attaches or refreshes the adapter, jumps to the given photo without animation, redraws the
     * overlays and slider visibility, and attaches the prev/next click listeners once.
     */
    private void firstSetting(PhotoFile getPhotoFile) {
        // set to ViewPager
        if (mDetailAdapter == null) {
            // A scale of 1.0 means unzoomed, which keeps the slide buttons hidden until the user
            // zooms.
            float initialScale = 1.0F;
            mDetailAdapter = new ContentViewerDetailAdapter(mActivity, getPhotoFileList(), initialScale, mCallback);
            mViewPager.setAdapter(mDetailAdapter);
        } else {
            mDetailAdapter.setPhotoList(getPhotoFileList());
        }

        // Set off-screen page limit for Activity.
        mViewPager.setOffscreenPageLimit(PAGE_OFFSCREEN_LIMIT);
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        int position = getIndexOf(getPhotoFile);
        // A negative index means the photo is not in the list, and the pager then keeps its
        // current item.
        if (position >= 0) {
            mViewPager.setCurrentItem(position, false);
        }

        setPhotoStatus(getPhotoFile);

        // Update visibility of Slider Button.
        updateVisibilityOfSliderButton();

        // Set next button listener.
        if (mNextPhotoButton.hasOnClickListeners()) {
            return;
        }
        mNextPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Prevent double tap
                if (mIsEnableSlideButton) {
                    // The flag is cleared within the same synchronous call, so it blocks only
                    // re-entry during changePhoto itself.
                    mIsEnableSlideButton = false;
                    changePhoto(NEXT_INDEX);
                    mIsEnableSlideButton = true;
                    // Called after each button change of photo; the prev button does the same.
                    mDetailAdapter.confirmErrorImage();

                }
            }
        });

        // Set previous button listener.
        mPrevPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Prevent double tap
                if (mIsEnableSlideButton) {
                    mIsEnableSlideButton = false;
                    changePhoto(PREV_INDEX);
                    mIsEnableSlideButton = true;
                    mDetailAdapter.confirmErrorImage();
                }
            }
        });
    }

    /**
     * Control visibility of sub layer.
     *
     * @param show flag
     */
    private void visibleSubLayer(boolean show) {
        if (show) {
            showSubLayer();
        } else {
            hideSubLayer();
        }
    }

    /**
     * Update visibility of slider buttons.
     */
    private void updateVisibilityOfSliderButton() {
        // The scale is rounded half-up to 5 decimals before comparing with 1.0, so float noise
        // counts as unzoomed. For example, 1.000004 rounds to 1.00000, which is not above 1, so
        // the buttons stay hidden; 1.00001 stays 1.00001, so they are shown.
        float scale = mDetailAdapter.getScale();
        if (1.0F < new BigDecimal(scale).setScale(5, BigDecimal.ROUND_HALF_UP).floatValue()) {
            visibleSlideButtonLayer(true);
        } else {
            visibleSlideButtonLayer(false);
        }
    }

    /**
     * Control visibility of slide button layer.
     *
     * @param show flag
     */
    private void visibleSlideButtonLayer(boolean show) {
        // While zoomed, swiping is locked and photos change only through the slide buttons.
        if (show) {
            showSlideButtonLayer();
            mViewPager.setSwipeLock(true);
        } else {
            // Confirm visibility of slide buttons.
            if (mSlideButtonLayer.getVisibility() == View.VISIBLE) {
                hideSlideButtonLayer();
                // Enable swipe operation.
                mViewPager.setSwipeLock(false);
            }
        }
    }

    /**
     * Animate sub layer and status bar in.
     */
    private void showSubLayer() {
        // Show navigation bar.
        mMainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        if (mSubLayerFadeIn == null) {
            mSubLayerFadeIn = new AlphaAnimation(0, 1);
            mSubLayerFadeIn.setDuration(DURATION_MSEC);
            mSubLayerFadeIn.setFillAfter(true);
            mSubLayerFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The views become visible when the fade starts so the fade-in can be seen;
                    // setFillAfter keeps the final alpha of 1.
                    mSubLayer.setVisibility(View.VISIBLE);
                    mMenuBar.setVisibility(View.VISIBLE);
                    mSliderMarginBottom.setVisibility(View.VISIBLE);
                    mC2paLayer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
        }

        mSubLayer.startAnimation(mSubLayerFadeIn);

        // show status bar
        mMainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Animate sub layer out.
     */
    private void hideSubLayer() {
        // Visibility changes only when the fade-out ends. INVISIBLE keeps the sub layer's space,
        // while GONE removes the menu bar, margin and C2PA row from layout.
        if (mSubLayerFadeOut == null) {
            mSubLayerFadeOut = new AlphaAnimation(1, 0);
            mSubLayerFadeOut.setDuration(DURATION_MSEC);
            mSubLayerFadeOut.setFillAfter(true);
            mSubLayerFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSubLayer.setVisibility(View.INVISIBLE);
                    mMenuBar.setVisibility(View.GONE);
                    mSliderMarginBottom.setVisibility(View.GONE);
                    mC2paLayer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        mSubLayer.startAnimation(mSubLayerFadeOut);

        // hide status bar
        mMainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void showSlideButtonLayer() {
        if (mSlideButtonLayerFadeIn == null) {
            mSlideButtonLayerFadeIn = new AlphaAnimation(0, 1);
            mSlideButtonLayerFadeIn.setDuration(DURATION_MSEC);
            mSlideButtonLayerFadeIn.setFillAfter(true);
            mSlideButtonLayerFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mSlideButtonLayer.setVisibility(View.VISIBLE);
                    mNextPhotoButton.setVisibility(View.VISIBLE);
                    mPrevPhotoButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
        }
        mSlideButtonLayer.startAnimation(mSlideButtonLayerFadeIn);
    }

    private void hideSlideButtonLayer() {
        // The first call builds the fade and hides the buttons immediately without animating; only
        // later calls run the fade-out.
        if (mSlideButtonLayerFadeOut == null) {
            mSlideButtonLayerFadeOut = new AlphaAnimation(1, 0);
            mSlideButtonLayerFadeOut.setDuration(DURATION_MSEC);
            mSlideButtonLayerFadeOut.setFillAfter(true);
            mSlideButtonLayerFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mSlideButtonLayer.setVisibility(View.INVISIBLE);
                    mNextPhotoButton.setVisibility(View.GONE);
                    mPrevPhotoButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mSlideButtonLayer.setVisibility(View.INVISIBLE);
            mNextPhotoButton.setVisibility(View.GONE);
            mPrevPhotoButton.setVisibility(View.GONE);
        } else {
            mSlideButtonLayer.startAnimation(mSlideButtonLayerFadeOut);
        }
    }

    /**
     * Show or hide the upload-complete icon and ftp-progress and import icon
     */
    private void setPhotoStatus(PhotoFile photoFile) {

        // The protected badge shows only for a protected photo while UsbDeviceBroadcastReceiver
        // reports mass storage connected.
        if (photoFile == null) {
            DebugLogger.d("photoFile is null.");
            return;
        } else {
            // Set to visible when protected and when using usb
            if (photoFile.isProtected() && UsbDeviceBroadcastReceiver.isMscConnected()) {
                mProtected.setVisibility(View.VISIBLE);
            } else {
                mProtected.setVisibility(View.INVISIBLE);
            }
        }

        // Both calls share mStatusIcon, and this order matters. setImportStatus hides the icon for
        // local files, and setFtpStatus then sets it for them, so local files show FTP state and
        // others show import state.
        setImportStatus(photoFile);

        if (photoFile.isLocalFile()) {
            setFtpStatus(photoFile);
        }

        updateC2paState(photoFile);

        // show file name
        mFileName.setText(photoFile.getFileName());

        // update Photo Detail View
        mDetailAdapter.setImagePhotoFile(photoFile);
        mDetailAdapter.setIsViewScroll(mIsViewScroll);

        EnumAutoVoiceInsertState autoVoiceInsertState = photoFile.getAutoVoiceInsertState();
        // The voice-text icon appears only when the preference is on and the photo's state is an
        // auto-insert target; its image comes from that state.
        boolean autoInsertTarget = ServalPreferenceUtil.isAutoVoiceTextInsert() && autoVoiceInsertState.isAutoInsertTarget();
        if (autoInsertTarget) {
            mVoiceTextIcon.setVisibility(View.VISIBLE);
            mVoiceTextIcon.setImageResource(autoVoiceInsertState.getImageResource());
        } else {
            mVoiceTextIcon.setVisibility(View.INVISIBLE);
        }

        setVoiceMemoIcon(photoFile);
        mIsViewScroll = false;
        updatePhotoChangButton(photoFile);
    }

    /**
     * Reads the size of the filtered list and the photo's position in it from PhotoFileObserver,
     * then dims the buttons at the ends. With 5 files, position 0 disables prev, position 4
     * disables next, and position 2 enables both. A single file disables both.
     */
    private void updatePhotoChangButton(PhotoFile photoFile) {
        int fileSize;
        if (mProtectedFilter) {
            List<PhotoFile> fileList = PhotoFileObserver.getInstance().getProtectedPhotoFiles(false);
            fileSize = fileList.size();
        } else {
            List<PhotoFile> fileList = PhotoFileObserver.getInstance().getAllPhotoFiles(false);
            fileSize = fileList.size();
        }

        int position = PhotoFileObserver.getInstance().getPhotoFilePosition(photoFile.getId(), mProtectedFilter, false);
        if (position == 0) {
            if (fileSize == 1) {
                setPrevPhotoButtonEnable(false);
                setNextPhotoButtonEnable(false);
            } else {
                setNextPhotoButtonEnable(true);
                setPrevPhotoButtonEnable(false);
            }
        } else if (position == fileSize - 1) {
            setNextPhotoButtonEnable(false);
            setPrevPhotoButtonEnable(true);
        } else {
            setNextPhotoButtonEnable(true);
            setPrevPhotoButtonEnable(true);
        }
    }

    private void setVoiceMemoIcon(PhotoFile photoFile) {
        if (photoFile.getHasVoiceFile()) {
            mVoiceMemoIcon.setVisibility(View.VISIBLE);
        } else {
            mVoiceMemoIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A disabled button is also drawn at half alpha so its state is visible.
     */
    private void setNextPhotoButtonEnable(Boolean enable) {
        mNextPhotoButton.setEnabled(enable);
        mNextPhotoButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    private void setPrevPhotoButtonEnable(Boolean enable) {
        mPrevPhotoButton.setEnabled(enable);
        mPrevPhotoButton.setAlpha(enable ? 1.0f : 0.5f);
    }

    /**
     * Show progress if the photo is an upload target, error icon if an error has occurred,
     * checkmark if the photo is complete, and nothing if it isn't an upload target
     */
    private void setFtpStatus(PhotoFile photoFile) {
        // The icon is made visible first. Any state not listed, including the UNKNOWN returned
        // when a photo has no record, hides it in the default branch.
        mStatusIcon.setVisibility(View.VISIBLE);

        switch (getCurrentFtpStatus(photoFile)) {
            case QUEUED:
                mStatusIcon.setImageResource(R.drawable.iet_asset_imagestatus_ftp_waiting);
                break;
            case UPLOADING:
                mStatusIcon.setImageResource(R.drawable.iet_asset_imagestatus_ftp_uploading);
                // The uploading resource is cast to AnimationDrawable and started, so it must be
                // an animation-list drawable.
                AnimationDrawable ftpAnimDrawable = (AnimationDrawable) mStatusIcon.getDrawable();
                ftpAnimDrawable.start();
                break;
            case UPLOADED:
                mStatusIcon.setImageResource(R.drawable.iet_asset_imagestatus_ftp_success);
                break;
            case CANCELED:
            case ERROR_OFFLINE:
            case ERROR_FILE_NOT_FOUND:
            case ERROR_SERVER_NOT_FOUND:
            case ERROR_AUTHENTICATION:
            case ERROR_SERVER:
            case ERROR_CERTIFICATE:
            case ERROR_OTHER:
                mStatusIcon.setImageResource(R.drawable.iet_asset_imagestatus_ftp_error);
                break;
            default:
                mStatusIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The live queue is checked before the history, so a photo queued again shows its current
     * state instead of an older record. In each list the first matching item wins.
     */
    private FtpUploadItem.EnumFtpUploadState getCurrentFtpStatus(PhotoFile photoFile) {
        // Check if file was added to queue for upload, or is currently being uploaded
        for (FtpUploadItem ftpUploadItem : UploadManager.getInstance().getQueuedFtpUploadItems()) {
            if (photoFile.getId() == ftpUploadItem.getPhotoFileId()) {
                return ftpUploadItem.getUploadState();
            }
        }

        // Check if file was previously uploaded
        for (FtpUploadItem ftpUploadItem : FtpUploadHistoryUtil.getInstance().get()) {
            if (photoFile.getId() == ftpUploadItem.getPhotoFileId()) {
                return ftpUploadItem.getUploadState();
            }
        }

        return FtpUploadItem.EnumFtpUploadState.UNKNOWN;
    }

    private void setImportStatus(PhotoFile photoFile) {
        // Local files have no import state, so the icon is hidden here; setFtpStatus may show it
        // again afterwards.
        if (photoFile.isLocalFile()) {
            mStatusIcon.setVisibility(View.INVISIBLE);
            return;
        }

        mStatusIcon.setVisibility(View.VISIBLE);

        // NONE, meaning neither copying nor queued, still shows an icon; only values not listed
        // hide it.
        switch (getCurrentImportStatus(photoFile)) {
            case NONE:
                mStatusIcon.setImageResource(R.drawable.iet_asset_imagestatus_import_exclude_light);
                break;
            case WAITING:
                mStatusIcon.setImageResource(R.drawable.iet_asset_imagestatus_import_waiting_waiting_white);
                break;
            case COPYING:
                mStatusIcon.setImageResource(R.drawable.iet_asset_imagestatus_import_waiting_white);
                // Like the FTP uploading icon, the copying drawable is cast and started, so it
                // must be an animation-list.
                AnimationDrawable copyingAnimDrawable = (AnimationDrawable) mStatusIcon.getDrawable();
                copyingAnimDrawable.start();
                break;
            default:
                mStatusIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void updateC2paState(PhotoFile photoFile) {
        EnumC2paAuthState state = photoFile.getC2paState();
        // Each of the two icons is shown only when the state supplies a resource. Otherwise it is
        // GONE so it takes no space beside the logo.
        if (state.getSigResId() != null) {
            // Display to the left side of the C2PA logo.
            mC2paStateSigIcon.setVisibility(View.VISIBLE);
            mC2paStateSigIcon.setImageResource(state.getSigResId());
        } else {
            mC2paStateSigIcon.setVisibility(View.GONE);
        }

        if (state.getCrResId() != null) {
            // Display to the right side of the C2PA logo.
            mC2paStateCrIcon.setVisibility(View.VISIBLE);
            mC2paStateCrIcon.setImageResource(state.getCrResId());
        } else {
            mC2paStateCrIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Derived on demand from the copy queue and is not stored.
     */
    private enum EnumCopyStatus {
        NONE,
        WAITING,
        COPYING
    }

    private EnumCopyStatus getCurrentImportStatus(PhotoFile photoFile) {
        CopyItem currentCopyingItem = ServalApplication.getInstance()
                                                       .getCurrentCopyingItem();
        // The item being copied is checked before the queue, so an item that also still sits in
        // the queue shows as COPYING.
        if (currentCopyingItem != null && photoFile.getId() == currentCopyingItem.getId()) {
            return EnumCopyStatus.COPYING;
        }

        for (CopyItem copyItem : CopyItemUtil.getQueue()) {
            if (photoFile.getId() == copyItem.getId()) {
                return EnumCopyStatus.WAITING;
            }
        }

        return EnumCopyStatus.NONE;
    }

    /**
     * 写真リストの配列子情報更新処理中は写真スワイプできないようにする
     * 写真リストが空の場合は画面を終了する
     */
    private void refreshPhotoFileList() {
        // The saved lock is restored at the end. The empty-list path returns without restoring it
        // because the activity is finishing.
        boolean flag = mViewPager.getSwipeLock();
        mViewPager.setSwipeLock(true);

        long prevId = super.getCurrentPhotoFileId();
        // 何かの要因（ディレクトリ削除されたなど）で直前の写真がPhotoFile配列にない場合は、近傍の写真IDを返す
        if (getPhotoFile(prevId) == null) {
            // getIndexOf runs before updatePhotoList, so the index and the neighbour search both
            // refer to the old list. PhotoFileObserver's existence check decides which neighbours
            // survive.
            prevId = getNearestPhotoFileId(super.getIndexOf(prevId));
        }

        // After this call the base class's list, index and lookup methods reflect the new list.
        super.updatePhotoList();

        // 写真リストが空の場合は画面を終了する
        if (super.getPhotoFileList().isEmpty()) {
            finishActivity();
            return;
        }

        // If the kept id cannot be located in the new list, including when no neighbour was found,
        // the first photo is selected.
        int currentItem = getIndexOf(prevId);
        // 対象の写真がリストにない場合は、写真リストの先頭を選択する
        if (currentItem < 0) {
            prevId = getPhotoFileList().get(0).getId();
            currentItem = 0;
        }

        // 対象写真IDを含めた写真IDをresultとしてアクティビティの復帰で使用するため更新する
        setCurrentPhotoFileId(prevId);
        PhotoFile nextPhotoFile = super.getPhotoFile(prevId);

        setPhotoStatus(nextPhotoFile);
        setShowMenuButton(nextPhotoFile);

        // 全写真のデータを更新
        mDetailAdapter.setPhotoList(super.getPhotoFileList());
        mViewPager.setCurrentItem(currentItem, false);

        mViewPager.setSwipeLock(flag);

        // Re-checked because the selected page may have changed.
        updateVisibilityOfSliderButton();
    }

    /**
     * アクティビティの終了処理を行う
     */
    private void finishActivity() {
        // The caller gets -1 with RESULT_CANCELED, the same result onResume uses for a missing
        // photo.
        setCurrentPhotoFileId(-1L);
        Intent intent = new Intent().putExtra("RESULT_PHOTOFILE_ID", getCurrentPhotoFileId());
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        mActivity.finish();
    }

    /**
     * 写真IDが存在しないときに、現在位置から左右交互に広げて探し、最も近い存在する写真IDを返す関数
     *
     * @param currentPosition 探索の起点となる写真リスト上の位置
     * @return 見つかった写真ID、見つからない場合は -1
     */
    private long getNearestPhotoFileId(int currentPosition) {
        // Any non-negative id counts as found. Pass i checks currentPosition - i and then
        // currentPosition + i, so i = 0 checks the start twice and the left neighbour wins a tie.
        // For example, with ids [10, 11, 12, 13], start 2 and photo 12 gone, pass 0 fails and pass
        // 1 returns 11. The result stays -1 if no index within size - 1 of the start holds a
        // surviving photo.
        final int IS_NOT_CATCH = 0;
        List<PhotoFile> photoFileList = getPhotoFileList();
        // Read before updatePhotoList replaces it, so these are the ids of the list in which the
        // missing photo was last seen.
        List<Long> idList = mPhotoIdList;
        long nextPhotoFileId = -1;
        for (int i = 0; i < idList.size(); i++) {
            // 現写真ポジションの左方向をチェック
            nextPhotoFileId = getPhotoFileId(photoFileList, idList, currentPosition - i);
            if (IS_NOT_CATCH <= nextPhotoFileId) {
                break;
            }

            // 現写真ポジションの右方向をチェック
            nextPhotoFileId = getPhotoFileId(photoFileList, idList, currentPosition + i);
            if (IS_NOT_CATCH <= nextPhotoFileId) {
                break;
            }
        }

        return nextPhotoFileId;
    }

    private void showReadingFailedDialog() {
        // Queued through DialogManager under mDisplayName at LEVEL_3 priority. It is not
        // cancelable, so only OK dismisses it, and OK finishes the activity.
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3).setMessage(mActivity, R.string.str_camera_ftp_settings_list_dialog_read_failed)
                                                                       .setCancelable(false)
                                                                       .setPositiveButton(mActivity, android.R.string.ok, (dialog, which) -> {
                                                                           mActivity.finish();
                                                                       });
        DialogManager.getInstance()
                     .putDialog(mDisplayName, builder);
    }
}
