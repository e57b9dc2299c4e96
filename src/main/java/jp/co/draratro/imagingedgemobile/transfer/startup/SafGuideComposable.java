/*
 * Walks the user through a four-page guide and then opens the system folder picker, so that a
 * document tree on USB storage can be granted. Next moves one page forward, and on the last page
 * it launches the picker instead. Back moves one page back, and on the first page it finishes the
 * activity. The picker result comes back to onActivityResult, which persists a URI grant, stores
 * the tree URI in preferences, calls PhotoFileObserver for the USB device and opens the
 * auto-import settings screen. The screen closes itself on resume when no mass-storage connection
 * is reported, and also when a USB device detaches.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.EnumRequestCode;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.ViewPagerIndicator;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver;

public class SafGuideComposable extends AbstractComposable {

    private Button mBackBtn;
    private Button mNextBtn;
    private ViewPager mPager;
    private ViewPagerIndicator mIndicator;

    public SafGuideComposable(AppCompatActivity activity) {
        super(activity);
        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is checked again on each resume, so the guide does not stay open after the
        // mass-storage connection is gone.
        if (!UsbDeviceBroadcastReceiver.isMscConnected()) {
            this.mActivity.finish();
        }
    }

    private void bindViews() {
        mPager = (ViewPager) mActivity.findViewById(R.id.saf_guide_view_pager);

        mBackBtn = (Button) mActivity.findViewById(R.id.saf_guide_view_pager_back_btn);
        // Back starts hidden because the pager opens on page 0. From then on, onPageSelected
        // toggles it.
        mBackBtn.setVisibility(View.GONE);
        mNextBtn = (Button) mActivity.findViewById(R.id.saf_guide_view_pager_next_btn);
        mNextBtn.setVisibility(View.VISIBLE);

        ViewPagerAdapter adapter = new ViewPagerAdapter(mActivity.getSupportFragmentManager());

        mPager.setAdapter(adapter);
        mIndicator = (ViewPagerIndicator) mActivity.findViewById(R.id.saf_guide_view_pager_indicator);
        // The indicator's dot count follows the adapter's page count, which is 4.
        mIndicator.setCount(adapter.getCount());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mIndicator.setCurrentPosition(position);
                if (position == 0) {
                    mBackBtn.setVisibility(View.GONE);
                } else {
                    mBackBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mBackBtn.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                putbackPage();
            }
        });
        mNextBtn.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View view) {
                // With 4 pages the last index is 3. Pressing Next on page 3 opens the picker, and
                // on pages 0 to 2 it advances one page.
                if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1) {
                    showSafPicker();
                } else {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is compared by ordinal, the same value showSafPicker passes. Results
        // for any other code are ignored.
        if (requestCode != EnumRequestCode.SAF_PICKER_REQUEST.ordinal()) {
            return;
        }

        // If the picker is cancelled, nothing is stored and the guide stays on screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Uri path = data.getData();
        int flags = data.getFlags();
        // Only the read and write grant bits are kept, because takePersistableUriPermission
        // accepts only those flags.
        flags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ContentResolver contentResolver = mActivity.getContentResolver();
        // Persisting the grant keeps access to the tree across process restarts, which is what
        // gives the URI string stored next its use.
        contentResolver.takePersistableUriPermission(path, flags);
        ServalPreferenceUtil.setGrantedSafPath(path.toString());

        // This runs only after the grant is persisted and the path is saved.
        PhotoFileObserver.getInstance().addPhotoFileOnUsbDevice();

        Intent intent = new Intent(mActivity, UsbAutoImportSettingActivity.class);
        mActivity.startActivity(intent);
    }

    public boolean isFirstPage() {
        // True while page 0 is shown.
        return mPager.getCurrentItem() == 0;
    }

    /**
     * Steps back one page, or finishes the activity when already on page 0. The Back button relies
     * on this behaviour.
     */
    public void putbackPage() {
        if (mPager.getCurrentItem() == 0) {
            mActivity.finish();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onUsbDeviceDetached() {
        super.onUsbDeviceDetached();
        mActivity.finish();
    }

    private void showSafPicker() {
        // ACTION_OPEN_DOCUMENT_TREE lets the user pick a directory tree. The result returns to
        // onActivityResult under the same request code.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        mActivity.startActivityForResult(intent, EnumRequestCode.SAF_PICKER_REQUEST.ordinal());
    }

    /**
     * Supplies the four pages in a fixed order: intro, menu, drive, select. getCount must stay in
     * step with the cases in the switch.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    DebugLogger.d("return SAF Guide Intro");
                    return SafGuideIntroFragment.newInstance();
                case 1:
                    DebugLogger.d("return SAF Guide Menu Open");
                    return SafGuideMenuFragment.newInstance();
                case 2:
                    DebugLogger.d("return SAF Guide Drive Selection");
                    return SafGuideDriveFragment.newInstance();
                case 3:
                    DebugLogger.d("return SAF Guide Set");
                    return SafGuideSelectFragment.newInstance();
                default:
                    DebugLogger.w("unknown argument");
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
}
