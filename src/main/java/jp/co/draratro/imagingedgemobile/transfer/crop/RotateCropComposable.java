/*
 * Runs an image edit screen where the user picks a crop aspect ratio, straightens the image in
 * tenths of a degree, rotates it in 90-degree steps and saves the result. The constructor looks up
 * the photo, reads its EXIF size, binds views and listeners, loads the image into the crop view
 * and restores the last saved ratio from preferences. The seek bar holds the fine angle as
 * progress centered on 450, which is added to the angle of mEnumRotateAngle. Saving either copies
 * the file with edited metadata or crops a new bitmap; then a background thread stores IPTC data
 * and may add a C2PA manifest before the screen finishes with RESULT_OK. From the moment a save
 * starts, mIsSavingCroppedPhoto blocks ratio, rotate and menu input.
 */
package jp.co.draratro.imagingedgemobile.transfer.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paCertDAO;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paData;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paNotificationUtil;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.C2paUtil;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAuthState;
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paSignResult;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.FileUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcDataDAO;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.CropImageView;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumAspectRatio;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.EnumRotateAngle;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropImageInfo;
import jp.co.draratro.imagingedgemobile.transfer.crop.RotateCrop.utils.CropUtils;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.EnumActionScreenView;
import jp.co.draratro.imagingedgemobile.transfer.sdplog.standardaction.ActionScreenView;

/**
 * Composable for [Crop+Rotate] edit function process
 */
public class RotateCropComposable extends AbstractComposable {

    /**
     * Bundle key for the portrait flag of the current ratio. Only this flag survives recreation;
     * onRestoreInstanceState resets the angle and the crop.
     */
    private static final String TAG_CROP_ROTATE_BUTTON = "TAG_CROP_ROTATE_BUTTON";

    private LinearLayout mRotateArea;
    private LinearLayout mFooterMenuArea;
    private CropImageView mCropImageView;
    private TextView mRatioOriginalButton;
    private TextView mRatioFreeButton;
    private TextView mRatio32Button;
    private TextView mRatio43Button;
    private TextView mRatio169Button;
    private TextView mRatioSquareButton;
    private ImageView mRotateRatioButton;
    private Toolbar mToolbar;
    private ImageButton mAngleMinusButton;
    private ImageButton mAnglePlusButton;
    private TextView mRotateText;
    private ImageButton mRotate90Button;
    private SeekBar mAngleSeekBar;

