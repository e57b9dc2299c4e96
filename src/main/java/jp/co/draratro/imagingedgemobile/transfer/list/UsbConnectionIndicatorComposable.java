/*
 * Keeps the USB icon in the action bar current by asking CreateActionBarComposable to refresh it
 * on each event that may change it. These events are SD card scan start and finish, copy-service
 * and MTP import broadcasts, and USB attach or detach. The observer listener and broadcast
 * receiver are added in onResume and removed in onPause. The icon is refreshed right after
 * registering, so changes missed while paused are shown.
 */
package jp.co.draratro.imagingedgemobile.transfer.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserverListener;

/**
 * A composable for showing changes in USB icon on the action bar.
 */
class UsbConnectionIndicatorComposable extends AbstractComposable {

    private CreateActionBarComposable mActionBarComposable;

    /**
     * Only scan start and finish trigger a refresh; list updates do nothing here.
     */
    private PhotoFileObserverListener mObserverListener = new PhotoFileObserverListener() {
        @Override
        public void onSdCardScanStarted() {
            updateIcon();
        }

        @Override
        public void onSdCardScanFinished() {
            updateIcon();
        }

        @Override
        public void onListUpdated() {
            // do nothing
        }
    };

    /**
     * Ignores the action: each of the four registered events triggers the same refresh.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateIcon();
        }
    };

    UsbConnectionIndicatorComposable(AppCompatActivity activity, CreateActionBarComposable actionBarComposable) {
        super(activity);
        mActionBarComposable = actionBarComposable;
    }

    @Override
    public void onResume() {
        super.onResume();
        PhotoFileObserver.getInstance().addListener(mObserverListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("COPY_SERVICE_EVENT_STARTED");
        filter.addAction("COPY_SERVICE_EVENT_FILE_COPIED");
        filter.addAction("MTP_EVENT_IMPORT_STARTED");
        filter.addAction("MTP_EVENT_IMPORT_COMPLETED");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter);

        // Refreshes once after registering, since events during the pause were not received.
        updateIcon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addListener in onResume, so the singleton observer stops calling into this
        // composable while it is paused.
        PhotoFileObserver.getInstance().removeListener(mObserverListener);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onUsbDeviceAttached() {
        super.onUsbDeviceAttached();
        updateIcon();
    }

    @Override
    public void onUsbDeviceDetached() {
        super.onUsbDeviceDetached();
        updateIcon();
    }

    /**
     * Single funnel for every trigger; the icon state itself is decided by the action bar
     * composable.
     */
    private void updateIcon() {
        mActionBarComposable.updateUsbActionBarIcon();
    }
}
