/*
 * Manages a photo thumbnail grid for a fragment and its multi-select mode. bindViews picks one of
 * two grid views based on the protected-only flag, and initializeGridView then builds the adapter
 * and attaches the listeners. Both must run in that order, because most methods use mGridView and
 * mAdapter without null checks. A pinch asks the fragment to step the thumbnail size up or down,
 * and updateColumnsNum turns a size and width into a column count. The inner SelectionHandler runs
 * an action mode where clicks toggle items, up to a cap of 500, and the adapter calls back into it
 * whenever its contents change.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.CaptionEditViewerActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.DisplayUtils;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO;

public class ImageListGridView {

    // Sizes in dp, converted to px with the display density
    private static final int HORIZONTAL_MARGIN_DP = 4;
    /**
     * Together with twice HORIZONTAL_MARGIN_DP this gives one small cell's pixel width; at density
     * 2.0 that is 228 + 16 = 244 px.
     */
    private static final int SMALL_THUMB_SIZE_DP = 114;
    /**
     * Shows the checked count, then the total, for example "3 / 120".
     */
    private static final String ITEM_CHECK_NUMBER = "%1$d / %2$d";

    /**
     * Null until initializeGridView runs.
     */
    private GridViewAdapter mAdapter;
    private final SelectionHandler mSelectHandler;
    private GridView mGridView;
    private TextView mNumberTextView;
    private ConstraintLayout mNumberLayout;
    private final ImageListFragment mImageListFragment;
    /**
     * Picks which grid view id bindViews looks up, and is passed on to the adapter and the caption
     * editor.
     */
    private final boolean mOnlyProtected;
    /**
     * Read once in the constructor and used to turn the dp constants into pixels.
     */
    private final float mDensity;

    public ImageListGridView(ImageListFragment fragment, boolean onlyProtected) {
        mSelectHandler = new SelectionHandler();
        mImageListFragment = fragment;
        mOnlyProtected = onlyProtected;
        mDensity = fragment.getResources().getDisplayMetrics().density;
    }

    /**
     * Built from the application context at field initialisation, so it exists before any view is
     * bound.
     */
    private ScaleGestureDetector mScaleGestureDetector = new ScaleGestureDetector(ServalApplication.getInstance(),
            new ScaleGestureDetector.OnScaleGestureListener() {
                // These latches let each direction fire once. A step is rearmed only by a step the
                // other way or by a new gesture through onScaleBegin.
                private boolean mIsToSmall = false;
                private boolean mIsToLarge = false;
                private float mScaleFactor = 1f;

                @Override
                public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                    int orientation = mImageListFragment.getResources().getConfiguration().orientation;
                    // This is a dead zone around 1.0, wider in portrait. For example, a portrait
                    // factor of 0.97 differs by 0.03 < 0.05 and is ignored. Returning false makes
                    // the detector keep accumulating movement until a larger change is handled.
                    float scaleFactorInterval = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 0.05f : 0.01f;

                    float scaleFactor = scaleGestureDetector.getScaleFactor();
                    if (Math.abs(scaleFactor - 1f) < scaleFactorInterval) {
                        mScaleFactor = scaleFactor;
                        return false;
                    }
                    // A factor below 1 means the fingers are closing, which maps to smaller
                    // thumbnails.
                    if (scaleGestureDetector.getScaleFactor() < 1.0f && !mIsToSmall) {
                        mImageListFragment.onScaledThumbToSmall();
                        mIsToSmall = true;
                        mIsToLarge = false;
                    } else if (scaleGestureDetector.getScaleFactor() > 1.0f && !mIsToLarge) {
                        mImageListFragment.onScaledThumbToLarge();
                        mIsToLarge = true;
                        mIsToSmall = false;
                    }
                    mScaleFactor = scaleFactor;
                    // Posting defers the fast-scroll check to a later main-thread message, after
                    // the size change requested above has had a chance to apply.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> checkFastScrollAvailable());
                    return true;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                    mIsToLarge = false;
                    mIsToSmall = false;
                    mScaleFactor = 1f;
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
                }
            });

    private View.OnTouchListener mTouchListener = (view, motionEvent) -> {

        mScaleGestureDetector.onTouchEvent(motionEvent);

        // Returning false leaves the touch unconsumed, so the grid still scrolls and receives
        // clicks.
        return false;
    };

    public void update() {
        mAdapter.update();
    }

    public void destroyView() {
        mGridView.setAdapter(null);
    }

    public void setVisibility(int status) {
        mGridView.setVisibility(status);
    }

    public int getVisibility() {
        return mGridView.getVisibility();
    }

    /**
     * Does a linear search by id; if no item matches, nothing happens. The selection is applied
     * now and once more after the next layout pass, so it holds even if the grid lays out again.
     * The listener removes itself so it runs only once.
     */
    public void scrollGridViewTo(long photoFileId) {

        if (mAdapter == null) {
            DebugLogger.w("mAdapter is null");
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (photoFileId == mAdapter.getItem(i).getId()) {
                int finalI = i;

                mGridView.setSelection(i);
                mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        mGridView.setSelection(finalI);
                    }
                });

                break;
            }
        }
    }

    /**
     * Must follow bindViews. The adapter's callback routes data changes into
     * SelectionHandler.update.
     */
    public void initializeGridView() {

        mAdapter = new GridViewAdapter(mImageListFragment.getActivity(), mGridView, mOnlyProtected, () -> {
                    mSelectHandler.update();
                    return null;
                }
        );

        mGridView.setAdapter(mAdapter);
        mGridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mGridView.setOnItemClickListener(mSelectHandler);
        mGridView.setOnItemLongClickListener(mSelectHandler);
        mGridView.setOnTouchListener(mTouchListener);
    }

    public void bindViews(View view) {

        if (mOnlyProtected) {
            mGridView = view.findViewById(R.id.image_list_fragment_grid_view_for_protected);
        } else {
            mGridView = view.findViewById(R.id.image_list_fragment_grid_view_for_all);
        }
    }

    /**
     * Maps each checked id through PhotoFileObserver, so the order follows the set's iteration
     * order. With nothing checked, an empty list is returned.
     */
    public List<PhotoFile> getSelectedPhotoFiles() {
        List<PhotoFile> photoFiles = new ArrayList<>();
        Set<Long> photoFileIds = mAdapter.getCheckedList();
        if (photoFileIds.isEmpty()) {
            return photoFiles;
        }
        for (long id : photoFileIds) {
            photoFiles.add(PhotoFileObserver.getInstance().getPhotoFile(id));
        }
        return photoFiles;
    }

    /**
     * Keeps the fast scroll bar visible while not all items fit on screen.
     */
    void checkFastScrollAvailable() {
        // The child count covers only the views currently laid out, so fewer children than items
        // means some items are off screen.
        if (mGridView.getChildCount() < mAdapter.getCount()) {
            mGridView.setFastScrollAlwaysVisible(true);
            return;
        }
        mGridView.setFastScrollAlwaysVisible(false);
    }

    private int getTotalImages() {

        return mAdapter.getCount();
    }

    public ViewTreeObserver getViewTreeObserver() {
        return mGridView.getViewTreeObserver();
    }

    public int getWidth() {
        return mGridView.getWidth();
    }

    public int getHeight() {
        return mGridView.getHeight();
    }

    public void updateCustomIptcTags() {
        String[] customIptcTags = IptcFieldCustomDAO.loadShortcutIptcInfo(IptcShortCutModeEnum.IMAGE_LIST);
        mAdapter.changeCustomIptcTags(customIptcTags);
    }

    /**
     * If the size matches no case, the column count stays 0. The adapter is told the size before
     * the grid's column count changes.
     */
    public void updateColumnsNum(EnumThumbSize size, int width) {
        int newNumColumns = 0;

        switch (size) {
            case SMALL:
                newNumColumns = calcSmallThumbNum(width);
                break;
            case MEDIUM:
                newNumColumns = calcMediumThumbNum(width);
                break;
            case LARGE:
                newNumColumns = calcLargeThumbNum(width);
                break;
        }

        mAdapter.changeThumbSize(size);
        mGridView.setNumColumns(newNumColumns);
        mGridView.invalidate();
    }

    private int calcSmallThumbNum(int displayWidth) {

        // A width of 0, as before layout, returns 0 before the minimum of 3 is applied.
        if (displayWidth == 0) {
            return 0;
        }

        int totalHorizontalPadding = mGridView.getPaddingStart() + mGridView.getPaddingEnd();
        int width = (int) (SMALL_THUMB_SIZE_DP * mDensity) + ((int) (HORIZONTAL_MARGIN_DP * mDensity) * 2);
        // For example, at density 2.0 with 16 px padding on each side and a width of 1080: (1080 -
        // 32) / 244 = 4, so 4 columns. A narrower width still gets at least 3.
        int num = (displayWidth - totalHorizontalPadding) / width;

        return Math.max(num, 3);
    }

    private int calcMediumThumbNum(int displayWidth) {
        // Averages the small and large counts with integer division; for example (4 + 1) / 2 = 2.
        return (calcSmallThumbNum(displayWidth) + calcLargeThumbNum(displayWidth)) / 2;
    }

    private int calcLargeThumbNum(int displayWidth) {
        int totalHorizontalPadding = mGridView.getPaddingStart() + mGridView.getPaddingEnd();
        int margin = (int) (HORIZONTAL_MARGIN_DP * mDensity) * 2;
        int width;
        // In portrait the large cell spans the width minus padding and margins. In landscape the
        // screen height is used for the cell instead, so cell width matches portrait; then
        // displayWidth is not used.
        int orientation = mImageListFragment.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = displayWidth - (totalHorizontalPadding + margin);
        } else {
            if (mImageListFragment.getActivity() == null) {
                return 0;
            }
            int displayHeight = DisplayUtils.getScreenSize(mImageListFragment.getActivity()).getHeight();
            width = displayHeight - (totalHorizontalPadding + margin);
        }
        int displayLargeSize = DisplayUtils.getScreenSize(mImageListFragment.getActivity()).getWidth();
        // The cell count divides the screen width from DisplayUtils by the cell width plus margin.
        // Portrait example, 1080 wide, padding 32, margin 16: cell 1032, giving 1048 / 1048 = 1.
        // Landscape example, 2400 x 1080: cell 1032, giving 2368 / 1048 = 2.
        int num = (displayLargeSize - totalHorizontalPadding) / (width + margin);
        return num;
    }

    /**
     * mSelectionMode is non-null from onCreateActionMode until onDestroyActionMode or a
     * hidden-grid update; that is what marks selection mode as active.
     */
    private class SelectionHandler implements AdapterView.OnItemLongClickListener, ActionMode.Callback, AdapterView.OnItemClickListener {

        private ActionMode mSelectionMode = null;
        /**
         * Wall-clock time of the last click that opened the caption editor; it is used to ignore
         * repeat clicks within 1000 ms.
         */
        private long mLastClickedTime = 0;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // While selecting, a click toggles the item. Unchecking the last item finishes the
            // mode.
            if (mSelectionMode != null) {
                processSelection(position);
                if (mAdapter.getCheckedItemCount() == 0) {
                    endSelection();
                } else {
                    updateDisplayCount();
                    mImageListFragment.updateIptcMetaDataBtn();
                }
            } else {
                long currentTime = System.currentTimeMillis();
                // For example, clicks at 5000 ms and 5600 ms open the editor only once.
                if (currentTime - mLastClickedTime > 1000) {
                    mLastClickedTime = currentTime;
                    showCaptionEditViewerActivity(position);
                }
            }
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // The item is toggled first, and the mode starts only if something ends up checked.
            // Returning true consumes the event so no click follows.
            processSelection(position);


            if (mAdapter.getCheckedItemCount() > 0) {
                startSelection();
                updateDisplayCount();
                mImageListFragment.updateIptcMetaDataBtn();
            }

            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

            // The mode is stored before the menu and counter view are built. The fragment's result
            // decides whether the mode actually starts.
            selectModeOn(actionMode);

            actionMode.getMenuInflater().inflate(R.menu.image_select_mode, menu);

            mNumberLayout = (ConstraintLayout) LayoutInflater.from(mImageListFragment.getContext()).inflate(R.layout.image_list_display_number_layout, null);
            actionMode.setCustomView(mNumberLayout);
            mNumberTextView = mNumberLayout.findViewById(R.id.image_list_number_textview);

            return mImageListFragment.onCreateActionMode(actionMode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.image_list_fragment_select_all:
                    // Select-all only runs while fewer than 500 items are checked.
                    if (mAdapter.getCheckedItemCount() < 500) {
                        selectAll();
                    }
                    return true;
                case R.id.image_list_fragment_select_cancel:
                    endSelection();
                    return true;
                default:
                    break;
            }

            return false;
        }

        /**
         * Runs for finish() and for a system dismissal alike. It clears every check and re-enables
         * long click.
         */
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            mImageListFragment.onDestroyActionMode(actionMode);
            mAdapter.clearCheck();
            selectModeOff();
        }

        /**
         * Called through the adapter callback after data changes.
         */
        public void update() {
            if (mSelectionMode == null) {
                return;
            }

            // If the grid is hidden, only local state is reset; the action mode is not finished
            // here.
            if (mGridView.getVisibility() != View.VISIBLE) {
                selectModeOff();
                return;
            }

            if (mAdapter.getCheckedItemCount() == 0) {
                endSelection();
            } else {
                updateDisplayCount();
            }
        }

        public void endSelection() {
            if (mSelectionMode != null) {
                // finish() leads to onDestroyActionMode, which does the cleanup.
                mSelectionMode.finish();
            }
        }

        private void startSelection() {

            // This guard keeps a second action mode from starting; startActionMode leads to
            // onCreateActionMode, which records the mode.
            if (mSelectionMode == null) {
                mGridView.startActionMode(this);
            }
        }

        private void selectModeOff() {

            mSelectionMode = null;

            mGridView.setLongClickable(true);
        }

        private void selectModeOn(ActionMode actionMode) {

            mGridView.setLongClickable(false);

            mSelectionMode = actionMode;
        }

        private void processSelection(int position) {
            // Checking is capped at 500, but unchecking is always allowed. For example, at 500
            // checked, tapping a checked item drops the count to 499, while tapping an unchecked
            // one shows the dialog instead.
            if (!mAdapter.isChecked(position) && mAdapter.getCheckedItemCount() >= 500) {
                mImageListFragment.showOverSizedDialog();
                return;
            }
            mAdapter.toggleSelection(position);
        }

        private void selectAll() {

            int totalCount = getTotalImages();

            // Checks items from the start until 500 are checked. For example, with 800 items and
            // none checked, the first 500 are checked and the dialog follows because the total
            // exceeds 500.
            for (int i = 0; i < totalCount && mAdapter.getCheckedItemCount() != 500; i++) {
                mAdapter.setChecked(i, true);
            }

            updateDisplayCount();
            mImageListFragment.updateIptcMetaDataBtn();

            if (totalCount > 500) {
                mImageListFragment.showOverSizedDialog();
            }
        }

        private void updateDisplayCount() {
            // The text view exists only after onCreateActionMode has run. At zero checked, the
            // previous text is left as it is.
            if (mSelectionMode == null || mNumberTextView == null) {
                return;
            }

            int totalChecked = mAdapter.getCheckedItemCount();
            if (totalChecked == 0) {
                return;
            }

            String checkedCount = String.format(Locale.getDefault(), ITEM_CHECK_NUMBER, totalChecked, getTotalImages());
            mNumberTextView.setText(checkedCount);
        }

        private void showCaptionEditViewerActivity(int position) {

            // Clicks on a hidden grid, or on a file that no longer exists, are ignored.
            if (mGridView.getVisibility() != View.VISIBLE) {
                return;
            }

            PhotoFile photoFile = mAdapter.getItem(position);

            if (!PhotoFileObserver.getInstance().exists(photoFile)) {

                DebugLogger.w("invalid file");
                return;
            }

            Intent intent = new Intent(mImageListFragment.getActivity(), CaptionEditViewerActivity.class);
            intent.putExtra("ARGS_PHOTOFILE_ID", photoFile.getId());
            intent.putExtra("ARGS_PROTECTED_FILTER", mOnlyProtected);
            // The request code is the enum's ordinal, so result handling depends on the enum's
            // order.
            mImageListFragment.getActivity().startActivityForResult(intent, EnumRequestCode.OPENING_PHOTOFILE_REQUEST.ordinal());
        }
    }
}