    /**
     * Main-looper handler for the repeating long-press runnables. Posting, re-posting and removal
     * all happen on the UI thread, so the pressed flags need no locking.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Whether the screen view log is sent on the next resume
    private boolean mIsSendActionLog = true;

    /**
     * Long-press and tap steps are in degrees and become seek bar steps of 0.1 degree: 0.3 is 3
     * steps and 0.1 is 1 step. The first repeat fires after 500 ms and later ones every 300 ms, so
     * a 1.2 s hold repeats at 500, 800 and 1100 ms, which adds 0.9 degrees.
     */
    private static final float LONG_PRESS_DEGREE = 0.3f;
    private static final float TAP_ROTATE_DEGREE = 0.1f;
    private static final int LONG_PRESS_MS = 500;
    private static final int LONG_PRESS_INTERVAL_TIME_MS = 300;
    /**
     * Re-posts itself while the plus button is held. The flag check ends the chain if a run is
     * already queued when the finger lifts.
     */
    private final Runnable mPlusRotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsDownedPlusButton) {
                return;
            }

            rotateAngle(LONG_PRESS_DEGREE);
            mHandler.postDelayed(this, LONG_PRESS_INTERVAL_TIME_MS);
        }
    };
    /**
     * Set by onDown and cleared by a tap-up or ACTION_UP. The plus runnable reads it to decide
     * whether to keep repeating.
     */
    private boolean mIsDownedPlusButton;
    private final Runnable mMinusRotateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsDownedMinusButton) {
                return;
            }

            rotateAngle(-LONG_PRESS_DEGREE);
            mHandler.postDelayed(this, LONG_PRESS_INTERVAL_TIME_MS);
        }
    };
    private boolean mIsDownedMinusButton;

    /**
     * Enum constants are singletons, so setPortrait and setRatioForOriginal change state on the
     * shared constant, not on a copy held by this screen.
     */
    private EnumAspectRatio mCurrentCropRatio;
    /**
     * Image size after the EXIF orientation swap, or -1 when EXIF could not be read.
     * initCropRotateMode and setCropRatio use it.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;
    /**
     * Set true when a save starts. It is reset only when getCropImageInfo returns null; every
     * other save outcome finishes the activity.
     */
    private boolean mIsSavingCroppedPhoto = false;

    /**
     * Negative means the launching intent gave no usable id, and the constructor finishes at once.
     * The cancel result always returns this id.
     */
    private final long mPhotoFileId;
    private PhotoFile mPhotoFile;
    /**
     * Coarse 90-degree step. The seek bar's fine angle is added to getAngle() of this value.
     */
    private EnumRotateAngle mEnumRotateAngle = EnumRotateAngle.ROTATE_0;

    /**
     * Registered on four view tree observers. Each callback checks whether all four views have a
     * nonzero size. The first time they do, it adds each view's window rectangle to the crop view
     * as a limit and removes itself from all four observers.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Set crop limit area guard
        private boolean mIsRotateAreaLayout = false;
        private boolean mIsCropViewLayout = false;
        private boolean mIsMenuAreaLayout = false;
        private boolean mIsToolBarLayout = false;

        private boolean mIsAddLimit = false;

        @Override
        public void onGlobalLayout() {
            // The same listener instance sits on four observers, so more than one callback can
            // arrive before removal. This flag makes sure the limit rectangles are added once
            // only.
            if (mIsAddLimit) {
                return;
            }

            // The size flags are recomputed on each callback rather than latched, so the decision
            // reflects the latest layout pass.
            mIsRotateAreaLayout = mRotateArea.getWidth() != 0 && mRotateArea.getHeight() != 0;
            mIsCropViewLayout = mCropImageView.getWidth() != 0 && mCropImageView.getHeight() != 0;
            mIsMenuAreaLayout = mFooterMenuArea.getWidth() != 0 && mCropImageView.getHeight() != 0;
            mIsToolBarLayout = mToolbar.getWidth() != 0 && mToolbar.getHeight() != 0;

            if (isAvailableSize()) {
                mIsAddLimit = true;

                // Add limit rect to CropImageView
                addLimitAreaToCropView();

                mRotateArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mCropImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mFooterMenuArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }

        private boolean isAvailableSize() {
            return mIsRotateAreaLayout && mIsCropViewLayout && mIsMenuAreaLayout && mIsToolBarLayout;
        }

        // getLocationInWindow overwrites the same two-element array for each view. Each rectangle
        // is its left/top plus its size, so a toolbar at (0, 80) sized 1080×168 gives Rect(0, 80,
        // 1080, 248).
        private void addLimitAreaToCropView() {
            int[] location = new int[2];

            // Add Rotate Area limit
            mRotateArea.getLocationInWindow(location);
            Rect rotateRect = new Rect(location[0], location[1], location[0] + mRotateArea.getWidth(), location[1] + mRotateArea.getHeight());
            mCropImageView.addLimitRect(rotateRect);

            // Add Footer Menu limit
            mFooterMenuArea.getLocationInWindow(location);
            Rect footerMenuRect = new Rect(location[0], location[1], location[0] + mFooterMenuArea.getWidth(), location[1] + mFooterMenuArea.getHeight());
            mCropImageView.addLimitRect(footerMenuRect);

            // Add ToolBar limit
            mToolbar.getLocationInWindow(location);
            Rect toolbarRect = new Rect(location[0], location[1], location[0] + mToolbar.getWidth(), location[1] + mToolbar.getHeight());
            mCropImageView.addLimitRect(toolbarRect);
        }
    };
    /**
     * Shared click handler for the ratio, orientation-toggle and 90-degree buttons. Clicks are
     * ignored while a save is running.
     */
    private final View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null || mIsSavingCroppedPhoto) {
                return;
            }

            switch (view.getId()) {
                case R.id.crop_activity_fit_button:
                case R.id.crop_activity_free_button:
                case R.id.crop_activity_3_2_button:
                case R.id.crop_activity_4_3_button:
                case R.id.crop_activity_16_9_button:
                case R.id.crop_activity_square_button:
                    // Calls moved() before the new ratio is applied. saveCroppedImage reads
                    // isMoved() to choose between the crop path and the metadata-only copy.
                    mCropImageView.moved();
                    setCropRatio(getCropRatioFromId(view.getId()));
                    break;
                case R.id.crop_activity_rotate_button:
                    changeCropOrientation();
                    break;
                case R.id.button_rotate_90:
                    rotate90();
                    break;
                default:
                    DebugLogger.w("unknown case");
                    break;
            }
        }
    };

    /**
     * Resets crop info first, which puts the rotate rectangle back to ROTATE_0, the ratio to FREE
     * and the seek bar to 450. Only then does it advance the step. Any onProgressChanged fired
     * during the reset still uses the old step; setRotate90 then applies the new one.
     */
    private void rotate90() {
        resetCropInfo();
        mEnumRotateAngle = mEnumRotateAngle.getNext(mEnumRotateAngle);
        setRotate90();
    }

    /**
     * Gives the same step to both the rotate rectangle and the image rotation. Setting the
     * rectangle comes first.
     */
    private void setRotate90() {
        mCropImageView.setRotateRect(mEnumRotateAngle);
        mCropImageView.rotate90(mEnumRotateAngle);
    }

    /**
     * Must run after the activity's layout is set, since every view comes from findViewById.
     * calculateOriginalRatio has to precede setCropRatio because setRatioForOriginal uses the
     * measured size. bindViews has to precede the listener setup and setSupportActionBar.
     */
    RotateCropComposable(AppCompatActivity activity) {
        super(activity);

        mPhotoFileId = CropUtil.getIdFromActivity(activity);
        if (mPhotoFileId < 0) {
            DebugLogger.w("photoFile id is invalid");
            // Finishes at once with the invalid id and returns before any view is bound or the
            // image is loaded.
            finishActivityWithCancel();
            return;
        }

        mPhotoFile = PhotoFileObserver.getInstance().getPhotoFile(mPhotoFileId);

        bindViews();
        calculateOriginalRatio();
        setButtonListeners();

        mActivity.setSupportActionBar(mToolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // Starts loading the image into the crop view. The callback shows a dialog that closes the
        // screen if reading fails.
        mCropImageView.setImage(mPhotoFile.getDocumentFile().getUri(), this::showReadingFailedDialog);

        // Falls back to FREE when the stored id matches no ratio. A restored fixed ratio goes
        // through setMovedFlag, so saving it takes the crop path even if the frame is never
        // dragged.
        EnumAspectRatio aspectRatio = EnumAspectRatio.getEnumAspectRatio(ServalPreferenceUtil.getEnumCropRatioId());
        if (aspectRatio == null) {
            aspectRatio = EnumAspectRatio.FREE;
        } else {
            setMovedFlag(aspectRatio);
        }
        setCropRatio(aspectRatio);

        // Determine portrait, landscape for ORIGINAL and FREE
        initCropRotateMode(aspectRatio);

        // Shows the seek bar's current fine angle, not the crop view's angle. The seek bar
        // listener is not attached until onResume.
        updateRotateText();
    }

    /**
     * Non-cancelable error dialog whose OK button finishes the activity. It is queued through
     * DialogManager under this screen's display name with LEVEL_3 priority.
     */
    private void showReadingFailedDialog() {
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(mActivity, R.string.str_camera_ftp_settings_list_dialog_read_failed)
                .setCancelable(false)
                .setPositiveButton(mActivity, android.R.string.ok, (dialogInterface, i) -> mActivity.finish());
        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }

    /**
     * FREE and ORIGINAL leave the moved state as it is. Every other ratio marks the crop view as
     * moved.
     */
    private void setMovedFlag(EnumAspectRatio aspectRatio) {
        if (aspectRatio == EnumAspectRatio.FREE || aspectRatio == EnumAspectRatio.ORIGINAL) {
            return;
        }

        mCropImageView.moved();
    }

    /**
     * Only ORIGINAL and FREE take their orientation from the image. For example, 4000×6000 gives
     * portrait true, while a square image or the -1×-1 fallback gives false.
     */
    private void initCropRotateMode(EnumAspectRatio aspectRatio) {
        if (aspectRatio != EnumAspectRatio.ORIGINAL
                && aspectRatio != EnumAspectRatio.FREE) {
            return;
        }

        boolean isPortrait = mOriginalWidth < mOriginalHeight;
        aspectRatio.setPortrait(isPortrait);
    }

    /**
     * The seek bar listener is detached while paused and reattached in onResume. Progress changes
     * made in between do not reach the crop view.
     */
    @Override
    public void onPause() {
        super.onPause();
        mAngleSeekBar.setOnSeekBarChangeListener(null);
    }

    /**
     * Sends the screen view log, reattaches the seek bar listener, then cancels the screen if the
     * photo is no longer in local storage.
     */
    @Override
    public void onResume() {
        super.onResume();

        sendActionLog();

        setSeekBarListener();

        if (!PhotoFileObserver.getInstance().existsInLocalStorage(mPhotoFile)) {
            DebugLogger.w("photoFile id is invalid");
            finishActivityWithCancel();
        }
    }

    /**
     * Only the portrait flag of the current ratio is stored. The ratio itself, the angle and the
     * crop rectangle are not.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean(TAG_CROP_ROTATE_BUTTON, mCurrentCropRatio.isPortrait());
    }

    /**
     * Runs after the constructor and before onResume. At that point the seek bar listener is not
     * attached yet, which is why resetCropInfo also sets the crop view angle directly.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Skip the screen view log on the next resume after restoring
        mIsSendActionLog = false;

        // The flag lands on the ratio the constructor chose from preferences. resetCropInfo then
        // switches to FREE and copies the flag onto it, so after recreation the screen shows FREE
        // with the saved orientation.
        mCurrentCropRatio.setPortrait(savedInstanceState.getBoolean(TAG_CROP_ROTATE_BUTTON));
        mEnumRotateAngle = EnumRotateAngle.ROTATE_0;
        resetCropInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mActivity.getMenuInflater().inflate(R.menu.crop_activity_menu, menu);
        return true;
    }

    /**
     * Returns false while a save is running, so menu items are ignored until the screen finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mIsSavingCroppedPhoto) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.menu_save:
                saveCroppedImage();
                return true;
            case R.id.menu_reset:
                // The step must be set to ROTATE_0 before resetCropInfo so that any
                // onProgressChanged fired by the reset computes with a zero step.
                mEnumRotateAngle = EnumRotateAngle.ROTATE_0;
                resetCropInfo();
                return true;
            case android.R.id.home:
                finishActivityWithCancel();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back finishes with RESULT_CANCELED and the source photo id, the same as the home button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivityWithCancel();
    }

    /**
     * Must run before any other method touches the view fields, because they are null until bound
     * here.
     */
    private void bindViews() {
        mRotateArea = mActivity.findViewById(R.id.rotate_menu_area);
        mFooterMenuArea = mActivity.findViewById(R.id.crop_activity_footer_menu);
        mCropImageView = mActivity.findViewById(R.id.crop_image_view);
        mAngleSeekBar = mActivity.findViewById(R.id.crop_angle_seek_bar);
        mRatioOriginalButton = mActivity.findViewById(R.id.crop_activity_fit_button);
        mRatioFreeButton = mActivity.findViewById(R.id.crop_activity_free_button);
        mRatio32Button = mActivity.findViewById(R.id.crop_activity_3_2_button);
        mRatio43Button = mActivity.findViewById(R.id.crop_activity_4_3_button);
        mRatio169Button = mActivity.findViewById(R.id.crop_activity_16_9_button);
        mRatioSquareButton = mActivity.findViewById(R.id.crop_activity_square_button);
        mRotateRatioButton = mActivity.findViewById(R.id.crop_activity_rotate_button);
        mToolbar = mActivity.findViewById(R.id.crop_view_toolbar);
        mAngleMinusButton = mActivity.findViewById(R.id.crop_angle_minus);
        mAnglePlusButton = mActivity.findViewById(R.id.crop_angle_plus);
        mRotateText = mActivity.findViewById(R.id.rotate_text);
        mRotate90Button = mActivity.findViewById(R.id.button_rotate_90);
    }

    /**
     * All click buttons share mButtonListener. The layout listener is attached to the four views
     * whose window rectangles become crop limits.
     */
    private void setButtonListeners() {
        mRatioOriginalButton.setOnClickListener(mButtonListener);
        mRatioFreeButton.setOnClickListener(mButtonListener);
        mRatio32Button.setOnClickListener(mButtonListener);
        mRatio43Button.setOnClickListener(mButtonListener);
        mRatio169Button.setOnClickListener(mButtonListener);
        mRatioSquareButton.setOnClickListener(mButtonListener);
        mRotateRatioButton.setOnClickListener(mButtonListener);
        mRotate90Button.setOnClickListener(mButtonListener);

        mCropImageView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        mRotateArea.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        mFooterMenuArea.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        mToolbar.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);

        setPlusRotateButtonListener();
        setMinusRotateButtonListener();
    }

    /**
     * onDown schedules the repeating plus rotation after LONG_PRESS_MS. onSingleTapUp cancels it
     * and applies a single 0.1-degree step. When the detector does not report a tap for the up
     * event, as after a hold, the ACTION_UP branch clears the flag and stops the repeat.
     */
    private void setPlusRotateButtonListener() {
        GestureDetector gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Skips rescheduling when the button is already marked as pressed, so only one
                // repeat chain runs at a time.
                if (!mIsDownedPlusButton) {
                    mIsDownedPlusButton = true;
                    mHandler.removeCallbacks(mPlusRotateRunnable);
                    mHandler.postDelayed(mPlusRotateRunnable, LONG_PRESS_MS);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mIsDownedPlusButton = false;
                mHandler.removeCallbacks(mPlusRotateRunnable);

                rotateAngle(TAP_ROTATE_DEGREE);
                return true;
            }
        });

        mAnglePlusButton.setOnTouchListener((v, event) -> {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mIsDownedPlusButton = false;
                mHandler.removeCallbacks(mPlusRotateRunnable);
                return true;
            }
            return false;
        });
    }

    /**
     * Mirrors the plus button with negative steps, its own pressed flag and its own runnable.
     */
    private void setMinusRotateButtonListener() {
        GestureDetector gestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (!mIsDownedMinusButton) {
                    mIsDownedMinusButton = true;
                    mHandler.removeCallbacks(mMinusRotateRunnable);
                    mHandler.postDelayed(mMinusRotateRunnable, LONG_PRESS_MS);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                mIsDownedMinusButton = false;
                mHandler.removeCallbacks(mMinusRotateRunnable);

                rotateAngle(-TAP_ROTATE_DEGREE);
                return true;
            }
        });

        mAngleMinusButton.setOnTouchListener((v, event) -> {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mIsDownedMinusButton = false;
                mHandler.removeCallbacks(mMinusRotateRunnable);
                return true;
            }
            return false;
        });
    }

    /**
     * Attached in onResume and removed in onPause. Every progress change, including a programmatic
     * one, recomputes the crop view angle and the label.
     */
    private void setSeekBarListener() {
        mAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //Find progress by following +-0.0 to +-45 degree (+0.1/ step)
                float angle = mEnumRotateAngle.getAngle() + (progress - 450) / 10.0f;
                // Progress 450 means no fine correction. The offset is (progress - 450) / 10, so
                // 470 adds 2.0 degrees and 0 adds -45.0 degrees to the step angle.
                mCropImageView.setAngle(angle, false);

                updateRotateText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The label shows only the fine angle, formatted with the default locale to one decimal place.
     * For example, progress 437 gives -1.3. In portrait the value is padded to five characters
     * after a space; in landscape it goes on a new line.
     */
    private void updateRotateText() {
        String text = mActivity.getString(R.string.str_crop_view_correct_angle);

        String value = String.format(Locale.getDefault(), "%.1f", (mAngleSeekBar.getProgress() - 450) / 10.0f);
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            text += " %5s";
        } else {
            text += "\n%s";
        }

        mRotateText.setText(String.format(text, value));
    }

    /**
     * The low-storage check runs before the saving flag is set, so a rejected save leaves the
     * screen usable. mPhotoFile is fetched again by id before use. If the crop view has no crop
     * info, a toast is shown and the flag is cleared.
     */
    private void saveCroppedImage() {
        if (CropUtil.isLowStorageSpace()) {
            showLowStorageDialog();
            return;
        }

        mIsSavingCroppedPhoto = true;
        mPhotoFile = PhotoFileObserver.getInstance().getPhotoFile(mPhotoFileId); // Refresh the photoFile
        CropImageInfo cropImageInfo = mCropImageView.getCropImageInfo();

        if (cropImageInfo == null) {
            Toast.makeText(mActivity, mActivity.getString(R.string.str_save_failed), Toast.LENGTH_SHORT).show();
            mIsSavingCroppedPhoto = false;
            return;
        }

        // With no move recorded, only the 90-degree step is written, as edited metadata on a copy.
        // A return value of -1 means the copy failed.
        if (!mCropImageView.isMoved()) { // only 90-degree rotation
            DebugLogger.d("Photo was not edit.");

            // only copy the image with edited meta-data
            long photoFileId = CropUtil.copyImageEditedMeta(mPhotoFile, mEnumRotateAngle);
            if (photoFileId == -1) {
                DebugLogger.w("save failed");
                cropFailed();
            } else {
                cropSuccess(photoFileId);
            }
        } else {
            DebugLogger.d("Photo was edit.");

            // CropUtils.crop produces the bitmap and reports through the callback. onSuccess
            // creates the destination file and saves into it. When that save returns -1, the
            // destination file is deleted before the failure is reported.
            CropUtils.crop(mPhotoFile.getDocumentFile().getUri(), cropImageInfo, new CropUtils.CroppedImageSavingCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {
                    File dest = CropUtil.createDestinationFile(mPhotoFile);
                    if (dest == null) {
                        DebugLogger.w("createDestinationFile() failed.");
                        cropFailed();
                        return;
                    }

                    long photoFileId = CropUtil.doSave(cropped, dest, mPhotoFile);
                    if (photoFileId == -1) {
                        DebugLogger.w("save failed");
                        notifyError(dest);
                    } else {
                        cropSuccess(photoFileId);
                    }
                }

                @Override
                public void onError() {
                    cropFailed();
                }
            });
        }
    }

    /**
     * A single-thread executor runs the IPTC save and the manifest signing off the UI thread, then
     * posts the toast and finish back to the main looper. shutdown lets the queued task complete
     * and then releases the thread. A result that needs a notification turns the toast into the
     * signing-failed message, plus the result's own string when it has one.
     */
    private void cropSuccess(long savedPhotoFileId) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            PhotoFile destFile = PhotoFileObserver.getInstance().getPhotoFile(savedPhotoFileId);
            IptcDataDAO.saveIptcData(destFile);
            EnumC2paSignResult result = addManifest(destFile);

            new Handler(Looper.getMainLooper()).post(() -> {
                String message;
                if (result.isNeedShowNotification()) {
                    message = mActivity.getString(R.string.str_digital_signature_sing_failed);
                    if (result.getStrId() != null) {
                        message += "\n";
                        message += mActivity.getString(result.getStrId());
                    }
                    C2paNotificationUtil.showNotification(result);
                } else {
                    message = mActivity.getString(R.string.str_save_succeeded, destFile.getFileName());
                }
                Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

                finishActivityWithOk(savedPhotoFileId);
            });
        });
        executor.shutdown();
    }

    /**
     * Returns Success without signing when auto-signing is off or the source photo's C2PA state
     * forbids re-signing. Otherwise it signs into a temporary file that names the source as parent
     * and lists the source's actions plus IPTC, and CROP when moved. On success it copies the
     * temporary file over the destination and refreshes its C2PA state. The temporary file is
     * deleted only after the copy succeeds. The signing result is returned whether or not the copy
     * worked.
     */
    private EnumC2paSignResult addManifest(PhotoFile destFile) {
        if (!C2paCertDAO.isAutoSign()) {
            return EnumC2paSignResult.Success;
        }

        if (!mPhotoFile.getC2paState().getCanResign()) {
            return EnumC2paSignResult.Success;
        }

        C2paData c2paData = new C2paData();
        c2paData.setContentPath(destFile.getOriginalPhotoPath());
        c2paData.setParentPath(mPhotoFile.getFilePath());
        File tmpFile = destFile.getTmpFile();
        c2paData.setOutputPath(tmpFile.getAbsolutePath());
        c2paData.setNeedTimestamp(false);
        c2paData.setTitle(destFile.getFileName());
        c2paData.getActions().addAll(mPhotoFile.getC2paActions());
        c2paData.getActions().add(EnumC2paAction.IPTC);
        // Uses the same isMoved() test as saveCroppedImage, so CROP is recorded only for images
        // that went through the crop path.
        if (mCropImageView.isMoved()) {
            c2paData.getActions().add(EnumC2paAction.CROP);
        }

        EnumC2paSignResult result = C2paUtil.addContentManifest(c2paData);
        if (result == EnumC2paSignResult.Success) {
            File file = new File(destFile.getFilePath());
            if (FileUtil.copyFile(tmpFile, file)) {
                EnumC2paAuthState state = C2paUtil.getAuthState(file.getAbsolutePath());
                PhotoFileObserver.getInstance().updateC2paState(destFile.getUuid(), state);
                boolean deleted = tmpFile.delete();
                DebugLogger.d(tmpFile.getAbsolutePath() + " deleted: " + deleted);
            }
        }
        return result;
    }

    /**
     * Shows the failure toast and finishes with RESULT_CANCELED and the source photo id.
     */
    private void cropFailed() {
        Toast.makeText(mActivity, mActivity.getString(R.string.str_save_failed), Toast.LENGTH_SHORT).show();
        finishActivityWithCancel();
    }

    /**
     * Removes the destination file that was created but could not be saved, then reports the
     * failure.
     */
    private void notifyError(File dest) {
        FileUtil.deleteFile(dest.getAbsolutePath());
        cropFailed();
    }

    /**
     * Reads the size from EXIF, with -1 when a tag is missing. It swaps width and height for 90 or
     * 270 rotation, so 6000×4000 stored with ORIENTATION_ROTATE_90 becomes 4000×6000, which is
     * portrait. Any exception sets both values to -1. try-with-resources closes the stream.
     */
    private void calculateOriginalRatio() {
        try (InputStream inputStream = ServalApplication.getInstance().getContentResolver()
                .openInputStream(mPhotoFile.getDocumentFile().getUri())) {
            ExifInterface exif = new ExifInterface(inputStream);
            mOriginalWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
            mOriginalHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);

            //if Rotate ORIENTATION_ROTATE_90, ORIENTATION_ROTATE_270 (=8) Swap width and height
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                int temp = mOriginalWidth;
                mOriginalWidth = mOriginalHeight;
                mOriginalHeight = temp;
            }
        } catch (Exception e) {
            DebugLogger.w(e.toString());

            mOriginalWidth = -1;
            mOriginalHeight = -1;
        }
    }

    /**
     * Stores the ratio, gives it the original size, updates the orientation-toggle button and the
     * highlight, and only then pushes the ratio into the crop view.
     */
    private void setCropRatio(EnumAspectRatio aspectRatio) {
        mCurrentCropRatio = aspectRatio;
        aspectRatio.setRatioForOriginal(new Size(mOriginalWidth, mOriginalHeight));

        setRotateRatioButtonEnabled(mCurrentCropRatio);
        updateSelectedRatioButton(mCurrentCropRatio);
        mCropImageView.setAspectRatio(mCurrentCropRatio);
    }

    /**
     * Highlights the selected ratio in the accent color and bold type, and resets the others to
     * the default look.
     */
    private void updateSelectedRatioButton(EnumAspectRatio aspectRatio) {
        List<TextView> buttons = Arrays.asList(mRatioOriginalButton, mRatioFreeButton, mRatio32Button,
                mRatio43Button, mRatio169Button, mRatioSquareButton);
        TextView selectedButton = getAspectButton(aspectRatio);

        for (TextView button : buttons) {
            if (button == selectedButton) {
                button.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
                button.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                button.setTextColor(ContextCompat.getColor(mActivity, R.color.primary_text_material_dark));
                button.setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * Returns null for any ratio without a button, which leaves every button unhighlighted.
     */
    private TextView getAspectButton(EnumAspectRatio aspectRatio) {
        switch (aspectRatio) {
            case ORIGINAL:
                return mRatioOriginalButton;
            case FREE:
                return mRatioFreeButton;
            case ASPECT_1_1:
                return mRatioSquareButton;
            case ASPECT_3_2:
                return mRatio32Button;
            case ASPECT_4_3:
                return mRatio43Button;
            case ASPECT_16_9:
                return mRatio169Button;
            default:
                return null;
        }
    }

    /**
     * Flips orientation on the current enum constant and applies it again. It is reachable only
     * while the toggle button is enabled.
     */
    private void changeCropOrientation() {
        mCurrentCropRatio.toggleAspect();
        mCropImageView.setAspectRatio(mCurrentCropRatio);
    }

    /**
     * Converts degrees to seek bar steps with truncation, so 0.3 becomes 3 and -0.1 becomes -1.
     * SeekBar clamps the result to its range. The crop view is updated only through the seek bar
     * listener, so nothing reaches it while paused.
     */
    private void rotateAngle(float angle) {
        mAngleSeekBar.setProgress(mAngleSeekBar.getProgress() + (int) (angle * 10));
        updateRotateText();
    }

    /**
     * FREE takes over the current portrait flag, so a reset keeps the chosen orientation.
     */
    private void resetCropAspectRatio() {
        EnumAspectRatio aspectRatio = EnumAspectRatio.FREE;
        aspectRatio.setPortrait(mCurrentCropRatio.isPortrait());

        setCropRatio(aspectRatio);
    }

    /**
     * Sets the crop view angle directly as well as the seek bar. When progress is already 450, or
     * the listener is detached, setProgress does not reach the crop view.
     */
    private void resetCropInfo() {
        mCropImageView.setRotateRect(EnumRotateAngle.ROTATE_0);
        resetCropAspectRatio();

        mAngleSeekBar.setProgress(450);
        mCropImageView.setAngle(0, false);

        mCropImageView.reset();
    }

    /**
     * The new ratio takes over the current portrait flag, so switching from a portrait 4:3 to 16:9
     * gives a portrait 16:9. Unknown ids return null before the flag is copied.
     */
    private EnumAspectRatio getCropRatioFromId(int resId) {
        EnumAspectRatio aspectRatio;
        switch (resId) {
            case R.id.crop_activity_fit_button:
                aspectRatio = EnumAspectRatio.ORIGINAL;
                break;
            case R.id.crop_activity_free_button:
                aspectRatio = EnumAspectRatio.FREE;
                break;
            case R.id.crop_activity_3_2_button:
                aspectRatio = EnumAspectRatio.ASPECT_3_2;
                break;
            case R.id.crop_activity_4_3_button:
                aspectRatio = EnumAspectRatio.ASPECT_4_3;
                break;
            case R.id.crop_activity_16_9_button:
                aspectRatio = EnumAspectRatio.ASPECT_16_9;
                break;
            case R.id.crop_activity_square_button:
                aspectRatio = EnumAspectRatio.ASPECT_1_1;
                break;
            default:
                DebugLogger.w("unknown case");
                return null;
        }

        aspectRatio.setPortrait(mCurrentCropRatio.isPortrait());
        return aspectRatio;
    }

    /**
     * The orientation toggle is disabled for FREE and 1:1 and dimmed to half opacity.
     */
    private void setRotateRatioButtonEnabled(EnumAspectRatio aspectRatio) {
        boolean isEnabled = aspectRatio != EnumAspectRatio.FREE && aspectRatio != EnumAspectRatio.ASPECT_1_1;
        mRotateRatioButton.setEnabled(isEnabled);
        mRotateRatioButton.setAlpha(isEnabled ? 1.0f : 0.5f);
    }

    /**
     * The ratio is saved to preferences only on a successful save. The constructor restores it the
     * next time the screen opens.
     */
    private void finishActivityWithOk(long savedPhotoFileId) {
        ServalPreferenceUtil.setEnumCropRatioId(mCurrentCropRatio.getId());

        Intent intent = new Intent().putExtra("RESULT_PHOTOFILE_ID", savedPhotoFileId);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * The cancel result carries the source photo id under the same key as the success result.
     */
    private void finishActivityWithCancel() {
        Intent intent = new Intent().putExtra("RESULT_PHOTOFILE_ID", mPhotoFileId);
        mActivity.setResult(Activity.RESULT_CANCELED, intent);
        mActivity.finish();
    }

    /**
     * Unlike the reading-failed dialog, this one can be dismissed and leaves the screen open.
     */
    private void showLowStorageDialog() {
        DialogBuilder builder = CropUtil.createFileCopyErrorDialog(mActivity);
        builder.setCancelable(true);
        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }

    /**
     * A false flag skips the log once and then turns back on. After a restore, exactly one resume
     * goes unlogged.
     */
    private void sendActionLog() {
        if (mIsSendActionLog) {
            new ActionScreenView().sendLog(EnumActionScreenView.IMAGE_EDIT_VIEW);
        } else {
            mIsSendActionLog = true;
        }
    }
}
