/*
 * Drives a two-page tutorial pager whose pages change only through its back and next buttons and
 * putbackPage. The second page, CAMERA_CONNECT_INTRO, is where USB detection matters: if
 * isMscConnected holds when that page is selected, when the composable resumes on it, or when a
 * USB device is attached while it shows, SafGuideActivity is started. The next button is hidden on
 * the last page, and back on the first page finishes the activity.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.Intent;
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
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.usb.UsbDeviceBroadcastReceiver;

public class CameraSettingComposable extends AbstractComposable {
    private FlickLockViewPager mPager;
    private Button mNextBtn;

    public CameraSettingComposable(AppCompatActivity activity) {
        super(activity);
        bindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This covers returning to the screen while already on the connect page, where no
        // page-selected event would fire.
        if (UsbDeviceBroadcastReceiver.isMscConnected() && isUsbDetectionPage()) {
            mActivity.startActivity(new Intent(mActivity, SafGuideActivity.class));
        }
    }

    private void bindViews() {
        mPager = mActivity.findViewById(R.id.camera_setting_view_pager);
        Button backBtn = mActivity.findViewById(R.id.camera_setting_view_pager_back_btn);
        mNextBtn = mActivity.findViewById(R.id.camera_setting_view_pager_next_btn);

        ViewPagerAdapter adapter = new ViewPagerAdapter(mActivity.getSupportFragmentManager());
        mPager.setAdapter(adapter);
        // lock() is called once here, before any navigation; every page change in this class goes
        // through setCurrentItem.
        mPager.lock();
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // With a count of 2, position 1 is the last page, so the next button is hidden
                // there and shown on page 0.
                if (position == mPager.getAdapter().getCount() - 1) {
                    mNextBtn.setVisibility(View.GONE);
                } else {
                    mNextBtn.setVisibility(View.VISIBLE);
                }
                // Reaching the connect page while a mass-storage device is already connected skips
                // straight to SafGuideActivity.
                if (position == PageInfo.CAMERA_CONNECT_INTRO.getPageIndex() && UsbDeviceBroadcastReceiver.isMscConnected()) {
                    mActivity.startActivity(new Intent(mActivity, SafGuideActivity.class));
                }
            }
        });


        backBtn.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                // Unlike back from the activity, this button also runs on page 0, where
                // putbackPage finishes the activity.
                putbackPage();
            }
        });
        mNextBtn.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                // This guard keeps the next button from moving past the last page even if it is
                // tapped while visible.
                if (mPager.getCurrentItem() != (mPager.getAdapter().getCount() - 1)) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            }
        });

    }

    public boolean isFirstPage() {
        return mPager.getCurrentItem() == 0;
    }

    public void putbackPage() {
        // On page 0 there is no earlier page, so the activity is closed instead.
        if (mPager.getCurrentItem() == 0) {
            mActivity.finish();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    private boolean isUsbDetectionPage(){
       return mPager.getCurrentItem() == PageInfo.CAMERA_CONNECT_INTRO.getPageIndex();
  }

    @Override
    public void onUsbDeviceAttached() {
        super.onUsbDeviceAttached();
        // This reacts only while the connect page is showing; an attach on page 0 is ignored until
        // the page changes or the screen resumes.
        if (isUsbDetectionPage()) {
            mActivity.startActivity(new Intent(mActivity, SafGuideActivity.class));
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment for each position comes from PageInfo, which maps 0 and 1 to their
            // pages.
            return PageInfo.getPage(position).getPageFragment();
        }

        @Override
        public int getCount() {
            // This must match the number of real PageInfo entries; positions 0 and 1 never reach
            // UNKNOWN.
            return 2;
        }
    }

    private enum PageInfo {
        //NOTE:ページが増える場合NextボタンがVisibleになっていないことを確認すること
        CAMERA_SETTING_INTRO(0) {
            Fragment getPageFragment() {
                DebugLogger.d("return Camera Menu Setting View");
                return CameraSettingMenuFragment.newInstance();
            }
        },
        CAMERA_CONNECT_INTRO(1) {
            Fragment getPageFragment() {
                DebugLogger.d("return Connect Setting View");
                return CameraSettingConnectFragment.newInstance();
            }
        },
        /**
         * UNKNOWN is the fallback for any other index, and its fragment is null.
         */
        UNKNOWN(99) {
            Fragment getPageFragment() {
                DebugLogger.w("unknown argument");
                return null;
            }
        };

        private int mPageIndex;

        PageInfo(int pageIndex) {
            mPageIndex = pageIndex;
        }

        abstract Fragment getPageFragment();

        public int getPageIndex() {
            return mPageIndex;
        }

        /**
         * Lookup is by a literal switch, so a new page needs both a constant and a case here.
         */
        public static PageInfo getPage(int pageIndex) {
            switch (pageIndex) {
                case 0:
                    return CAMERA_SETTING_INTRO;
                case 1:
                    return CAMERA_CONNECT_INTRO;
                default:
                    return UNKNOWN;
            }
        }
    }

}
